/*
 * Callback contract for upload events: per-item size progress, success, pause, cancel, failure,
 * status change and thumbnail failure, plus batch pause and restart on network change keyed by
 * arrays of ids. SimpleUploadLifeListener implements every method as a no-op.
 */
package com.vivo.disk.um.uploadlib.impl;

import com.vivo.disk.um.uploadlib.UploadInfo;

public interface UploadLifeListener {

    void onUploadSizeChange(UploadInfo item, long currentBytes, long totalBytes, long progress);

    void onUploadSucceed(UploadInfo item, int stage);

    void onUploadPaused(UploadInfo item, int pauseStep);

    void onUploadCancelComplete(UploadInfo item, int cancelStep);

    void onUploadFailed(UploadInfo item, int failedStep);

    void onUploadStatusChanged(UploadInfo item, int oldStatus);

    void onThumbUploadFail(UploadInfo item, String error);

    void onUploadPausedByNetChange(long[] ids);

    void onUploadStartByNetChange(long[] ids);

    /**
     * Deprecated, yet still abstract, so every implementor must provide it.
     */
    @Deprecated
    void onUploadSpeedChange(UploadInfo item, long speed);
}
