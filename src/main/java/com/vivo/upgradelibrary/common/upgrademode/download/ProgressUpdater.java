/*
 * A runnable that passes one stored download progress value to the download's listener, always
 * with false as the second argument, and does nothing without a listener.
 */
package com.vivo.upgradelibrary.common.upgrademode.download;

/**
 * Gives the progress (0..1) to the listener on the main thread.
 */
final class ProgressUpdater implements Runnable {
    private final BaseDownload download;
    private final float progress;

    ProgressUpdater(BaseDownload download, float progress) {
        this.download = download;
        this.progress = progress;
    }

    @Override
    public void run() {
        if (download.listener != null) {
            download.listener.onProgressUpdate(progress, false);
        }
    }
}
