/*
 * Forwards core events to one replaceable ICallback on a chosen looper, or on the main looper when
 * the given one is null. A call made on the main thread is delivered at once; a call from any
 * other thread is posted to the handler.
 */
package com.vivo.speechsdk.gpt.dispatch;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import com.vivo.speechsdk.gpt.api.ICallback;

public class MainThreadCallback implements ICallback {
    private Handler handler = null;
    private ICallback mCallback = null;

    public void setCallback(ICallback mCallback) {
        this.mCallback = mCallback;
    }

    public MainThreadCallback(Looper looper) {
        handler = new Handler(looper == null ? Looper.getMainLooper() : looper);
    }

    @Override
    public void onMessage(final int msgType, @Nullable final Object event, final int... data) {
        if (mCallback != null) {
            // The test is against the main looper, not the handler's looper: with a custom looper,
            // main-thread calls run on the main thread and other calls run on that looper.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                mCallback.onMessage(msgType, event, data);
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Reads mCallback again when the post runs, so a callback cleared in the
                        // meantime receives nothing.
                        ICallback callback = mCallback;
                        if (callback != null) {
                            callback.onMessage(msgType, event, data);
                        }
                    }
                });
            }

        }
    }
}
