/*
 * Registers the offline recognizer as a lazily loaded module. Each createService call builds a new
 * OfflineAsrService on the given looper and ignores the config bundle. getParser hands out a fresh
 * JsonResultParser whatever the result type.
 */
package com.vivo.speechsdk.module.asroffline;

import android.os.Bundle;
import android.os.Looper;

import com.vivo.speechsdk.common.module.AbsModule;
import com.vivo.speechsdk.common.module.ModuleAnno;
import com.vivo.speechsdk.core.ModuleFactory;
import com.vivo.speechsdk.module.api.IParser;
import com.vivo.speechsdk.module.api.asr.IASRFactory;
import com.vivo.speechsdk.module.api.asr.IASRService;

/**
 * 本地ASR
 *
 */

@ModuleAnno(lazyLoad = true)
public class ASROfflineModule extends AbsModule {

    @Override
    public  <T extends ModuleFactory> T getFactory() {
        return (T) factory;
    }

 	private final IASRFactory factory = new IASRFactory() {
        @Override
        public IASRService createService(Bundle config, Looper looper) {
            return new OfflineAsrService(looper, mSpeechContext.getAppContext());
        }

        @Override
        public String getVersion() {
            return null;
        }

        @Override
        public IParser<String> getParser(int resType) {
            return new JsonResultParser();
        }
    };

	/**
	 * After the base release, this also reaches the process-wide SessionManager singleton shared
	 * by every service.
	 */
	@Override
	public void release() {
		super.release();
		SessionManager.getInstance().release();
	}
}
