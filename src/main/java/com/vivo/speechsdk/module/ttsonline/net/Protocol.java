/*
 * Turns a synthesis Bundle into the JSON request body, with one field per key_ entry and a default
 * wherever a key is absent.
 */
package com.vivo.speechsdk.module.ttsonline.net;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在线合成的 HTTP 请求体: 文本和发音人、语速、音量等合成参数
 */
public class Protocol {

    public static String getHttpParams(Bundle param) {
        JSONObject json = new JSONObject();
        try {
            json.put("text", param.getString("key_text", ""));
            json.put("speaker", param.getString("key_speaker", ""));
            // Absent numbers default to speed 50, volume 50 and sample rate 16000, and absent
            // strings become empty.
            json.put("speed", param.getInt("key_speed", 50));
            json.put("volume", param.getInt("key_volume", 50));
            json.put("sample_rate", param.getInt("key_sample_rate", 16000));
            json.put("request_id", param.getString("key_request_id", ""));
            json.put("package", param.getString("key_package", ""));
        } catch (JSONException ignored) {
            // put never fails for these values
        }
        return json.toString();
    }
}
