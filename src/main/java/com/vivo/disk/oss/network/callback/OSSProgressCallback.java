package com.vivo.disk.oss.network.callback;

public interface OSSProgressCallback<T> {

    void onProgress(T request, long currentSize, long totalSize);

    /**
     * Asked after each written segment; false stops the transfer.
     */
    boolean shouldContinueWriting();
}
