/*
 * One callback carries every engine message; the data varargs may be empty.
 */
package com.vivo.speechsdk.gpt.api;

/**
 * 大模型语音引擎的消息回调: 消息类型、内容和附带的整数参数
 */
public interface ICallback {
    void onMessage(int msgType, Object event, int... data);
}
