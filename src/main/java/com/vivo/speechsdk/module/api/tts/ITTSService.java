/*
 * Speech synthesis service: init, connect, start with a listener, then feed text tagged with a
 * version, stop and destroy; it also lists the supported speakers.
 */
package com.vivo.speechsdk.module.api.tts;

import android.os.Bundle;

/**
 * 合成服务
 */
public interface ITTSService {
    int init(Bundle params);

    void connect();

    int start(Bundle params, TTSServiceListener listener);

    void uploadText(String text, long version);

    void stop();

    void destroy();

    String getSupportSpeakers();
}
