/*
 * Synthesis callbacks: info on the produced audio, generic events with a Bundle, and errors.
 */
package com.vivo.speechsdk.module.api.tts;

import android.os.Bundle;

/**
 * 合成服务回调
 */
public interface TTSServiceListener {
    void onAudioInfo(AudioInfo audioInfo);

    void onEvent(int type, Bundle params);

    void onError(int code, String desc);
}
