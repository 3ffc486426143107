/*
 * Extends BaseSessionFactory with three getters, each returning an ISessionManager: one for ASR
 * dictation, one for TTS synthesis and one for LASR.
 */
package com.vivo.speechsdk.module.api.session;

import com.vivo.speechsdk.base.BaseSessionFactory;

public interface ISessionFactory extends BaseSessionFactory {

    /**
     * 获取ASR语音听写Session
     *
     * @return ASR语音听写Session
     */
    ISessionManager getASRSessionManager();

    /**
     * 获取TTS语音合成Session
     */
    ISessionManager getTTSSessionManager();


    /**
     * 获取LASR语音听写Session
     */
    ISessionManager getLASRSessionManager();
}
