/*
 * Callback interface for a session's close reason, errors and result text.
 */
package com.vivo.speechsdk.module.speechgpt;

public interface ASRListener {
    void onClosed(int closeReason);

    void onError(int error, String msg);

    void onResult(String msg);
}
