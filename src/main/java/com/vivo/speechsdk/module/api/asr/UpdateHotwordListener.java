/*
 * Reports whether a hot word update succeeded, or its error code and message.
 */
package com.vivo.speechsdk.module.api.asr;

/**
 * 热词更新结果
 */
public interface UpdateHotwordListener {
    void onSuccess();

    void onError(int code, String info);
}
