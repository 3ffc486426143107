package com.vivo.upgradelibrary.common.upgrademode.download;

/**
 * Ends a failed download on the main thread: reports it, drops the task and tells the upgrade.
 */
final class ResultReporter implements Runnable {
    private final BaseDownload download;
    private final DownloadState state;

    ResultReporter(BaseDownload download, DownloadState state) {
        this.download = download;
        this.state = state;
    }

    @Override
    public void run() {
        download.reportResult(state);
        DownloadManager2.getInstance().removeTask(download.pkgName);
        if (download.statusListener != null) {
            download.statusListener.onResult(state);
        }
        if (download.callback != null) {
            download.callback.onDownloadFailed(state);
        }
    }
}
