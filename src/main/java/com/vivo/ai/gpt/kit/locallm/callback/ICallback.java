/*
 * Single-method callback that reports a result as an integer status plus a message string.
 */
package com.vivo.ai.gpt.kit.locallm.callback;

public interface ICallback {
    void onResult(int status, String msg);
}
