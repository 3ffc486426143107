/*
 * Delivers hot-word update outcomes on the context's main looper, or on the process main looper
 * when the context is null.
 */
package com.vivo.speechsdk.recognizer.listener;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.vivo.speechsdk.api.SpeechError;
import com.vivo.speechsdk.asr.api.IUpdateHotWordListener;

/**
 * 热词更新结果转到主线程
 */
public class HotWordListenerWrapper {
    private final Handler handler;
    private final IUpdateHotWordListener listener;

    public HotWordListenerWrapper(Context context, IUpdateHotWordListener listener) {
        Looper looper = context == null ? Looper.getMainLooper() : context.getMainLooper();
        this.handler = new Handler(looper);
        this.listener = listener;
    }

    public void onSuccess() {
        if (listener != null) {
            // The result is always posted, even from the main thread, so delivery happens after
            // this call returns. A null listener means it is dropped.
            handler.post(listener::onSuccess);
        }
    }

    public void onError(final int code, final String info) {
        if (listener != null) {
            // The SpeechError is built inside the posted task.
            handler.post(() -> listener.onError(new SpeechError(code, info)));
        }
    }
}
