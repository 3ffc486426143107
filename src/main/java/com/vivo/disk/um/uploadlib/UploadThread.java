/*
 * Performs one upload on its own thread. run first claims the upload under the info's lock, then
 * checks connectivity, watches the source file, marks the row running, gets a PreUpload response
 * and hands it to ReallyUploadManager for the transfer. Any failure becomes a StopRequestException
 * kept in mException. The finally block records durations, and handleUploadFinally turns that
 * exception into a status and retry count, stops the watch, clears the uploading flag and writes
 * or deletes the row. A thread that loses the claim skips that final handling.
 */
package com.vivo.disk.um.uploadlib;

import android.content.Context;
import android.os.FileObserver;

import com.vivo.disk.CoApplication;
import com.vivo.disk.commonlib.GlobalConfigManager;
import com.vivo.disk.commonlib.util.DurationRecorder;
import com.vivo.disk.commonlib.util.FileUtil;
import com.vivo.disk.commonlib.util.NetUtils;
import com.vivo.disk.oss.exception.StopRequestException;
import com.vivo.disk.oss.network.OSS;
import com.vivo.disk.oss.network.OSSClient;
import com.vivo.disk.um.uploadlib.preupload.PreUpload;
import com.vivo.disk.um.uploadlib.preupload.PreUploadResp;
import com.vivo.disk.um.uploadlib.util.SDObserver;
import com.vivo.disk.um.uploadlib.util.SystemAdapterUtil;
import com.vivo.disk.um.uploadlib.util.UmLog;

/**
 * this class is upload. upload thread
 *
 */
public class UploadThread extends Thread {

    private static final String TAG = "UploadThread";

    private final Context mContext;
    private final UploadInfo mInfo;

    /**
     * Set by run's catch blocks and read by handleUploadFinally; null means every step completed
     * without throwing.
     */
    private StopRequestException mException;

    private FileObserver mFileObserver;

    private OSS mOss;
    private final PreUpload mPreload;
    private ReallyUploadManager mReallyUploadManager;

    private final DurationRecorder mDurationRecorder;

    /**
     * True when this thread did not claim the upload, so handleUploadFinally leaves its status,
     * flag and row alone.
     */
    private boolean mIsNeedIgnore = false;


    /**
     * The OSS client is built first because PreUpload needs it; the same client and duration
     * recorder are later passed to ReallyUploadManager.
     */
    public UploadThread(Context context, UploadInfo info) {
        mContext = context;
        mInfo = info;

        initOSSClient();

        mDurationRecorder = new DurationRecorder();
        mPreload = new PreUpload(mOss, mInfo, mDurationRecorder);
    }

    private void initOSSClient() {
        mOss = new OSSClient(CoApplication.getApplication(), OSSClient.createConfiguration());
    }

    /**
     * Prepare some information for upload.
     *
     * @throws StopRequestException
     */
    private PreUploadResp preUpload() throws StopRequestException {
        return mPreload.preUpload();
    }

    private void executeUpload(PreUploadResp preUploadResp)
            throws StopRequestException {
        mReallyUploadManager = new ReallyUploadManager(mOss, mInfo, preUploadResp,
                    mDurationRecorder);
        mReallyUploadManager.startUpload();
    }

    /**
     * Last step for upload, File upload success or fail, all goes here.
     */
    private void handleUploadFinally() {

        if (mIsNeedIgnore) {
            UmLog.w(TAG, "upload task is ignore.");
            return;
        }

        // This is the same lock verifyFileReadyToUpload claims under, so no new thread can claim
        // the upload between setting the final status and clearing the uploading flag.
        synchronized (mInfo) {

            // Handle the error if there is one.
            if (mException != null) {
                dealStopRequestException(mException);
                UmLog.i(TAG, mInfo.getTitle() + " stop exception :" + mInfo.getStatus()
                        + " message :" + ",mNumFailed:" + mInfo.getNumFailed());
            }

            stopWatchFileObserver();

            // Set the final status of the upload
            mInfo.checkSelf();

            // Clearing the flag lets a later thread get past the isUploading check in
            // verifyFileReadyToUpload.
            setUploadingState(false);

            int rowsUpdated;
            if (Uploads.Impl.isDelete(mInfo.getStatus())) {
                // 已删除, 删除数据库中记录
                rowsUpdated = mInfo.delToDatabase("upload finally");
            } else {
                rowsUpdated = mInfo.writeToDatabase("upload finally");
            }

            UploadEventManager.getInstance().dispatchUploadStopped(mInfo);

            // A result of -1 asks the upload service to start again.
            if (rowsUpdated == -1) {
                SystemAdapterUtil.startUploadService(mContext, "upload thread refresh");
            }
        }

        UmLog.i(TAG, "UploadThread is over. file name " + mInfo.getTitle() + ",status:" +
                mInfo.getStatus());
    }


    private void setDurationRecord() {
        mInfo.setDurationRecord(mDurationRecorder.getDurationRecordJson());
        mInfo.setDuration(mDurationRecorder.getDuration("upload_total"));
    }


