/*
 * Callbacks for socket events, results, errors, open and close status, and low-quality notices.
 */
package com.vivo.speechsdk.module.speechgpt;

import android.os.Bundle;

public interface SocketListener {
    void onEvent(int eventType, Bundle param);

    void onResult(String message);

    void onError(int errorCode, String message);

    void onOpen(int status);

    void onClosed(int status);

    void onLowQuality(int type);
}
