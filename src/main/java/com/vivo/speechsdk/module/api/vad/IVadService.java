/*
 * Voice activity detection: start with a listener, feed audio through check, send events, then
 * stop and destroy.
 */
package com.vivo.speechsdk.module.api.vad;

import android.os.Bundle;

/**
 * 语音端点检测服务
 */
public interface IVadService {
    int start(Bundle params, VadListener listener);

    void check(byte[] data);

    void event(int type);

    void stop();

    void destroy();
}
