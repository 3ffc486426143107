/*
 * Factory for ASR services that also reports the module version and supplies a parser for each
 * result type.
 */
package com.vivo.speechsdk.module.api.asr;

import android.os.Bundle;
import android.os.Looper;

import com.vivo.speechsdk.core.ServiceFactory;
import com.vivo.speechsdk.module.api.IParser;

/**
 * 识别模块工厂
 */
public interface IASRFactory extends ServiceFactory<IASRService> {
    IASRService createService(Bundle config, Looper looper);

    String getVersion();

    IParser<String> getParser(int resType);

    /**
     * Forwards the generic create to createService, so implementers write only createService.
     */
    @Override
    default IASRService create(Bundle params, Looper looper) {
        return createService(params, looper);
    }
}
