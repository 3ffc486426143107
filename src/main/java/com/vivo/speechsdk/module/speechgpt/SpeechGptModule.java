/*
 * Lazily loaded module that exposes an IGptFactory for building ASR and TTS GPT services from a
 * Bundle and a Looper. init stores the context and returns 0, and getFactory hands back the same
 * factory instance on every call.
 */
package com.vivo.speechsdk.module.speechgpt;

import android.os.Bundle;
import android.os.Looper;

import com.vivo.speechsdk.core.ModuleFactory;
import com.vivo.speechsdk.core.SpeechContext;
import com.vivo.speechsdk.common.module.IModule;
import com.vivo.speechsdk.common.module.ModuleAnno;
import com.vivo.speechsdk.module.api.asr.IASRService;
import com.vivo.speechsdk.module.api.gpt.IGptFactory;
import com.vivo.speechsdk.module.api.tts.ITTSService;

@ModuleAnno(lazyLoad = true)
public class SpeechGptModule implements IModule {

    private SpeechContext mSpeechContext;

    /**
     * Each create call builds a new service instance; the factory itself keeps no state.
     */
    private final IGptFactory mFactory = new IGptFactory() {
        @Override
        public IASRService createAsrGptService(Bundle param, Looper looper) {
            return new AsrGptServiceImpl(param, looper);
        }

        @Override
        public ITTSService createTtsGptService(Bundle param, Looper looper) {
            return new TtsGptServiceImpl(param, looper);
        }
    };

    @Override
    public String getVersion() {
        return null;
    }

    @Override
    public int init(SpeechContext context) {
        mSpeechContext = context;
        return 0;
    }

    @Override
    public void release() {

    }

    @Override
    public <T extends ModuleFactory> T getFactory() {
        // Unchecked cast: asking for a type other than IGptFactory fails with ClassCastException
        // at the caller.
        return (T) mFactory;
    }

}
