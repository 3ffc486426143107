/*
 * Receives an init outcome: onSuccess, or onError carrying a SpeechError.
 */
package com.vivo.speechsdk.api;

/**
 * 初始化结果回调
 */
public interface InitListener {
    void onError(SpeechError error);

    void onSuccess();
}
