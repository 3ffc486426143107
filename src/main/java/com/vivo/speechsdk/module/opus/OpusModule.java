/*
 * Supplies the Opus coder factory. getFactory returns an ICoderFactory whose methods build a new,
 * uninitialized OpusDecoder or OpusEncoder on every call and ignore the bundle, so callers must
 * still call init with their own bundle.
 */
package com.vivo.speechsdk.module.opus;

import android.os.Bundle;

import com.vivo.speechsdk.core.ModuleFactory;
import com.vivo.speechsdk.common.module.AbsModule;
import com.vivo.speechsdk.module.api.coder.ICoderFactory;
import com.vivo.speechsdk.module.api.coder.IDecoder;
import com.vivo.speechsdk.module.api.coder.IEncoder;

public class OpusModule extends AbsModule {

    private final ICoderFactory coderFactory = new ICoderFactory() {
        @Override
        public IDecoder createDecoderService(Bundle bundle) {
            return new OpusDecoder();
        }

        @Override
        public IEncoder createEncoderService(Bundle bundle) {
            return new OpusEncoder();
        }
    };

    private OpusDecoder decoder;


    @SuppressWarnings("unchecked")
    @Override
    public <T extends ModuleFactory> T getFactory() {
        // Unchecked cast: if the caller's target type is not one ICoderFactory satisfies, the
        // ClassCastException appears at the call site, not here.
        return (T) coderFactory;
    }
}
