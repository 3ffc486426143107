/*
 * Builds request messages for a trace id: the opening message from a Bundle, and one message per
 * audio frame.
 */
package com.vivo.speechsdk.module.speechgpt.adapter;

import android.os.Bundle;

import com.vivo.ai.gpt.kit.websocket.bean.BaseRequestParams;

public interface IProtocol {
    BaseRequestParams getAudioFrameProtocol(String traceId, byte[] data);

    BaseRequestParams getStartProtocol(String traceId, Bundle bundle);
}
