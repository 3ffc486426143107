/*
 * Holds one JSON record about an algorithm resource: id, status, name and version, resource name,
 * a support flag, total and current sizes, a list of AlgorithmRes entries, and a numeric code with
 * a message. Both constructors pass their string to decode, which parses it with Gson's JsonParser
 * and copies each key that is present, one at a time. decode does not use the field annotations,
 * so a renamed key must be changed in both the annotation and decode. A missing key leaves its
 * field at its earlier value, and any parse or type error is caught and logged, which can leave
 * the object partly filled.
 */
package com.vivo.aiaudiokit.voicetotext.offline.ais;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.vivo.recordbase.core.utils.FileUtils2;
import com.vivo.recordbase.core.utils.RecorderLog;

import java.util.ArrayList;
import java.util.List;

public class AlgorithmRespInfo {
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("status")
    @Expose
    @Nullable
    private String status;
    @SerializedName("algorithmName")
    @Expose
    @Nullable
    private String algorithmName;
    @SerializedName("algorithmVersionName")
    @Expose
    @Nullable
    private String algorithmVersionName;
    @SerializedName("algorithmVersionCode")
    @Expose
    private int algorithmVersionCode;
    @SerializedName("algorithmResName")
    @Expose
    @Nullable
    private String algorithmResName;
    /**
     * Stays false unless the JSON holds an isModelSupport key.
     */
    @SerializedName("isModelSupport")
    @Expose
    private boolean isModelSupport = false;
    @SerializedName("totalSize")
    @Expose
    private long totalSize;
    @SerializedName("curSize")
    @Expose
    private long curSize;
    /**
     * Null until decode finds an algorithmRes key, so getAlgorithmRes can return null.
     */
    @SerializedName("algorithmRes")
    @Expose
    private ArrayList<AlgorithmRes> algorithmRes;
    @SerializedName("code")
    @Expose
    private int code;
    @SerializedName("msg")
    @Expose
    private String msg;

    public AlgorithmRespInfo(String str){
        decode(str);
    }

    public AlgorithmRespInfo() {
        // An empty string makes decode log a warning and return, so every field keeps its default.
        this("");
    }

    /**
     * Keys are copied in a fixed order inside one try block, so the first bad value stops the
     * rest. On a fresh object, {"algorithmName":"a","algorithmVersionCode":"x","code":3} sets the
     * name, then getAsInt throws on "x", and code stays 0. A numeric string such as "12" still
     * reads as 12. Calling decode again on the same object overwrites only the keys that the new
     * string contains.
     */
    public void decode(String str) {
        if (!TextUtils.isEmpty(str)){
            try {
                JsonObject jo = new JsonParser().parse(str).getAsJsonObject();
                if (jo != null){
                    JsonElement element;
                    element = jo.get("id");
                    // A key set to JSON null yields a JsonNull here, not Java null, so this test
                    // passes and getAsString throws into the catch below.
                    if (element != null){
                        id = element.getAsString();
                    }
                    element = jo.get("status");
                    if (element != null){
                        status = element.getAsString();
                    }
                    element = jo.get("algorithmName");
                    if (element != null){
                        algorithmName = element.getAsString();
                    }
                    element = jo.get("algorithmVersionName");
                    if (element != null){
                        algorithmVersionName = element.getAsString();
                    }
                    element = jo.get("algorithmVersionCode");
                    if (element != null){
                        algorithmVersionCode = element.getAsInt();
                    }
                    element = jo.get("algorithmResName");
                    if (element != null){
                        algorithmResName = element.getAsString();
                    }
                    element = jo.get("isModelSupport");
                    if (element != null){
                        isModelSupport = element.getAsBoolean();
                    }
                    element = jo.get("totalSize");
                    if (element != null){
                        totalSize = element.getAsLong();
                    }
                    element = jo.get("curSize");
                    if (element != null){
                        curSize = element.getAsLong();
                    }
                    element = jo.get("code");
                    if (element != null){
                        code = element.getAsInt();
                    }
                    element = jo.get("msg");
                    if (element != null){
                        msg = element.getAsString();
                    }
                    element = jo.get("algorithmRes");
                    // The value must be a JSON array, or getAsJsonArray throws. The anonymous
                    // TypeToken carries the element type List<AlgorithmRes> to the shared GSON
                    // instance.
                    if (element != null){
                        algorithmRes = FileUtils2.GSON.fromJson(element.getAsJsonArray(),
                                new TypeToken<List<AlgorithmRes>>(){}.getType());
                    }
                }
            }catch (Exception e) {
                // Catches malformed text, a top level that is not an object, and any value of the
                // wrong type.
                RecorderLog.warn("RespInfo", "decode error, str is invalid!");
            }
        } else {
            RecorderLog.warn("RespInfo", "decode error, str is empty!");
        }
    }

    @Nullable
    public String getAlgorithmName() {
        return algorithmName;
    }

    public ArrayList<AlgorithmRes> getAlgorithmRes() {
        return algorithmRes;
    }

    @Nullable
    public String getAlgorithmResName() {
        return algorithmResName;
    }

    public int getAlgorithmVersionCode() {
        return algorithmVersionCode;
    }

    @Nullable
    public String getAlgorithmVersionName() {
        return algorithmVersionName;
    }

    public int getCode() {
        return code;
    }

    public boolean isModelSupport() {
        return isModelSupport;
    }

    /**
     * Prints every field, including msg and both sizes, under labels that in places differ from
     * the JSON keys (mId, mStatus).
     */
    @Override
    public String toString() {
        return "RespInfo{" +
                "mId='" + id + '\'' +
                ", mStatus='" + status + '\'' +
                ", algorithmName='" + algorithmName + '\'' +
                ", algorithmVersionCode='" + algorithmVersionCode + '\'' +
                ", algorithmVersionName=" + algorithmVersionName +
                ", algorithmResName='" + algorithmResName + '\'' +
                ", isModelSupport=" + isModelSupport +
                ", totalSize=" + totalSize +
                ", curSize=" + curSize +
                ", algorithmRes=" + algorithmRes +
                ", code=" + code +
                ", msg='" + msg + '\'' +
                '}';
    }
}
