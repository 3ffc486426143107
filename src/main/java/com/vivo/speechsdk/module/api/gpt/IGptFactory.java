/*
 * Module factory for the large-model speech engine; its recognition and synthesis services use the
 * IASRService and ITTSService contracts, so callers drive them like the ordinary ones.
 */
package com.vivo.speechsdk.module.api.gpt;

import android.os.Bundle;
import android.os.Looper;

import com.vivo.speechsdk.core.ModuleFactory;
import com.vivo.speechsdk.module.api.asr.IASRService;
import com.vivo.speechsdk.module.api.tts.ITTSService;

/**
 * 大模型语音模块工厂
 */
public interface IGptFactory extends ModuleFactory {
    IASRService createAsrGptService(Bundle params, Looper looper);

    ITTSService createTtsGptService(Bundle params, Looper looper);
}
