/*
 * Relays every TTS synthesis and playback callback to a listener on one Looper's thread, the main
 * thread when the given Looper is null. Each method does nothing if no listener is set when it is
 * called. It calls the listener directly when the caller is already on that thread, and otherwise
 * posts a Runnable to the handler. Posted tasks read the listener again when they run, so a
 * listener replaced or cleared in the meantime receives the event, or drops it. Arguments are
 * captured as references: the byte array and the Bundle are not copied, so the listener sees any
 * changes the caller makes to them before the task runs.
 */
package com.vivo.speechsdk.listener;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.vivo.speechsdk.api.SpeechError;
import com.vivo.speechsdk.tts.api.ISynthesizeProListener;

/**
 * TTS 回调事件分发到指定 Looper 所在线程
 */
public class SynthesizeListenerDispatcher implements ISynthesizeProListener {

    private ISynthesizeProListener listener;

    private Handler handler;

    /**
     * Holds the Looper after the null fallback; each callback compares the current thread's Looper
     * with it to choose between a direct call and a post.
     */
    private Looper looper;

    public SynthesizeListenerDispatcher(Looper looper) {
        // With no listener, every event is dropped until setListener is called.
        this(looper, null);
    }

    public SynthesizeListenerDispatcher(Looper looper, ISynthesizeProListener listener) {
        this.listener = listener;
        this.looper = looper == null ? Looper.getMainLooper() : looper;
        // Resolves the same Looper as the field, so the direct-call check and the handler's thread
        // always agree.
        handler = new Handler(looper == null ? Looper.getMainLooper() : looper);
    }

    public void setListener(ISynthesizeProListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBufferProgress(final int p1, final int p2, final int p3, final byte[] p4, final int p5) {
        // The null check runs on the caller's thread at call time; the event is never queued if no
        // listener is set then.
        if (listener != null) {
            if (Looper.myLooper() == looper) {
                listener.onBufferProgress(p1, p2, p3, p4, p5);
            } else {
                // A posted task checks for null again, so clearing the listener with
                // setListener(null) while tasks are pending drops them.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Reads the field once so that the null check and the call use the same
                        // listener.
                        ISynthesizeProListener current = listener;
                        if (current != null) current.onBufferProgress(p1, p2, p3, p4, p5);
                    }
                });
            }
        }
    }

    @Override
    public void onEnd(final int msgId) {
        if (listener != null) {
            // Events posted from other threads run in the order they were posted, but a direct
            // call on the Looper thread runs ahead of anything still queued.
            if (Looper.myLooper() == looper) {
                listener.onEnd(msgId);
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ISynthesizeProListener current = listener;
                        if (current != null) current.onEnd(msgId);
                    }
                });

            }
        }
    }

    @Override
    public void onError(final SpeechError error, final int errorCode) {
        if (listener != null) {
            if (Looper.myLooper() == looper) {
                // The error object and the separate code are both forwarded unchanged.
                listener.onError(error, errorCode);
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ISynthesizeProListener current = listener;
                        if (current != null) current.onError(error, errorCode);
                    }
                });
            }
        }
    }

    @Override
    public void onEvent(final int eventType, final Bundle params, final int id) {
        if (listener != null) {
            if (Looper.myLooper() == looper) {
                // params is the caller's Bundle itself, and a posted task reads it only when it
                // runs.
                listener.onEvent(eventType, params, id);
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ISynthesizeProListener current = listener;
                        if (current != null) current.onEvent(eventType, params, id);
                    }
                });
            }
        }
    }

    @Override
    public void onPlayCompleted(final int msgId) {
        if (listener != null) {
            if (Looper.myLooper() == looper) {
                // Like every other callback, msgId is passed through unchanged.
                listener.onPlayCompleted(msgId);
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ISynthesizeProListener current = listener;
                        if (current != null) current.onPlayCompleted(msgId);
                    }
                });
            }
        }
    }

    @Override
    public void onPlayProgress(final int p1, final int p2, final int p3, final int p4) {
        if (listener != null) {
            if (Looper.myLooper() == looper) {
                // The four progress values are primitives copied into the task, so later caller
                // changes do not affect them.
                listener.onPlayProgress(p1, p2, p3, p4);
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ISynthesizeProListener current = listener;
                        if (current != null) current.onPlayProgress(p1, p2, p3, p4);
                    }
                });
            }
        }
    }

    @Override
    public void onSpeakBegin(final int msgId) {
        if (listener != null) {
            if (Looper.myLooper() == looper) {
                // A begin event posted from another thread is queued behind any events already
                // pending on the handler.
                listener.onSpeakBegin(msgId);
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ISynthesizeProListener current = listener;
                        if (current != null) current.onSpeakBegin(msgId);
                    }
                });
            }
        }
    }

    @Override
    public void onSpeakPaused(final int msgId) {
        if (listener != null) {
            if (Looper.myLooper() == looper) {
                // Pause and resume each take the same path and can reach the listener in either
                // order if one is called directly and the other is posted.
                listener.onSpeakPaused(msgId);
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ISynthesizeProListener current = listener;
                        if (current != null) current.onSpeakPaused(msgId);
                    }
                });
            }
        }
    }

    @Override
    public void onSpeakResumed(final int msgId) {
        if (listener != null) {
            if (Looper.myLooper() == looper) {
                // A listener cleared before this queued task runs never receives the resume event.
                listener.onSpeakResumed(msgId);
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ISynthesizeProListener current = listener;
                        if (current != null) current.onSpeakResumed(msgId);
                    }
                });
            }
        }
    }
}
