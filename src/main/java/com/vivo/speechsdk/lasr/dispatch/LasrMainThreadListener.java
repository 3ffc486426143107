/*
 * Turns LASRServiceListener events into ILasrListener calls on a chosen looper, or on the main
 * looper when the given one is null. Every method follows one pattern: drop the event if listener
 * or handler is null, call through at once on the main thread, and otherwise post a runnable that
 * checks the listener again when it runs. Raw errCode and errMsg pairs become SpeechError objects,
 * and onInitSuccess and onInitFailed map to onSuccess and onError.
 */
package com.vivo.speechsdk.lasr.dispatch;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.vivo.speechsdk.api.SpeechError;
import com.vivo.speechsdk.lasr.api.ILasrListener;
import com.vivo.speechsdk.module.api.lasr.bean.LasrResultEntity;
import com.vivo.speechsdk.module.api.lasr.bean.LasrSqlEntity;
import com.vivo.speechsdk.module.api.lasr.listener.LASRServiceListener;

import java.util.List;

public class LasrMainThreadListener implements LASRServiceListener {
    private Handler handler = null;
    private ILasrListener listener;

    /**
     * Replaces the listener given to the constructor; runnables already posted read the field when
     * they run, so they reach the new listener.
     */
    public void setListener(ILasrListener listener) {
        this.listener = listener;
    }

    public LasrMainThreadListener(ILasrListener iLasrListener, Looper looper) {
        this.listener = iLasrListener;
        handler = new Handler(looper == null ? Looper.getMainLooper() : looper);
    }

    @Override
    public void onUploadFileProcess(final String sessionId, final int progress) {
        if (this.listener != null && this.handler != null) {
            // Only the main thread calls through directly; a custom looper receives only the calls
            // that come from other threads.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                listener.onUploadFileProcess(sessionId, progress);
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Read again at run time, so a listener cleared after the post drops the
                        // event.
                        if (LasrMainThreadListener.this.listener != null) {
                            listener.onUploadFileProcess(sessionId, progress);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onUploadFileResult(final LasrSqlEntity entity, final String sessionId, final String filed,final String result, final int errCode, final String errMsg) {
        if (this.listener != null && this.handler != null) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                // A SpeechError is built for every result, whatever errCode holds, so the receiver
                // tells success from failure by the error's fields.
                listener.onUploadFileResult(entity, sessionId, filed, result, new SpeechError(errCode, errMsg));
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (LasrMainThreadListener.this.listener != null) {
                            // The error object is created inside the runnable, on the target
                            // looper.
                            listener.onUploadFileResult(entity, sessionId, filed, result, new SpeechError(errCode, errMsg));
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onTaskCreate(final LasrSqlEntity entity,final String sessionId, final String fileId, final int errCode, final String errMsg) {
        if (this.listener != null && this.handler != null) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                listener.onTaskCreate(entity, sessionId, fileId, new SpeechError(errCode, errMsg));
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (LasrMainThreadListener.this.listener != null) {
                            listener.onTaskCreate(entity, sessionId, fileId, new SpeechError(errCode, errMsg));
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onTaskProcess(final LasrSqlEntity entity,final String sessionId, final String fileId, final int processStatus, final int errCode, final String errMsg) {
        if (this.listener != null && this.handler != null) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                // processStatus passes through unchanged; only the error pair is wrapped.
                listener.onTaskProcess(entity, sessionId, fileId, processStatus, new SpeechError(errCode, errMsg));
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (LasrMainThreadListener.this.listener != null) {
                            listener.onTaskProcess(entity, sessionId, fileId, processStatus, new SpeechError(errCode, errMsg));
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onTaskResult(final LasrSqlEntity entity,final List<LasrResultEntity> resultEntities, final int errCode, final String errMsg) {
        if (this.listener != null && this.handler != null) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                listener.onTaskResult(entity, resultEntities, new SpeechError(errCode, errMsg));
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (LasrMainThreadListener.this.listener != null) {
                            listener.onTaskResult(entity, resultEntities, new SpeechError(errCode, errMsg));
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onInitSuccess() {
        if (listener != null && handler != null) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                // The service's init success maps to the listener's general onSuccess.
                listener.onSuccess();
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (LasrMainThreadListener.this.listener != null) {
                            listener.onSuccess();
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onInitFailed(final int errCode, final String errMsg) {
        if (this.listener != null && this.handler != null) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                // Init failure reaches onError with the code and message wrapped in one
                // SpeechError.
                listener.onError(new SpeechError(errCode, errMsg));
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (LasrMainThreadListener.this.listener != null) {
                            listener.onError(new SpeechError(errCode, errMsg));
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onEvent(final int eventType, final Bundle bundle) {
        if (this.listener != null && this.handler != null) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                // The bundle is handed to the listener as it is, on the target thread.
                listener.onEvent(eventType, bundle);
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (LasrMainThreadListener.this.listener != null) {
                            listener.onEvent(eventType, bundle);
                        }
                    }
                });
            }
        }
    }
}
