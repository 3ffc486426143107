package com.vivo.upgradelibrary.common.upgrademode.download;

/**
 * Told on the main thread when a download starts and when it ends with a state.
 */
public interface StatusListener {
    void onStart();

    void onResult(DownloadState state);
}
