/*
 * Module factory that builds audio decoders and encoders, each configured from a parameter Bundle.
 */
package com.vivo.speechsdk.module.api.coder;

import android.os.Bundle;

import com.vivo.speechsdk.core.ModuleFactory;

/**
 * 编解码模块工厂
 */
public interface ICoderFactory extends ModuleFactory {
    IDecoder createDecoderService(Bundle params);

    IEncoder createEncoderService(Bundle params);
}
