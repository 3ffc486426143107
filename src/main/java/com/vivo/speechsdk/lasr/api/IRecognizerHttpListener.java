/*
 * Callback for reqHttpDataCollect: success, or failure carrying a SpeechError.
 */
package com.vivo.speechsdk.lasr.api;

import com.vivo.speechsdk.api.SpeechError;

public interface IRecognizerHttpListener {

    /**
     * 成功
     */
    void onReqSuccess();

    /**
     * 失败
     */
    void onReqFailed(SpeechError error);


}
