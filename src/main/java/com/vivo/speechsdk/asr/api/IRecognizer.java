/*
 * Defines a recognizer: start opens a session with a listener, feedAudioData supplies audio, and
 * stop, cancel or destroy end it.
 */
package com.vivo.speechsdk.asr.api;

import android.os.Bundle;

/**
 * 识别器
 */
public interface IRecognizer {
    int start(Bundle params, IRecognizerProListener listener);

    void feedAudioData(byte[] data, int dataLength);

    void stop();

    void cancel();

    void destroy();

    void doAction(int eventType, Bundle params);

    boolean isListening();

    void updateHotWord(Bundle params, IUpdateHotWordListener listener);
}
