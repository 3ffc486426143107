/*
 * Synthesizer contract: speak returns a status code and the listener reports progress; the other
 * methods control playback, list speakers or upload text.
 */
package com.vivo.speechsdk.tts.api;

import android.os.Bundle;

/**
 * 合成器
 */
public interface ISynthesize {
    int speak(Bundle params, ISynthesizeProListener listener);

    void pause();

    void resume();

    void stop();

    void destroy();

    boolean isSpeaking();

    Bundle getSupportSpeakers();

    void uploadText(String text);
}
