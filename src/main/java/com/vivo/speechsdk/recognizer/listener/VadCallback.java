/*
 * Relays VAD data, events and errors to the current IVadListener on the context's main looper, or
 * the process main looper when the context is null.
 */
package com.vivo.speechsdk.recognizer.listener;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.vivo.speechsdk.asr.api.IVadListener;

/**
 * VAD 回调转到主线程
 */
public class VadCallback implements IVadListener {
    private final Handler handler;
    private volatile IVadListener listener;

    public VadCallback(Context context) {
        Looper looper = context == null ? Looper.getMainLooper() : context.getMainLooper();
        handler = new Handler(looper);
    }

    public void setListener(IVadListener listener) {
        this.listener = listener;
    }

    @Override
    public void onVadData(final byte[] data, final int flag) {
        // The snapshot makes the posted task call the same listener that passed the null check.
        final IVadListener l = listener;
        if (l != null) {
            // Unlike ListenerDispatcher, this posts even on the main thread, so every callback
            // arrives later and in posting order.
            handler.post(() -> l.onVadData(data, flag));
        }
    }

    @Override
    public void onVadEvent(final int event, final int arg) {
        final IVadListener l = listener;
        if (l != null) {
            handler.post(() -> l.onVadEvent(event, arg));
        }
    }

    @Override
    public void onError(final int code, final String message) {
        final IVadListener l = listener;
        if (l != null) {
            handler.post(() -> l.onError(code, message));
        }
    }
}
