/*
 * Performs one download for one DownloadInfo on its own thread. run claims the info under its
 * lock, checks connectivity, marks it running, lets PreDownload prepare, then hands the transfer
 * to ReallyDownloadManager; both share the single OSS client built in the constructor. Any failure
 * becomes a StopRequestException, and the finally step turns it into a final status, deletes the
 * file on cancel or error, clears the downloading flag, writes the row and sends size and stop
 * events.
 */
package com.vivo.disk.dm.downloadlib;

import android.content.Context;

import com.vivo.disk.CoApplication;
import com.vivo.disk.commonlib.GlobalConfigManager;
import com.vivo.disk.commonlib.util.DurationRecorder;
import com.vivo.disk.commonlib.util.NetUtils;
import com.vivo.disk.dm.downloadlib.predownload.PreDownload;
import com.vivo.disk.dm.downloadlib.util.DmLog;
import com.vivo.disk.dm.downloadlib.util.SystemAdapterUtil;
import com.vivo.disk.oss.exception.StopRequestException;
import com.vivo.disk.oss.network.OSS;
import com.vivo.disk.oss.network.OSSClient;

import java.io.File;

public class DownloadThread extends Thread {
    private static final String TAG = "DownloadThread";
    private final Context mContext;
    private final DownloadInfo mDownloadInfo;
    /**
     * Null after a run with no exception; otherwise read by handleDownloadFinally to pick the
     * final status.
     */
    private StopRequestException mException;
    /**
     * Set when the claim fails, so the finally step changes nothing on an info this thread never
     * owned.
     */
    private boolean mIsNeedIgnore = false;
    private final ReallyDownloadManager mReallyDownloadManager;
    private final PreDownload mPreDownload;
    private final DurationRecorder mDurationRecorder;

    private OSS mOss;

    /**
     * initOSSClient must run first because PreDownload and ReallyDownloadManager take mOss.
     */
    public DownloadThread(Context context, DownloadInfo downloadInfo) {
        mContext = context;
        mDownloadInfo = downloadInfo;
        initOSSClient();
        mDurationRecorder = new DurationRecorder();
        mPreDownload = new PreDownload(mOss, mDownloadInfo);
        mReallyDownloadManager = new ReallyDownloadManager(mOss, mDownloadInfo);
    }

    private void initOSSClient() {
        mOss = new OSSClient(CoApplication.getApplication(), OSSClient.createConfiguration());
    }

    @Override
    public void run() {
        try {
            if (!verifyFileReadyToDownload()) {
                mIsNeedIgnore = true;
                return;
            }
            DmLog.i(TAG, "DownloadThread run, download file " + mDownloadInfo.getSavePath());
            mDurationRecorder.record("download_total", true);
            NetUtils.checkConnectivity();
            updateDownloadRunningStatus();
            mPreDownload.preDownload();

            executeDownload();
        } catch (StopRequestException e) {
            DmLog.d(TAG, " fileName " + mDownloadInfo.getSavePath() + " exception status: " + e.getFinalStatus());
            mException = e;
        } catch (Throwable t) {
            DmLog.d(TAG, " fileName " + mDownloadInfo.getSavePath() + " exception : " + t);
            // Exceptions that are not StopRequestException are all mapped to status 491.
            mException = new StopRequestException(491,
                    "Exception for fileName " + mDownloadInfo.getFilePath() + " exception status: " + t);
        } finally {
            // The total duration is recorded even when the download fails.
            mDurationRecorder.record("download_total", false);
            mDownloadInfo.setDuration(mDurationRecorder.getDuration("download_total"));
            handleDownloadFinally();
        }
    }

    private boolean verifyFileReadyToDownload() {
        // Checking and setting the downloading flag in one block on mDownloadInfo means that, of
        // two threads running this check, only the first claims the info.
        synchronized (mDownloadInfo) {
            if (mDownloadInfo.isDownloading()) {
                DmLog.w(TAG, "vsp id " + mDownloadInfo.getId() + " has already been downloading");
                return false;
            }
            if (!mDownloadInfo.isReadyToDownload()) {
                DmLog.d(TAG, "record " + mDownloadInfo.getId() + " is not ready");
                return false;
            }
            setDownloadingState(true);
        }
        return true;
    }

