package com.vivo.disk.dm.downloadlib.impl;

import com.vivo.disk.dm.downloadlib.DownloadInfo;

/**
 * Callbacks for one download's lifecycle; the int arguments pass the status the download had
 * reached when the event fired.
 */
public interface DownloadLifeListener {

    void onBeforeDownload(DownloadInfo downloadInfo);

    void onDownloadSizeChange(DownloadInfo downloadInfo, long downloadSize, long totalSize, long progress);

    void onDownloadSucceed(DownloadInfo downloadInfo, int status);

    void onDownloadPaused(DownloadInfo downloadInfo, int status);

    void onDownloadFailed(DownloadInfo downloadInfo, int status);

    void onDownloadStatusChanged(DownloadInfo downloadInfo, int status);

    /**
     * Only the ids of the affected downloads are passed here, not their DownloadInfo objects.
     */
    void onDownloadPausedByNetChange(long[] ids);

    void onDownloadStartByNetChange(long[] ids);

    void onDownloadSpeedChange(DownloadInfo downloadInfo, long speed);
}
