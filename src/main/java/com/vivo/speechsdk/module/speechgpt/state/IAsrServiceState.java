package com.vivo.speechsdk.module.speechgpt.state;

/**
 * Context of the ASR state machine: states call setState, then handle with the matching DO_ event.
 */
public interface IAsrServiceState {
    int DO_INIT = 0;

    int DO_START = 1;

    int DO_STOP = 2;

    int DO_CANCEL = 3;

    int DO_DESTROY = 4;

    /**
     * 处理事件
     * @param event 事件
     * @return 处理结果
     */
    int handle(int event);

    /**
     * 设置当前状态
     * @param state 当前状态
     */
    void setState(IAsrState state);

    /**
     * 缓存音频数据
     * @param data 音频数据
     * @param size 音频数据大小
     */
    void cacheAudioData(byte[] data, int size);

    /**
     * 发送音频数据
     * @param data 音频数据
     * @param size 音频数据大小
     */
    void sendAudioData(byte[] data, int size);
}
