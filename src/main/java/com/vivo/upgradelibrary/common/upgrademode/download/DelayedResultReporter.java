package com.vivo.upgradelibrary.common.upgrademode.download;

/**
 * A network failure the task waits out: if, some seconds later, it is still waiting for the
 * network, the upgrade is told of the failure (the task stays, ready to resume).
 */
final class DelayedResultReporter implements Runnable {
    private final BaseDownload download;
    private final DownloadState state;

    DelayedResultReporter(BaseDownload download, DownloadState state) {
        this.download = download;
        this.state = state;
    }

    @Override
    public void run() {
        if (download instanceof DownloadTask && !((DownloadTask) download).isWaitingToRetry()) {
            return;
        }
        download.reportResult(state);
        if (download.statusListener != null) {
            download.statusListener.onResult(state);
        }
        if (download.callback != null) {
            download.callback.onDownloadFailed(state);
        }
    }
}
