/*
 * Callback for the agent service: results tagged with the engine name, or an error id and message.
 */
package com.vivo.speechsdk.module.speechgpt.api;

/**
 * 智能体识别服务的回调: 结果按引擎名(asr/tts)返回
 */
public interface IGptAgentCallback {
    void onResult(String engine, String result);

    void onError(int errorId, String errorMsg);
}
