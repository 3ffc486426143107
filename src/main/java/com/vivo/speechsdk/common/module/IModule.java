/*
 * SDK module contract: a module is initialized with a SpeechContext, exposes a factory, can be
 * released and reports a version.
 */
package com.vivo.speechsdk.common.module;

import com.vivo.speechsdk.core.ModuleFactory;
import com.vivo.speechsdk.core.SpeechContext;

/**
 * SDK 模块
 */
public interface IModule {
    int init(SpeechContext context);

    <T extends ModuleFactory> T getFactory();

    void release();

    String getVersion();
}
