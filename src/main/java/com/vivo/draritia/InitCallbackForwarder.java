/*
 * Receives initialization results as an InitListener and passes each one on to a
 * DrariTiaManager.InitCallback when one was given. It then logs the result under the GPTKitManager
 * tag: errors at error level with their code and message, success at debug level.
 */
package com.vivo.draritia;

import androidx.annotation.NonNull;

import com.vivo.ai.gpt.kit.core.init.InitListener;

import draritia.DrariTiaLog;

/**
 * Adapts InitListener results to DrariTiaManager.InitCallback. The callback may be null, and in
 * that case results are only logged.
 */
public class InitCallbackForwarder implements InitListener {

    /**
     * Set once in the constructor. Both handlers check it for null before using it.
     */
    public final DrariTiaManager.InitCallback callback;

    public InitCallbackForwarder(GPTKitManager gptKitManager, DrariTiaManager.InitCallback callback) {
        this.callback = callback;
    }

    /**
     * The callback is notified before the log line is written, so an exception thrown by the
     * callback skips the log. For example, code 5 with message "timeout" logs "initGptKit error
     * code = 5; msg = timeout".
     */
    @Override
    public void onError(int errorCode, @NonNull String errorMsg) {
        if (callback != null) {
            callback.onError(errorCode, errorMsg);
        }
        DrariTiaLog.error("GPTKitManager", "initGptKit error code = " + errorCode + "; msg = " + errorMsg);
    }

    /**
     * Follows the same order as onError: the callback runs first, then the debug log.
     */
    @Override
    public void onSuccess() {
        if (callback != null) {
            callback.onSuccess();
        }
        DrariTiaLog.debug("GPTKitManager", "initGptKit success");

    }

}
