/*
 * Builds the single object used as the payload of the algorithm query, and can also read such an
 * object back from a JSON string. decode copies only the keys that are present and logs, rather
 * than throws, on empty or malformed input. toJsonObject always writes all four keys, so a field
 * that was never set appears as a JSON null.
 */
package com.vivo.aiaudiokit.voicetotext.offline.ais;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.vivo.recordbase.core.utils.RecorderLog;

public class RequestInfo {

    private static final String TAG = "RequestInfo";
    @Nullable
    private String id;
    @Nullable
    private String action;
    @Nullable
    private String algorithmName;
    @Nullable
    private String algorithmResName;

    /**
     * Parses at once; the no-argument form passes an empty string, which decode only logs, so
     * every field stays null.
     */
    public RequestInfo(@Nullable String result) {
        decode(result);
    }

    public RequestInfo() {
        this("");
    }

    /**
     * Keys not present keep their current values, and a failure partway through leaves the keys
     * read before it set.
     */
    public void decode(String result) {
        if (!TextUtils.isEmpty(result)) {
            try {
                JsonObject json = new JsonParser().parse(result).getAsJsonObject();
                if (json != null) {
                    JsonElement jobj = json.get("id");
                    if (jobj != null) {
                        this.id = jobj.getAsString();
                    }
                    jobj = json.get("action");
                    if (jobj != null) {
                        this.action = jobj.getAsString();
                    }
                    jobj = json.get("algorithmName");
                    if (jobj != null) {
                        this.algorithmName = jobj.getAsString();
                    }
                    jobj = json.get("algorithmResName");
                    if (jobj != null) {
                        this.algorithmResName = jobj.getAsString();
                    }
                }
            } catch (Exception e) {
                RecorderLog.warn(TAG, "decode error, str is invalid!");
            }
        } else {
            RecorderLog.warn(TAG, "decode error, str is empty!");
        }
    }

    /**
     * Writes all four keys each time, with a null field becoming a JSON null; for example, after
     * setting only the two names the object still holds "id":null and "action":null.
     */
    public JsonObject toJsonObject() {
        JsonObject result = new JsonObject();
        result.addProperty("id", id);
        result.addProperty("action", action);
        result.addProperty("algorithmName", algorithmName);
        result.addProperty("algorithmResName", algorithmResName);
        return result;
    }

    public void setAlgorithmName(@Nullable String algorithmName) {
        this.algorithmName = algorithmName;
    }

    public void setAlgorithmResName(@Nullable String algorithmResName) {
        this.algorithmResName = algorithmResName;
    }
}
