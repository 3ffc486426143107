/*
 * Hands init results to whichever InitListener is set at the moment of the call, on the main
 * looper chosen from the context. onEvent never reaches the listener.
 */
package com.vivo.speechsdk.recognizer.listener;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.vivo.speechsdk.api.InitListener;
import com.vivo.speechsdk.api.SpeechError;
import com.vivo.speechsdk.common.utils.LogUtil;
import com.vivo.speechsdk.common.utils.StringUtils;

/**
 * 引擎初始化回调: 结果转到主线程交给业务方的 InitListener, 初始化过程中的事件只记日志
 */
public class InitCallback implements InitListener {
    private static final String TAG = "InitCallback";
    private final Handler handler;
    /**
     * The field is volatile so that a listener set from another thread is seen by the callbacks.
     */
    private volatile InitListener listener;

    public InitCallback(Context context) {
        Looper looper = context == null ? Looper.getMainLooper() : context.getMainLooper();
        handler = new Handler(looper);
    }

    public void setListener(InitListener listener) {
        this.listener = listener;
    }

    private void post(Runnable runnable) {
        // On the target looper the callback runs inline before this method returns; from any other
        // thread it is queued.
        if (Looper.myLooper() == handler.getLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }

    @Override
    public void onError(final SpeechError error) {
        // The field is read once so the null check and the posted call use the same listener, even
        // if setListener runs meanwhile.
        final InitListener l = listener;
        if (l != null) {
            post(() -> l.onError(error));
        }
    }

    @Override
    public void onSuccess() {
        final InitListener l = listener;
        if (l != null) {
            post(l::onSuccess);
        }
    }

    public void onEvent(int eventType, Bundle params) {
        LogUtil.i(TAG, "init event " + eventType + " " + StringUtils.toString(params));
    }
}
