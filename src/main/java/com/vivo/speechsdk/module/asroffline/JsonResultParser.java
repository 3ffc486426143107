/*
 * Pulls the text field out of a recognizer JSON result. Empty input gives an empty string, a
 * missing field gives an empty string through optString, and unparseable JSON is logged and gives
 * null.
 */
package com.vivo.speechsdk.module.asroffline;

import android.text.TextUtils;

import com.vivo.speechsdk.common.utils.LogUtil;
import com.vivo.speechsdk.module.api.IParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * offline parser
 *
 */
public class JsonResultParser implements IParser<String> {
    private static final String TAG = "JsonParser";

    public JsonResultParser() {
    }

    @Override
    public String prase(String resultJson, boolean asPlugin) {
        try {
            if (TextUtils.isEmpty(resultJson)) return "";
            JSONObject jsonObject = new JSONObject(resultJson);
            return jsonObject.optString("text");
        } catch (JSONException e) {
            LogUtil.e(TAG, "onMessage", e);
        }
        return null;
    }
}
