package com.vivo.upgradelibrary.common.upgrademode.download;

/**
 * Tells the status listener, on the main thread, that a download was queued.
 */
final class DownloadStarter implements Runnable {
    private final BaseDownload download;

    DownloadStarter(BaseDownload download) {
        this.download = download;
    }

    @Override
    public void run() {
        if (download.statusListener != null) {
            download.statusListener.onStart();
        }
    }
}
