/*
 * Result listener for a SupportInfo request: success delivers the SupportInfo, failure delivers an
 * error code and a business message, and both carry the request id.
 */
package com.vivo.ai.gpt.kit.locallm.callback;

import com.vivo.ai.gpt.kit.locallm.SupportInfo;

public interface SupportInfoCallback {

    /**
     * 成功回调
     */
    void onSuccess(String requestId, SupportInfo supportInfo);

    /**
     * 失败回调
     */
    void onFail(String requestId, int errorCode, String bizMessage);
}
