/*
 * Request callback whose failure carries a raw error code and description.
 */
package com.vivo.speechsdk.module.api.lasr.listener;

public interface LASRHttpServiceListenter {

    void onReqSuccess();

    void onReqFailed(int errorCode, String errorDesc);

}
