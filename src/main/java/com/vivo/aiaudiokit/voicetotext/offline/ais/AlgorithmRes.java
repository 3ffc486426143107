/*
 * Holds one algorithm resource record and fills it from JSON in one of two ways: Gson, using the
 * serialized names, or decode, which parses a string by hand. decode reads each known key only
 * when it is present, so a missing key leaves its field at the default (null, 0 or false). A parse
 * or type error is logged instead of thrown. GalsaZaManager reads these records from a service
 * response and copies their version, status and size values into its offline config.
 */
package com.vivo.aiaudiokit.voicetotext.offline.ais;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.vivo.recordbase.core.utils.RecorderLog;

public class AlgorithmRes {
    private static final String TAG = "AlgorithmRes";
    @SerializedName("algorithmName")
    @Expose
    private String algorithmName;
    @SerializedName("algorithmResName")
    @Expose
    private @Nullable String algorithmResName;
    /**
     * GalsaZaManager passes this to the config as the cloud version name, while curResVerName goes
     * in as the local one.
     */
    @SerializedName("algorithmResVerName")
    @Expose
    private @Nullable String algorithmResVerName;
    /**
     * Becomes the config's ASR version code when the manager copies a query result.
     */
    @SerializedName("algorithmResVerCode")
    @Expose
    private int algorithmResVerCode;
    @SerializedName("curResVerName")
    @Expose
    private @Nullable String curResVerName;
    @SerializedName("curResVerCode")
    @Expose
    private int curResVerCode;
    /**
     * Size of the resource in bytes as reported by the service; the manager copies it into the
     * config unchanged.
     */
    @SerializedName("fileSize")
    @Expose
    private long fileSize;
    @SerializedName("sourceType")
    @Expose
    private @Nullable String sourceType;
    /**
     * Copied into the config as the ASR version status; a valid download success later overwrites
     * that status with 1.
     */
    @SerializedName("status")
    @Expose
    private int status;
    @SerializedName("isModelSupport")
    @Expose
    private boolean isModelSupport;

    /**
     * Parses at once, so a bad or empty string yields a record with default values instead of an
     * exception.
     */
    public AlgorithmRes(String result) {
        decode(result);
    }

    public AlgorithmRes() {
        // decode rejects the empty string with a warning, so this gives a record in which every
        // field keeps its default.
        this("");
    }

    /**
     * Copies each present key into its field and leaves absent ones alone, so calling it again
     * merges onto earlier values. For example, {"status":2} sets status to 2 and keeps every other
     * field as it was.
     */
    public void decode(String result) {
        if (!TextUtils.isEmpty(result)) {
            try {
                // JSON that is not an object, such as an array, makes getAsJsonObject throw, and
                // the catch below handles it.
                JsonObject json = new JsonParser().parse(result).getAsJsonObject();
                if (json != null) {
                    JsonElement element = json.get("algorithmName");
                    if (element != null) {
                        this.algorithmName = element.getAsString();
                    }
                    element = json.get("algorithmResName");
                    if (element != null) {
                        this.algorithmResName = element.getAsString();
                    }
                    element = json.get("algorithmResVerName");
                    if (element != null) {
                        this.algorithmResVerName = element.getAsString();
                    }
                    element = json.get("algorithmResVerCode");
                    if (element != null) {
                        // A value that does not convert to int throws here, which skips every key
                        // after this one.
                        this.algorithmResVerCode = element.getAsInt();
                    }

                    element = json.get("curResVerName");
                    if (element != null) {
                        this.curResVerName = element.getAsString();
                    }
                    element = json.get("curResVerCode");
                    if (element != null) {
                        this.curResVerCode = element.getAsInt();
                    }
                    element = json.get("fileSize");
                    if (element != null) {
                        // Read as long, so sizes above the int range are kept whole.
                        this.fileSize = element.getAsLong();
                    }

                    element = json.get("sourceType");
                    if (element != null) {
                        this.sourceType = element.getAsString();
                    }
                    element = json.get("status");
                    if (element != null) {
                        this.status = element.getAsInt();
                    }

                    element = json.get("isModelSupport");
                    if (element != null) {
                        this.isModelSupport = element.getAsBoolean();
                    }
                }
            } catch (Exception e) {
                RecorderLog.warn(TAG, "decode error, str is invalid!");
            }
        } else {
            RecorderLog.warn(TAG, "decode error, str is empty!");
        }
    }

    public @Nullable String getAlgorithmName() {
        return algorithmName;
    }

    public @Nullable String getAlgorithmResName() {
        return algorithmResName;
    }

    public int getAlgorithmResVerCode() {
        return algorithmResVerCode;
    }

    public @Nullable String getAlgorithmResVerName() {
        return algorithmResVerName;
    }

    public int getCurResVerCode() {
        return curResVerCode;
    }

    public @Nullable String getCurResVerName() {
        return curResVerName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public int getStatus() {
        return status;
    }

    public boolean isModelSupport() {
        return isModelSupport;
    }

    @Override
    public String toString() {
        return "AlgorithmRes{" +
                "algorithmName='" + algorithmName + '\'' +
                ", algorithmResName='" + algorithmResName + '\'' +
                ", algorithmResVerName='" + algorithmResVerName + '\'' +
                ", algorithmResVerCode='" + algorithmResVerCode +
                ", curResVerName='" + curResVerName + '\'' +
                ", curResVerCode='" + curResVerCode +
                ", fileSize=" + fileSize +
                ", sourceType='" + sourceType + '\'' +
                ", status='" + status + '\'' +
                ", isModelSupport='" + isModelSupport +
                '}';
    }
}
