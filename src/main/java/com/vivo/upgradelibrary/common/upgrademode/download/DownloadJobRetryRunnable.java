/*
 * Wraps a download worker so the scheduler can run it again on resume, delegating straight to the
 * worker's run().
 */
package com.vivo.upgradelibrary.common.upgrademode.download;

final class DownloadJobRetryRunnable implements Runnable {
    final BaseDownload worker;

    DownloadJobRetryRunnable(BaseDownload worker) {
        this.worker = worker;
    }

    @Override
    public final void run() {
        this.worker.run();
    }
}
