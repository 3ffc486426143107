/*
 * Runs one file's download on the calling thread and blocks until it ends. startDownload lowers
 * the thread priority, holds a wake lock, builds a multipart request from the info, submits it
 * through the storage client and waits for its result, then writes the info back to the database.
 * Progress from the request's callback goes through callbackProgress, which limits dispatches to
 * the configured gap and keeps a smoothed speed. The three mutable fields carry the last dispatch
 * time, the last byte count and the speed from one progress call to the next.
 */
package com.vivo.disk.dm.downloadlib;

import android.os.Process;
import android.os.SystemClock;

import com.vivo.disk.commonlib.GlobalConfigManager;
import com.vivo.disk.commonlib.util.WakeLockManager;
import com.vivo.disk.dm.downloadlib.util.DmLog;
import com.vivo.disk.oss.internal.OSSAsyncTask;
import com.vivo.disk.oss.model.CompleteMultipartDownloadResult;
import com.vivo.disk.oss.model.MultiDownloadRequest;
import com.vivo.disk.oss.network.OSS;
import com.vivo.disk.oss.network.callback.OSSProgressCallback;

/**
 * Runs one file's download through the multipart download of the storage service and passes its
 * progress on to the listeners.
 */
public class ReallyDownloadManager {
    private static final String TAG = "ReallyDownloadManager";

    private final OSS mOSS;
    private final DownloadInfo mInfo;

    /**
     * Zero means no speed has been measured yet, so the next sample is taken as it is instead of
     * being averaged in.
     */
    private long mSpeed = 0;
    private long mLastUpdateProgressTime = 0;
    private long mLastUpdateBytes = 0;

    public ReallyDownloadManager(OSS inputOSS, DownloadInfo info) {
        mOSS = inputOSS;
        mInfo = info;
    }

    private void callbackProgress(long currentSize, long totalSize) {
        long timeNow = SystemClock.elapsedRealtime();
        long intervalTime = timeNow - mLastUpdateProgressTime;
        // On the first call the last time is 0 while elapsedRealtime counts up from boot, so the
        // first progress report normally passes this gap check.
        if (intervalTime < GlobalConfigManager.getInstance().getProgressGapMs()) {
            return;
        }
        long bytesDiff = currentSize - mLastUpdateBytes;
        // Example: 500,000 new bytes over 2,000 ms give 500,000 * 1000 / 2000 = 250,000 bytes per
        // second; the max keeps a zero interval from dividing by zero.
        long bytesPerSecond = bytesDiff * 1000 / Math.max(intervalTime, 1);
        // Example of the weighting: a previous speed of 400,000 and a new sample of 200,000 give
        // (1,200,000 + 200,000) / 4 = 350,000. A sample of 0 while mSpeed is 0 leaves it at 0, so
        // the next sample is again taken whole.
        if (mSpeed == 0) {
            mSpeed = bytesPerSecond;
        } else {
            //平滑处理，如果再次算速度，则该速度由当前算的速度和上次算的速度一起加权得出。
            mSpeed = (mSpeed * 3 + bytesPerSecond) / 4;
        }
        // The baseline moves only when a dispatch happens, so bytes from skipped calls count
        // toward the next interval.
        mLastUpdateBytes = currentSize;
        mLastUpdateProgressTime = timeNow;
        DownloadEventManager.getInstance().dispatchDownloadSize(mInfo, currentSize, totalSize, mSpeed);
    }

    /**
     * Blocks until the multipart download finishes. The wake lock is held for the whole download
     * and the finally block cancels the task and releases the lock on every exit.
     */
    public void startDownload() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        OSSAsyncTask<CompleteMultipartDownloadResult> task = null;
        final WakeLockManager wakeLockManager = WakeLockManager.getInstance();
        try {
            wakeLockManager.acquire(TAG);
            MultiDownloadRequest multiDownloadRequest = new MultiDownloadRequest(mInfo);
            multiDownloadRequest.setProgressCallback(new OSSProgressCallback<MultiDownloadRequest>() {

                @Override
                public void onProgress(MultiDownloadRequest request, long currentSize, long totalSize) {
                    callbackProgress(currentSize, totalSize);
                }

                @Override
                public boolean shouldContinueWriting() {
                    // Returning true means this side never asks the transfer to stop writing.
                    return true;
                }
            });
            task = mOSS.multipartDownload(multiDownloadRequest);
            // getResult blocks; when the task fails, its cause is thrown from here, so
            // writeToDatabase is skipped but the finally block still runs.
            boolean isSuc = task.getResult().isSuc();
            DmLog.i(TAG, "download finish id:" + mInfo.getId() + ", is suc:" + isSuc);
            mInfo.writeToDatabase("handleDownloadFinally is suc:" + isSuc);
        } finally {
            if (task != null) {
                // This also runs after a finished result; it marks the task's cancellation handler
                // cancelled and cancels its future.
                task.cancel();
            }
            wakeLockManager.release();
        }
    }
}
