/*
 * Adapts the VAD module's service, fetched from ModuleManager on its work looper, to an
 * IVadListener. init must return true before any other call, because each other method uses
 * vadService without a null check.
 */
package com.vivo.speechsdk.recognizer;

import android.os.Bundle;

import com.vivo.speechsdk.asr.api.IVadListener;
import com.vivo.speechsdk.common.module.ModuleManager;
import com.vivo.speechsdk.module.api.vad.IVadService;
import com.vivo.speechsdk.module.api.vad.VadListener;

/**
 * VAD 引擎的处理器: 把 VAD 模块的服务接到 IVadListener 上
 */
public class VadHandler {
    private IVadService vadService;

    /** False when no VAD module is registered. */
    public boolean init(Bundle params) {
        vadService = (IVadService) ModuleManager.getInstance().getService("Vad", params, ModuleManager.getInstance().workLooper());
        return vadService != null;
    }

    public int start(Bundle params, final IVadListener listener) {
        // start's return code comes straight from the service. The anonymous adapter forwards each
        // callback on whatever thread the service uses and drops it when the listener given to
        // start is null.
        return vadService.start(params, new VadListener() {
            @Override
            public void onVadData(byte[] data, int flag) {
                if (listener != null) {
                    listener.onVadData(data, flag);
                }
            }

            @Override
            public void onVadEvent(int event, int arg) {
                if (listener != null) {
                    listener.onVadEvent(event, arg);
                }
            }

            @Override
            public void onError(int code, String message) {
                if (listener != null) {
                    listener.onError(code, message);
                }
            }
        });
    }

    public void check(byte[] data) {
        vadService.check(data);
    }

    public void event(int type) {
        vadService.event(type);
    }

    public void stop() {
        vadService.stop();
    }

    public void destroy() {
        vadService.destroy();
    }
}
