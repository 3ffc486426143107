/*
 * Registers a lazily loaded module whose factory picks the long-audio recognition service from the
 * bundle's key_engine_mode. Both choices are singletons, so every create call with the same mode
 * returns the same object.
 */
package com.vivo.speechsdk.module.lasr;

import android.os.Bundle;
import android.os.Looper;

import com.vivo.speechsdk.core.ModuleFactory;
import com.vivo.speechsdk.core.ServiceFactory;
import com.vivo.speechsdk.common.module.AbsModule;
import com.vivo.speechsdk.common.module.ModuleAnno;
import com.vivo.speechsdk.module.api.lasr.ILASRService;

@ModuleAnno(lazyLoad = true)
public class LASRModule extends AbsModule {

    private ILASRService service;

    private final ServiceFactory<ILASRService> factory = new ServiceFactory<ILASRService>() {
        @Override
        public ILASRService create(Bundle bundle, Looper looper) {
            // A missing key counts as 1 and selects LasrServiceImpl. Any other value, such as 6,
            // selects the OfflineLasrAdapter singleton.
            int mode = bundle.getInt("key_engine_mode", 1);
            if (mode == 1) {
                service = LasrServiceImpl.getInstance();
            } else {
                service = OfflineLasrAdapter.getInstance();
            }

            return service;
        }
    };

    @Override
    public <T extends ModuleFactory> T getFactory() {
        return (T) factory;
    }

    @Override
    public void release() {
        // Release tears down the LasrServiceImpl singleton through its destroy method.
        LasrServiceImpl.getInstance().destroy();
    }
}
