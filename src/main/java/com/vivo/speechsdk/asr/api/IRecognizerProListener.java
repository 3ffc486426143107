package com.vivo.speechsdk.asr.api;

import android.os.Bundle;

import com.vivo.speechsdk.api.SpeechError;

/**
 * 识别回调(带会话id)
 */
public interface IRecognizerProListener {
    void onRecordStart(int id);

    void onRecordEnd(int id);

    void onSpeechStart(int id);

    void onSpeechEnd(int id);

    void onVolumeChanged(int volume, byte[] data, int id);

    /** type: 0 partial text, 1 asr, 2 nlu, 3 audio; the result is the service's json. */
    void onResult(int type, String result, int id);

    void onEvent(int eventType, Bundle params, int id);

    void onError(SpeechError error, int id);

    void onEnd(int id);
}
