/*
 * Reports init outcomes per engine, with each call naming its GPTEngineType.
 */
package com.vivo.ai.gpt.kit.core.init;

public interface InitMultiListener {
    void onError(GPTEngineType gPTEngineType, int errorCode, String errorMsg);

    void onSuccess(GPTEngineType gPTEngineType);
}
