/*
 * Reports whether a hot word update succeeded or failed with an error.
 */
package com.vivo.speechsdk.asr.api;

import com.vivo.speechsdk.api.SpeechError;

/**
 * 热词更新结果
 */
public interface IUpdateHotWordListener {
    void onSuccess();

    void onError(SpeechError error);
}
