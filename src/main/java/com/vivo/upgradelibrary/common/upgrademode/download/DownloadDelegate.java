package com.vivo.upgradelibrary.common.upgrademode.download;

/**
 * The upgrade a download works for (BaseUpgrade): told on the main thread when the package is
 * there, when the download failed, and when it was cancelled.
 */
public interface DownloadDelegate {
    void onDownloadSuccess(String filePath);

    void onDownloadFailed(DownloadState state);

    void onDownloadCancel();
}
