/*
 * Serves as a lazily loaded module whose factory builds IPC-backed ASR services. init stores the
 * SpeechContext, and every createService call builds a new IpcImpl from that stored context, so
 * init must run first. The Bundle and Looper passed to createService are not used, getParser
 * returns a new AsrResultParser whatever mode is asked for, and both version getters return null.
 */
package com.vivo.speechsdk.module.asripc;

import android.os.Bundle;
import android.os.Looper;

import com.vivo.speechsdk.core.ModuleFactory;
import com.vivo.speechsdk.core.SpeechContext;
import com.vivo.speechsdk.common.module.IModule;
import com.vivo.speechsdk.common.module.ModuleAnno;
import com.vivo.speechsdk.module.api.IParser;
import com.vivo.speechsdk.module.api.asr.IASRFactory;
import com.vivo.speechsdk.module.api.asr.IASRService;

@ModuleAnno(lazyLoad = true)
public class ASRIpcModule implements IModule {

    private IpcImpl ipcImpl;
    private SpeechContext context;

    private final IASRFactory factory = new IASRFactory() {

        @Override
        public IASRService createService(Bundle bundle, Looper looper) {
            return new IpcImpl(context);
        }

        @Override
        public IParser<String> getParser(int plainText) {
            return new AsrResultParser();
        }

        @Override
        public String getVersion() {
            return null;
        }
    };


    @Override
    public int init(SpeechContext context) {
        this.context = context;
        return 0;
    }

    @Override
    public void release() {
        if (ipcImpl != null) {
            ipcImpl.destroy();
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends ModuleFactory> T getFactory() {
        return (T) factory;
    }

    @Override
    public String getVersion() {
        return null;
    }
}
