package com.vivo.ai.gpt.kit.upload.http;

/**
 * The callback for the upload file status.
 *
 */
public interface CheckFileStatusCallback {
    /**
     * code is one of the UploadCode values, where 0 means success.
     */
    void onResult(int code, String msg);
}
