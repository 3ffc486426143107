/*
 * VAD callbacks: audio data with a flag, events with an argument, and errors.
 */
package com.vivo.speechsdk.module.api.vad;

/**
 * VAD 回调
 */
public interface VadListener {
    void onVadData(byte[] data, int flag);

    void onVadEvent(int event, int arg);

    void onError(int code, String message);
}
