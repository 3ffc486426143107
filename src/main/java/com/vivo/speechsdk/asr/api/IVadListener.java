/*
 * Callbacks from a voice activity detection engine for audio data, events and errors.
 */
package com.vivo.speechsdk.asr.api;

/**
 * VAD 引擎回调
 */
public interface IVadListener {
    void onVadData(byte[] data, int flag);

    void onVadEvent(int event, int arg);

    void onError(int code, String message);
}
