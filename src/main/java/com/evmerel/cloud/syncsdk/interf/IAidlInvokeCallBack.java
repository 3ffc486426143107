/*
 * Two-outcome callback: success delivers a Bundle, failure an int code and message.
 */
package com.evmerel.cloud.syncsdk.interf;

import android.os.Bundle;

import java.io.IOException;

import org.json.JSONException;

public interface IAidlInvokeCallBack {

    /**
     * Success handlers may throw IOException or JSONException, so callers must handle both.
     */
    void onSuccess(Bundle result) throws IOException, JSONException;

    void onFail(int code, String message);

}
