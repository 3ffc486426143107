/*
 * Parses a recognition result given as JSON text and returns the value of its text field.
 */
package com.vivo.speechsdk.module.asripc;

import android.text.TextUtils;

import com.vivo.speechsdk.common.utils.LogUtil;
import com.vivo.speechsdk.module.api.IParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地识别服务(IPC)结果的解析: 取出结果 json 的 text 字段
 */
public class AsrResultParser implements IParser<String> {
    private static final String TAG = "AsrResultParser";

    @Override
    public String prase(String message, boolean success) {
        // A null or empty message gives an empty string, while malformed JSON gives null, so a
        // caller can tell an empty result from an unreadable one.
        if (TextUtils.isEmpty(message)) {
            return "";
        }
        try {
            // optString returns an empty string, not null, when the text key is missing.
            return new JSONObject(message).optString("text");
        } catch (JSONException e) {
            LogUtil.e(TAG, "prase", e);
            return null;
        }
    }
}
