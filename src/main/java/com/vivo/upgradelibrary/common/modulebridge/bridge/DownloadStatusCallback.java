package com.vivo.upgradelibrary.common.modulebridge.bridge;

/**
 * Told whether the update's download is going on.
 */
public interface DownloadStatusCallback {
    void onResult(boolean isDownLoading);
}
