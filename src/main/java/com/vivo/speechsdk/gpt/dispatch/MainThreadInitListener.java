/*
 * Relays init success and error to a replaceable InitListener on a chosen looper, or on the main
 * looper when the given one is null. A main-thread call reaches the listener directly; other
 * threads send MSG_ERROR or MSG_SUCCESS to the handler, and handleMessage delivers it on that
 * looper.
 */
package com.vivo.speechsdk.gpt.dispatch;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.vivo.speechsdk.api.InitListener;
import com.vivo.speechsdk.api.SpeechError;

public class MainThreadInitListener implements InitListener, Handler.Callback {
    private Handler handler = null;
    private InitListener listener;

    /**
     * Private what-codes that only travel through this object's own handler.
     */
    private static final int MSG_ERROR = 102;
    private static final int MSG_SUCCESS = 103;


    public MainThreadInitListener(Looper looper) {
        handler = new Handler(looper == null ? Looper.getMainLooper() : looper, this);
    }

    public void setListener(InitListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean handleMessage(Message message) {
        // The listener is read when the message is handled, not when it is sent, so a listener set
        // in between receives a result that was sent earlier.
        if (listener == null) {
            return false;
        }

        switch (message.what) {
            case MSG_ERROR:
                listener.onError((SpeechError) message.obj);
                break;
            case MSG_SUCCESS:
                listener.onSuccess();
                break;
        }
        return false;
    }

    @Override
    public void onError(SpeechError speechError) {
        if (listener != null) {
            // If no listener is set at call time, the result is dropped and is not queued for a
            // listener set later.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                listener.onError(speechError);
            } else {
                // The SpeechError travels in obj and is cast back in handleMessage.
                handler.obtainMessage(MSG_ERROR, speechError).sendToTarget();
            }
        }
    }

    @Override
    public void onSuccess() {
        if (listener != null) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                listener.onSuccess();
            } else {
                handler.obtainMessage(MSG_SUCCESS).sendToTarget();
            }

        }
    }
}
