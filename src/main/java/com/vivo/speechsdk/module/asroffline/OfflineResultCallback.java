/*
 * Receives a session's result text, final flag and session handle from SessionManager.
 */
package com.vivo.speechsdk.module.asroffline;

/**
 * 本地识别结果回调
 *
 */
public interface OfflineResultCallback {

    void onResult(String result, boolean isLast, long requestId);
}
