/*
 * Listener for per-download events: status changes, progress, speed, pauses, failures and
 * successes, each carrying the DownloadInfo concerned. The two network-change events instead pass
 * a long array of task ids.
 */
package com.vivo.disk.dm.listener;

import com.vivo.disk.dm.downloadlib.DownloadInfo;

public interface IDownloadStateListener {

    void downloadStatusChanged(DownloadInfo info, int status);

    void downloadFail(DownloadInfo info, int errorCode);

    void downloadSuccess(DownloadInfo info, int status);

    void downloadPaused(DownloadInfo info, int downloadPauseResult);

    void downloadProgress(DownloadInfo info, long currentBytes, long totalBytes, long percent);

    /**
     * 下载速度变化
     *
     * @param info  下载信息
     * @param speed 实时下载速度
     */
    void downloadSpeedChange(DownloadInfo info, long speed);

    /**
     * Reports several tasks in one call by id, not by DownloadInfo.
     */
    void onDownloadPausedByNetChange(long[] taskIds);

    void onDownloadStartByNetChange(long[] taskIds);
}
