/*
 * Returns the top-level "text" string of a JSON message: "" for empty input or a missing key, and
 * null when the message is not valid JSON. The success flag is unused.
 */
package com.vivo.speechsdk.module.speechgpt;

import android.text.TextUtils;

import com.vivo.speechsdk.common.utils.LogUtil;
import com.vivo.speechsdk.module.api.IParser;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser implements IParser<String> {
    private static final String TAG = "JsonParser";

    @Override
    public String prase(String message, boolean success) {
        try {
            if (TextUtils.isEmpty(message)) {
                return "";
            }
            JSONObject jsonObject = new JSONObject(message);
            return jsonObject.optString("text");
        } catch (JSONException e) {
            LogUtil.e(TAG, "onMessage", e);
        }
        return null;
    }
}
