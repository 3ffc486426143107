/*
 * Reports the outcome of a single-engine init: success, or an error code and message.
 */
package com.vivo.ai.gpt.kit.core.init;

public interface InitListener {
    void onError(int errorCode, String errorMsg);

    void onSuccess();
}
