/*
 * Forwards each IRecognizerProListener callback, with its session id, to the current listener on
 * the context's main looper, or the process main looper when the context is null. Every method
 * snapshots the volatile listener and drops the call when it is null. Otherwise it runs the call
 * inline or queues it through post.
 */
package com.vivo.speechsdk.recognizer.listener;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.vivo.speechsdk.api.SpeechError;
import com.vivo.speechsdk.asr.api.IRecognizerProListener;

/**
 * 把识别回调转到主线程(在主线程调用时直接回调)
 */
public class ListenerDispatcher implements IRecognizerProListener {
    private final Handler handler;
    private volatile IRecognizerProListener listener;

    public ListenerDispatcher(Context context) {
        // Until setListener supplies a listener, every callback is dropped.
        this(context, null);
    }

    public ListenerDispatcher(Context context, IRecognizerProListener listener) {
        Looper looper = context == null ? Looper.getMainLooper() : context.getMainLooper();
        this.handler = new Handler(looper);
        this.listener = listener;
    }

    public void setListener(IRecognizerProListener listener) {
        this.listener = listener;
    }

    private void post(Runnable runnable) {
        // For example, onResult called on the main thread reaches the listener before it returns.
        // Called from any other thread, it runs later from the queue.
        if (Looper.myLooper() == handler.getLooper()) {
            // Mixing both paths can reorder callbacks: a call made inline on the main thread runs
            // ahead of earlier calls still queued from other threads.
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }

    @Override
    public void onRecordStart(final int id) {
        // The local copy keeps the null check and the queued call on one listener. A listener
        // replaced after posting still receives the call that was already queued.
        final IRecognizerProListener l = listener;
        if (l != null) {
            post(() -> l.onRecordStart(id));
        }
    }

    @Override
    public void onRecordEnd(final int id) {
        final IRecognizerProListener l = listener;
        if (l != null) {
            post(() -> l.onRecordEnd(id));
        }
    }

    @Override
    public void onSpeechStart(final int id) {
        final IRecognizerProListener l = listener;
        if (l != null) {
            post(() -> l.onSpeechStart(id));
        }
    }

    @Override
    public void onSpeechEnd(final int id) {
        final IRecognizerProListener l = listener;
        if (l != null) {
            post(() -> l.onSpeechEnd(id));
        }
    }

    @Override
    public void onVolumeChanged(final int volume, final byte[] data, final int id) {
        final IRecognizerProListener l = listener;
        if (l != null) {
            post(() -> l.onVolumeChanged(volume, data, id));
        }
    }

    @Override
    public void onResult(final int type, final String result, final int id) {
        final IRecognizerProListener l = listener;
        if (l != null) {
            post(() -> l.onResult(type, result, id));
        }
    }

    @Override
    public void onEvent(final int eventType, final Bundle params, final int id) {
        final IRecognizerProListener l = listener;
        if (l != null) {
            post(() -> l.onEvent(eventType, params, id));
        }
    }

    @Override
    public void onError(final SpeechError error, final int id) {
        final IRecognizerProListener l = listener;
        if (l != null) {
            post(() -> l.onError(error, id));
        }
    }

    @Override
    public void onEnd(final int id) {
        final IRecognizerProListener l = listener;
        if (l != null) {
            // onEnd follows the same pattern; nothing in this class clears the listener after a
            // session ends.
            post(() -> l.onEnd(id));
        }
    }
}
