/*
 * Defines a voice activity detection engine: start it with a listener, pass it audio through
 * check, then stop it.
 */
package com.vivo.speechsdk.asr.api;

import android.os.Bundle;

/**
 * VAD 引擎
 */
public interface IVad {
    int start(Bundle params, IVadListener listener);

    void check(byte[] data);

    void event(int type);

    void stop();
}
