/*
 * Relays init success and error to an InitListener on one Looper's thread, the main thread when
 * none is given. A call already on that thread reaches the listener directly; from any other
 * thread, a message whose what picks the callback (and whose obj carries the error) is sent to the
 * handler. Events that arrive while no listener is set are dropped.
 */
package com.vivo.speechsdk.listener;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.vivo.speechsdk.api.InitListener;
import com.vivo.speechsdk.api.SpeechError;

/**
 * 初始化事件分发到指定 Looper 所在线程(未指定时为主线程)
 */
public class InitListenerDispatcher implements InitListener, Handler.Callback {

    /**
     * Private message codes, matched only inside handleMessage.
     */
    private static final int MSG_ERROR = 102;

    private static final int MSG_SUCCESS = 103;

    private InitListener listener;

    private Handler handler = null;

    public InitListenerDispatcher(Looper looper) {
        handler = new Handler(looper == null ? Looper.getMainLooper() : looper, this);
    }

    public void setListener(InitListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // A listener cleared after a message was sent but before it is handled makes that message
        // a no-op.
        if (listener == null) return false;
        switch (msg.what) {
            case MSG_ERROR: {
                listener.onError((SpeechError) msg.obj);
                break;
            }
            case MSG_SUCCESS: {
                listener.onSuccess();
                break;
            }
            default:
        }
        // Returning false also lets the Handler's own handleMessage run, and that method is not
        // overridden here.
        return false;
    }

    @Override
    public void onError(SpeechError error) {
        if (listener != null) {
            // Events are run at once only on the handler's Looper thread; from
            // any other thread they are posted to the handler.
            if (Looper.myLooper() == handler.getLooper()) {
                listener.onError(error);
            } else {
                handler.obtainMessage(MSG_ERROR, error).sendToTarget();
            }
        }
    }

    @Override
    public void onSuccess() {
        if (listener != null) {
            if (Looper.myLooper() == handler.getLooper()) {
                listener.onSuccess();
            } else {
                handler.obtainMessage(MSG_SUCCESS).sendToTarget();
            }
        }
    }
}