    private void executeDownload() {
        mReallyDownloadManager.startDownload();
    }

    private void handleDownloadFinally() {
        if (mIsNeedIgnore) {
            return;
        }
        // The lock keeps the status changes, file cleanup, flag reset and row write together for
        // this info.
        synchronized (mDownloadInfo) {
            if (mException != null) {
                dealStopRequestException();
                DmLog.i(TAG, mDownloadInfo.getTitle() + " stop exception :" + mDownloadInfo.getStatus() + " message : " +
                        ",mNumFailed:" + mDownloadInfo.getNumFailed());
            }
            if (Downloads.Impl.isCancel(mDownloadInfo.getStatus())
                    || Downloads.Impl.isStatusError(mDownloadInfo.getStatus())) {
                cleanUpDestination(mDownloadInfo);
            }
            mDownloadInfo.checkSelf();
            setDownloadingState(false);
            int rows = mDownloadInfo.writeToDatabase("handleDownloadFinally");
            DownloadEventManager.getInstance().dispatchDownloadSize(mDownloadInfo,
                    mDownloadInfo.getCurrentBytes(), mDownloadInfo.getTotalBytes(), 0);
            DownloadEventManager.getInstance().dispatchDownloadStopped(mDownloadInfo);
            // When writeToDatabase returns -1, the download service is started again with a
            // refresh reason.
            if (rows == -1) {
                SystemAdapterUtil.startDownloadService(mContext, "download thread refresh");
            }
        }
        DmLog.i(TAG, "DownloadThread is over. file name " + mDownloadInfo.getMetaId() + ",status:" +
                mDownloadInfo.getStatus());
    }

    private void setDownloadingState(boolean isDownloading) {
        mDownloadInfo.setDownloading(isDownloading);
    }

    private void updateDownloadRunningStatus() {
        if (mDownloadInfo.getStatus() == 192) {
            mDownloadInfo.writeToDatabase("startDownloadIfReady");
        } else {
            // Moving into 192 is written and reported through the stop event; an info already at
            // 192 is only written.
            mDownloadInfo.setStatus(192);
            mDownloadInfo.writeToDatabase("startUploadIfReady");
            DownloadEventManager.getInstance().dispatchDownloadStopped(mDownloadInfo);
        }
    }

    private void cleanUpDestination(DownloadInfo downloadInfo) {
        DmLog.i(TAG, "cleanupDestination, if status != success cleanup file");
        if (downloadInfo.getFilePath() != null) {
            DmLog.i(TAG, "cleanupDestination() deleting " + downloadInfo.getFilePath());
            (new File(downloadInfo.getFilePath())).delete();
        }
    }

    private void dealStopRequestException() {
        int finalStatus = mException.getFinalStatus();
        int numFailed = mDownloadInfo.getNumFailed();

        // Retryable errors wait for a retry or for the network until the retry limit is reached
        if (StopRequestException.getDownloadExceptionType(finalStatus)
                == 1) {
            // Example: numFailed 2 and a retry limit of 5 give 3, which is under 5, so the status
            // becomes 194 with a usable network or 427 without; at the limit the exception's
            // status stays. Other exception types keep their status and leave the count unchanged.
            numFailed += 1;
            if (numFailed < GlobalConfigManager.getInstance().getMaxErrorRetry()) {
                NetUtils.NetworkState networkState = NetUtils.checkCanUseNetwork();
                if (networkState == NetUtils.NetworkState.OK) {
                    finalStatus = 194;
                } else {
                    finalStatus = 427;
                }
            }
        }
        String msg = mException.getMessage();
        mDownloadInfo.setStatus(finalStatus);
        mDownloadInfo.setErrorMsg(msg);
        mDownloadInfo.setNumFailed(numFailed);
    }

}
