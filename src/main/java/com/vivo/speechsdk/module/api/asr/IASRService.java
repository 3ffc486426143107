/*
 * Contract for a recognition service: init with an ASRServiceListener, start, feed audio, stop or
 * cancel, destroy; extras go through action and updateHotWord.
 */
package com.vivo.speechsdk.module.api.asr;

import android.os.Bundle;

/**
 * 识别服务(在线、本地、IPC、GPT 等)
 */
public interface IASRService {
    int init(Bundle config, ASRServiceListener listener);

    boolean isInit();

    int start(Bundle config);

    void feedAudioData(byte[] data, int size);

    void stop();

    void cancel();

    void destroy();

    void action(int action, Bundle params);

    void updateHotWord(Bundle params, UpdateHotwordListener listener);
}
