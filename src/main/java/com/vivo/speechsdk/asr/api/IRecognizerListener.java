/*
 * Callbacks for a recognition session that carry no session id: recording, speech detection,
 * volume, results, events, errors and the session's end.
 */
package com.vivo.speechsdk.asr.api;

import android.os.Bundle;

import com.vivo.speechsdk.api.SpeechError;

/**
 * 识别回调
 */
public interface IRecognizerListener {
    void onRecordStart();

    void onRecordEnd();

    void onSpeechStart();

    void onSpeechEnd();

    void onVolumeChanged(int volume, byte[] data);

    void onResult(int type, String result);

    void onEvent(int eventType, Bundle params);

    void onError(SpeechError error);

    void onEnd();
}
