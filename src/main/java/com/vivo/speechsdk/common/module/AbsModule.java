/*
 * Base module that keeps the SpeechContext passed to init for subclasses; init always returns 0,
 * release does nothing and getVersion returns null.
 */
package com.vivo.speechsdk.common.module;

import com.vivo.speechsdk.core.SpeechContext;

/**
 * 模块基类: 保存运行环境
 */
public abstract class AbsModule implements IModule {
    protected SpeechContext mSpeechContext;

    @Override
    public int init(SpeechContext context) {
        mSpeechContext = context;
        return 0;
    }

    @Override
    public void release() {
    }

    @Override
    public String getVersion() {
        return null;
    }
}
