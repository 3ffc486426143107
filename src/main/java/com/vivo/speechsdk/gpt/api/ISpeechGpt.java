/*
 * Contract for pushing audio into the large-model engine and releasing it.
 */
package com.vivo.speechsdk.gpt.api;

/**
 * 大模型语音(识别+合成)
 */
public interface ISpeechGpt {
    void feedAudioData(byte[] audioData, int size);

    void destroy();
}
