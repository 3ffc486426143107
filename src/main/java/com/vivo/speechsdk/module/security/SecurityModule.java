/*
 * Exposes the signing tool as a lazily loaded module. getFactory returns one shared
 * ServiceFactory, and its create ignores the bundle and looper it is given and builds a new
 * SignTool on every call.
 */
package com.vivo.speechsdk.module.security;

import android.os.Bundle;
import android.os.Looper;

import com.vivo.speechsdk.common.module.AbsModule;
import com.vivo.speechsdk.common.module.ModuleAnno;
import com.vivo.speechsdk.core.ModuleFactory;
import com.vivo.speechsdk.core.ServiceFactory;
import com.vivo.speechsdk.module.api.security.ISignTool;

/**
 * 安全模块: 提供请求签名工具
 */
@ModuleAnno(lazyLoad = true)
public class SecurityModule extends AbsModule {

    private final ServiceFactory<ISignTool> factory = new ServiceFactory<ISignTool>() {
        @Override
        public ISignTool create(Bundle params, Looper looper) {
            return new SignTool();
        }
    };

    @SuppressWarnings("unchecked")
    @Override
    public <T extends ModuleFactory> T getFactory() {
        // This is an unchecked cast, so the type the caller asks for must accept a ServiceFactory
        // or the assignment fails.
        return (T) factory;
    }
}
