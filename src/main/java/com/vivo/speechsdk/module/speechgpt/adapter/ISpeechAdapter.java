/*
 * Entry point for speech sessions. init and resetConfig take configuration Bundles, start and stop
 * act per trace id and ability, and feedAudioData acts per ability. Callbacks and GPT tasks are
 * registered and removed per log id and session id, and destroy tears it down.
 */
package com.vivo.speechsdk.module.speechgpt.adapter;

import android.os.Bundle;

import com.vivo.speechsdk.module.speechgpt.api.SpeechGptParam;

public interface ISpeechAdapter {

    boolean init(Bundle bundle);

    void start(String traceId, String ability, Bundle msg);

    void feedAudioData(byte[] data, String ability);

    void stop(String traceId, String ability);

    void setGptParam(String traceId, String ability, Object data);

    SpeechGptParam getGptParam();

    void sendMessage(String traceId, Bundle bundle);

    void addCallback(int logId, String sessionId, ICallback callback);

    void createGptTask(int logId, String sessionId, String ability);

    void removeCallback(int logId, String sessionId);

    void resetConfig(Bundle bundle);

    void destroy();
}
