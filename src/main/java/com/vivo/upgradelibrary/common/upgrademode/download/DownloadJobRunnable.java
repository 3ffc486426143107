/*
 * Wraps a download worker for its first submission to the scheduler; run() only calls the worker's
 * run().
 */
package com.vivo.upgradelibrary.common.upgrademode.download;

final class DownloadJobRunnable implements Runnable {
    final BaseDownload worker;

    DownloadJobRunnable(BaseDownload worker) {
        this.worker = worker;
    }

    @Override
    public final void run() {
        this.worker.run();
    }
}