    /**
     * 应对SD可用
     *
     * @throws StopRequestException
     */
    private void startWatchFileObserver() throws StopRequestException {
        // The existence check is skipped at stage 200; otherwise checkFileNotExist may throw and
        // end the run before the row is marked running. The observer is created at most once per
        // thread and stopped in handleUploadFinally.
        if (mInfo.getStage() != 200) {
            FileUtil.checkFileNotExist(mInfo.getFilePath());
        }

        if (mFileObserver == null) {
            mFileObserver = new SDObserver(mInfo, mInfo.getFilePath());
            mFileObserver.startWatching();
        }
    }

    private void stopWatchFileObserver() {
        if (mFileObserver != null) {
            mFileObserver.stopWatching();
            mFileObserver = null;
        }
    }

    private void updateUploadRunningStatus() {
        // A status event is dispatched only when the status actually changes to 192, but the row
        // is written either way.
        if (mInfo.getStatus() != 192) {
            mInfo.setStatus(192);

            UploadEventManager.getInstance().dispatchUploadStopped(mInfo);
        }
        mInfo.writeToDatabase("startUploadIfReady");
    }

    /**
     * Check-and-set under the info's lock means two threads for the same upload cannot both see
     * isUploading as false. It returns false when another thread holds the upload or the upload is
     * not ready.
     */
    private boolean verifyFileReadyToUpload() {
        synchronized (mInfo) {
            if (mInfo.isUploading()) {
                return false;
            }

            if (!mInfo.isReadyToStart()) {
                return false;
            }
            setUploadingState(true);
        }
        return true;
    }

    private void setUploadingState(boolean uploading) {
        mInfo.setUploading(uploading);
    }

    @Override
    public void run() {
        try {

            if (!verifyFileReadyToUpload()) {
                mIsNeedIgnore = true;
                return;
            }

            UmLog.d(TAG, "UploadThread start run, upload file ->" + mInfo.getFilePath());

            mDurationRecorder.record("upload_total", true);

            // Connectivity and file checks run before the row is set to 192, so a failure there
            // ends the run without ever marking it running.
            NetUtils.checkConnectivity();

            startWatchFileObserver();

            updateUploadRunningStatus();

            PreUploadResp preUploadResp = preUpload();

            executeUpload(preUploadResp);

        } catch (StopRequestException e) {
            UmLog.d(TAG, "catch exception filename" + mInfo.getTitle() +
                    " exception status: " + e.getFinalStatus());
            mException = e;
        } catch (Throwable throwable) {
            UmLog.d(TAG, "catch exception filename" + mInfo.getTitle() +
                    " exception : " + throwable);
            // Any other Throwable, errors included, is wrapped with status 491, so
            // handleUploadFinally always receives a StopRequestException.
            mException = new StopRequestException(491,
                    "Exception for fileName " + mInfo.getTitle() + " exception msg " + throwable);
        } finally {
            // Durations are stored on the info before the final write, so they are saved with the
            // final status.
            mDurationRecorder.record("upload_total", false);
            setDurationRecord();

            handleUploadFinally();
        }
    }

    /**
     * 根据异常类型更新状态与重试次数
     */
    private void dealStopRequestException(StopRequestException e) {

        // The exception's status is the default final status. Type 1 adds a failure and, below the
        // configured retry limit, swaps in 194 or 427 depending on the network; type 3 resets
        // stage, zone data, bytes and zone size; other types change only status, message and
        // count.
        int statusCode = e.getFinalStatus();
        int numFailed = mInfo.getNumFailed();

        UmLog.w(TAG, mInfo.getTitle() + " Stop requested with status " + Uploads.Impl.statusToString(statusCode) +
                ": " + e.getMessage());

        int statusException = StopRequestException.getUploadExceptionType(statusCode);
        switch (statusException) {
            case 1: {
                numFailed += 1;
                UmLog.i(TAG, statusCode + " numFailed:" + numFailed + ",retry");
                // For example, with a limit of 3, numFailed 1 becomes 2 and a retry status is
                // chosen; numFailed 2 becomes 3, which reaches the limit, so the stage resets to
                // 10 and the count to zero.
                if (numFailed < GlobalConfigManager.getInstance().getMaxErrorRetry()) {
                    NetUtils.NetworkState state = NetUtils.checkCanUseNetwork();
                    if (state == NetUtils.NetworkState.OK) {
                        statusCode = 194;
                    } else {
                        statusCode = 427;
                    }
                } else {
                    // 重试次数用完, 回到起始阶段
                    mInfo.setStage(10);
                    numFailed = 0;
                }
                break;
            }
            case 3: {
                // 从头开始上传
                mInfo.setStage(10);
                mInfo.setZoneData("");
                mInfo.setCurrentBytes(0L);
                mInfo.setZoneSize(0L);
                break;
            }
            default:
                // nothing to do
                break;
        }

        // mException is the same object passed in as e.
        String errorMsg = mException.getMessage();
        mInfo.setStatus(statusCode);
        mInfo.setErrorMsg(errorMsg);
        mInfo.setNumFailed(numFailed);
    }
}
