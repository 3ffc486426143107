/*
 * Agent session: start with params and a callback, feed audio chunks, then stop.
 */
package com.vivo.speechsdk.module.speechgpt.api;

/**
 * 智能体识别服务(运行时按类名加载的实现)
 */
public interface IGptAsrService {
    void start(SpeechGptParam param, IGptAgentCallback callback);

    void feedAudioData(byte[] data);

    void stop();
}
