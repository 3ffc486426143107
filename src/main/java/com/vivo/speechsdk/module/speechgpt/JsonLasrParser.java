/*
 * Extracts "onebest" from a message whose "data" field holds a second JSON object as a string, for
 * example {"data":"{\"onebest\":\"hi\"}"} gives "hi"; the success flag is unused.
 */
package com.vivo.speechsdk.module.speechgpt;

import android.text.TextUtils;

import com.vivo.speechsdk.common.utils.LogUtil;
import com.vivo.speechsdk.module.api.IParser;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonLasrParser implements IParser<String> {
    private static final String TAG = "JsonParser";

    @Override
    public String prase(String message, boolean success) {
        try {
            // An empty message or a missing "data" gives "", while invalid JSON at either level is
            // logged and gives null.
            if (TextUtils.isEmpty(message)) {
                return "";
            }
            JSONObject jsonObject = new JSONObject(message);
            String text = jsonObject.optString("data");
            if (TextUtils.isEmpty(text)) {
                return "";
            }
            jsonObject = new JSONObject(text);
            return jsonObject.optString("onebest");
        } catch (JSONException e) {
            LogUtil.e(TAG, "onMessage", e);
        }
        return null;
    }
}
