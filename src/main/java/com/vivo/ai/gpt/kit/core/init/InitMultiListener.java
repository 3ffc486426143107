package com.vivo.ai.gpt.kit.core.init;

public interface InitMultiListener {
    /**
     * Each callback names the engine it belongs to, since initMulti starts several engines.
     */
    void onError(GPTEngineType gPTEngineType, int i, String str);

    void onSuccess(GPTEngineType gPTEngineType);
}
