package com.vivo.upgradelibrary.common.upgrademode.download;

/**
 * Runs the worker's download on whichever executor receives this runnable.
 */
final class DownloadJobRunnable implements Runnable {
    final DownloadWorker worker;

    DownloadJobRunnable(DownloadWorker worker) {
        this.worker = worker;
    }

    @Override
    public final void run() {
        this.worker.runDownload();
    }
}
