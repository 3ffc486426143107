package com.vivo.upgradelibrary.common.upgrademode.download;

/**
 * Ends a cancelled download on the main thread: drops the task, lets its installer go and tells
 * the upgrade.
 */
final class DownloadCompleter implements Runnable {
    private final BaseDownload download;

    DownloadCompleter(BaseDownload download) {
        this.download = download;
    }

    @Override
    public void run() {
        DownloadManager2.getInstance().removeTask(download.pkgName);
        download.onCancelled();
        if (download.callback != null) {
            download.callback.onDownloadCancel();
        }
    }
}
