package com.vivo.speechsdk.module.speechgpt.state;

/**
 * One ASR lifecycle state; each call either moves to another state through the context or is
 * ignored.
 */
public interface IAsrState {

    /**
     * 初始化.
     * @return 结果
     */
    int init();

    /**
     * 开始录音.
     */
    void start();

    /**
     * 结束录音.
     */
    void stop();

    /**
     * 取消录音.
     */
    void cancel();

    /**
     * 销毁资源.
     */
    void destroy();

    /**
     * feedAudioData.
     * @param data 音频数据
     * @param size 音频数据大小
     */
    void feedAudioData(byte[] data, int size);

}
