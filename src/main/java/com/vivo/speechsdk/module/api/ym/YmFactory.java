/*
 * Module factory for the Ym engine that creates a recognition service and a synthesis service from
 * Bundle parameters.
 */
package com.vivo.speechsdk.module.api.ym;

import android.os.Bundle;

import com.vivo.speechsdk.core.ModuleFactory;
import com.vivo.speechsdk.module.api.asr.IASRService;
import com.vivo.speechsdk.module.api.tts.ITTSService;

/**
 * Ym 引擎模块工厂
 */
public interface YmFactory extends ModuleFactory {
    IASRService createASRService(Bundle params);

    ITTSService createTTSService(Bundle params);
}
