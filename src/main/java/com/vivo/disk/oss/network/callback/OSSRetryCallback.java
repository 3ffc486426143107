package com.vivo.disk.oss.network.callback;

/**
 * Told each time a failed request is sent again.
 */
public interface OSSRetryCallback {

    void onRetryCallback();
}
