/*
 * Reports an account query: JSON text on success; code, message and request id on failure.
 */
package com.vivo.ai.gpt.kit.core.account;

public interface IAccountResultCallback {
    void onFail(int code, String msg, String requestId);

    void onSuccess(String json);
}
