/*
 * Receives errors, typed results per trace id, and an end notice from a speech session.
 */
package com.vivo.speechsdk.module.speechgpt.adapter;

public interface ICallback {
    void onError(String traceId, String code, int level, String message);

    void onResult(String traceId, String type, String content);

    void onEnd();
}
