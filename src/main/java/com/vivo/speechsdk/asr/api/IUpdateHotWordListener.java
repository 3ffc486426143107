package com.vivo.speechsdk.asr.api;

/**
 * 热词更新结果
 */
public interface IUpdateHotWordListener {
    void onSuccess();

    void onError(int code, String message);
}
