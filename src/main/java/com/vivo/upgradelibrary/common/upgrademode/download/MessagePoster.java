package com.vivo.upgradelibrary.common.upgrademode.download;

/**
 * Ends a successful download on the main thread: drops the task and gives the upgrade the
 * package's path.
 */
final class MessagePoster implements Runnable {
    private final BaseDownload download;
    private final String filePath;

    MessagePoster(BaseDownload download, String filePath) {
        this.download = download;
        this.filePath = filePath;
    }

    @Override
    public void run() {
        DownloadManager2.getInstance().removeTask(download.pkgName);
        if (download.statusListener != null) {
            download.statusListener.onResult(new DownloadState(0, 0, "success"));
        }
        if (download.callback != null) {
            download.callback.onDownloadSuccess(filePath);
        }
    }
}
