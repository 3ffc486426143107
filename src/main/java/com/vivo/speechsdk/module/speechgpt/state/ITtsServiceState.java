package com.vivo.speechsdk.module.speechgpt.state;

/**
 * Context of the TTS state machine; its event codes differ from the ASR ones, as DO_DESTROY is 3
 * here.
 */
public interface ITtsServiceState {
    int DO_INIT = 0;

    int DO_START = 1;

    int DO_STOP = 2;

    int DO_DESTROY = 3;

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
    void setState(ITtsState state);
}
