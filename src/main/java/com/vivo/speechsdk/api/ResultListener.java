/*
 * Receives a request outcome: onSuccess, or onFailed carrying a SpeechError.
 */
package com.vivo.speechsdk.api;

/**
 * 请求结果回调
 */
public interface ResultListener {
    void onSuccess();

    void onFailed(SpeechError error);
}
