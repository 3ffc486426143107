/*
 * Progress callbacks for one synthesis session, each tagged with its session id.
 */
package com.vivo.speechsdk.tts.api;

import android.os.Bundle;

import com.vivo.speechsdk.api.SpeechError;

/**
 * 合成回调(带会话id)
 */
public interface ISynthesizeProListener {
    void onSpeakBegin(int id);

    void onBufferProgress(int progress, int beginPos, int endPos, byte[] audioData, int id);

    void onPlayProgress(int startPos, int endPos, int currentPos, int id);

    void onSpeakPaused(int id);

    void onSpeakResumed(int id);

    void onPlayCompleted(int id);

    void onEvent(int eventType, Bundle params, int id);

    /**
     * onError alone has an empty default, so an implementer that skips it ignores errors silently.
     */
    default void onError(SpeechError error, int id) {
    }

    void onEnd(int id);
}
