package com.vivo.speechsdk.module.speechgpt.state;

/**
 * One TTS lifecycle state, driven through ITtsServiceState.
 */
public interface ITtsState {

    /**
     * 初始化.
     * @return 结果
     */
    int init();

    /**
     * 开始播报.
     */
    void start();

    /**
     * 结束播报.
     */
    void stop();

    /**
     * 销毁资源.
     */
    void destroy();
}
