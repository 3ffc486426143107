/*
 * Holds one SpeechSynthesizer, which a successful init creates on the module work looper and
 * destroy drops. Control methods read the volatile field once and do nothing before init or after
 * destroy, where speak returns 30001. init and destroy are synchronized and register or unregister
 * the engine with EngineManager.
 */
package com.vivo.speechsdk.tts.api;

import android.os.Bundle;

import com.vivo.speechsdk.api.InitListener;
import com.vivo.speechsdk.api.SpeechError;
import com.vivo.speechsdk.api.SpeechSdk;
import com.vivo.speechsdk.common.module.ModuleManager;
import com.vivo.speechsdk.engine.BaseEngine;
import com.vivo.speechsdk.engine.EngineManager;
import com.vivo.speechsdk.synthesis.SpeechSynthesizer;

/**
 * 语音合成引擎: 调用 {@link #createEngine()} 创建, {@link #init(Bundle, InitListener)} 初始化后
 * {@link #speak(Bundle, ISynthesizeProListener)} 合成.
 */
public class TTSEngine extends BaseEngine<InitListener> {
    private volatile SpeechSynthesizer synthesizer;
    private volatile boolean destroyed = false;

    private TTSEngine() {
        super();
    }

    public static TTSEngine createEngine() {
        return new TTSEngine();
    }

    @Override
    public synchronized void init(Bundle params, InitListener listener) {
        // This runs before any check, so the base init happens even when params are rejected.
        super.init(params, listener);
        if (params == null) {
            // Every outcome reaches the listener synchronously on the calling thread, while this
            // lock is held.
            listener.onError(new SpeechError(30003));
            return;
        }
        if (!SpeechSdk.isInit()) {
            listener.onError(new SpeechError(20002));
            return;
        }
        // Writes the engine id into the caller's bundle, which changes it.
        params.putInt("key_engine_hash_code", getId());
        SpeechSynthesizer created = new SpeechSynthesizer.SynthesizerBuilder()
                .setEngine(this)
                .setLooper(ModuleManager.getInstance().workLooper())
                .build();
        // The field is assigned only after init2 returns 0, so a failed init keeps whatever
        // synthesizer was set before.
        int result = created.init2(params);
        if (result != 0) {
            listener.onError(new SpeechError(result));
            return;
        }
        synthesizer = created;
        // Cleared so that an engine initialised again after destroy no longer reports destroyed.
        destroyed = false;
        EngineManager.getInstance().register(this);
        listener.onSuccess();
    }

    /** 30001 when the engine is not initialised. */
    public int speak(Bundle params, ISynthesizeProListener listener) {
        SpeechSynthesizer s = synthesizer;
        return s == null ? 30001 : s.speak(params, listener);
    }

    public void pause() {
        SpeechSynthesizer s = synthesizer;
        if (s != null) {
            s.pause();
        }
    }

    public void resume() {
        SpeechSynthesizer s = synthesizer;
        if (s != null) {
            s.resume();
        }
    }

    public void stop() {
        SpeechSynthesizer s = synthesizer;
        if (s != null) {
            s.stop();
        }
    }

    @Override
    public void doAction(int type, Bundle params) {
        SpeechSynthesizer s = synthesizer;
        if (s != null) {
            s.setParam(type, params);
        }
    }

    @Override
    public synchronized void destroy() {
        super.destroy();
        SpeechSynthesizer s = synthesizer;
        // Nulled before the old synthesizer is destroyed, so a speak that reads the field
        // afterwards returns 30001.
        synthesizer = null;
        destroyed = true;
        if (s != null) {
            s.destroy();
        }
        EngineManager.getInstance().unregister(this);
    }

    @Override
    public boolean isInit() {
        return synthesizer != null;
    }

    @Override
    public boolean isDestroy() {
        // A new engine reports neither init nor destroyed. After destroy, isInit is false and this
        // is true.
        return destroyed;
    }

    @Override
    public String getVersion() {
        return SpeechSdk.VERSION;
    }
}
