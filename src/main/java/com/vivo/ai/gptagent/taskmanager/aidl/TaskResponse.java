/*
 * Carries one task reply (routing strings, a result code, a body, two string maps and a Bundle)
 * across process boundaries as a Parcelable and through Java object streams. Instances come from
 * the Builder, which stamps the app ID and package name from TaskClient and fills in a unique ID,
 * or from a Parcel via CREATOR. writeToParcel, the Parcel constructor and readFromParcel share one
 * field order that must stay identical. GptParams travels only as JSON under the "gptparams" key
 * of extendDataParams, and getGptParams parses it back on each call.
 */
package com.vivo.ai.gptagent.taskmanager.aidl;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.vivo.ai.gptagent.taskmanager.client.TaskClient;
import com.vivo.ai.gptagent.taskmanager.protocol.business.chat.GptParams;
import com.vivo.ai.gptagent.taskmanager.protocol.business.chat.GsonUtils;
import com.vivo.ai.gptagent.taskmanager.util.LogUtils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Bundle is not Serializable, so the Java serialization path handles the Bundle separately in
 * writeObject and readObject.
 */
public class TaskResponse implements Parcelable, Serializable {

    /**
     * Standard Parcelable factory; each unmarshalled instance goes through the Parcel constructor,
     * so the field order is set there.
     */
    public static final Creator<TaskResponse> CREATOR = new Creator<TaskResponse>() {
        @Override
        public TaskResponse createFromParcel(Parcel source) {
            return new TaskResponse(source);
        }

        @Override
        public TaskResponse[] newArray(int size) {
            return new TaskResponse[size];
        }
    };

    private String url = "";
    private String token = "";
    private String appID = "";
    private String uniqueID = "";
    private String packageName = "";
    private String from = "";
    private String to = "";
    private String op = "";
    /**
     * Neither constructor keeps this -1: the Parcel path reads the written value, and the Builder
     * path copies the builder's code, which is 0 unless code() was called.
     */
    private int code = -1;

    /**
     * Keeps the JSON entry and the cached object in sync; getGptParams reads the JSON entry, not
     * this field.
     */
    public void setGptParams(GptParams gptParams) {
        extendDataParams.put("gptparams", GsonUtils.toJson(gptParams));
        this.gptParams = gptParams;
    }

    private String body = "";

    /**
     * Written to the Parcel as a count followed by key and value pairs, so it must be non-null
     * when writeToParcel runs.
     */
    private Map<String, String> extendHeadParams = new HashMap<>();
    /**
     * Also holds the "gptparams" JSON entry, so replacing this map replaces the GptParams that
     * getGptParams returns.
     */
    private Map<String, String> extendDataParams = new HashMap<>();
    /**
     * Transient so default serialization skips it; writeObject and readObject carry it through
     * TaskRequest's Bundle helpers instead.
     */
    private transient Bundle extendBundleParams = new Bundle();
    /**
     * Neither constructor assigns it and it is not parceled; only the setGptParams methods change
     * it, and toString prints it.
     */
    private GptParams gptParams = new GptParams();
    private static final long serialVersionUID = -1696186053648071964L;
    /**
     * Left null by the Builder; it is set through setTaskRequest or read from a Parcel.
     */
    private TaskRequest taskRequest;

    /**
     * The raw string is stored even when it fails to parse; in that case the cached object falls
     * back to an empty GptParams, and getGptParams will fall back the same way.
     */
    public void setGptParams(String gptParams) {
        extendDataParams.put("gptparams", gptParams);
        try {
            this.gptParams = GsonUtils.fromJson(gptParams, GptParams.class);
        } catch (Exception e) {
            LogUtils.e(TAG, "=========GptParams json is error========= gptParams =" + gptParams);
            this.gptParams = new GptParams();
        }
    }

    private static final String TAG = "TaskResponse";

    /**
     * Takes the builder's map and Bundle references without copying, so changing the builder after
     * build() also changes this response.
     */
    private TaskResponse(Builder builder) {
        url = builder.url;
        appID = builder.appID;
        token = builder.token;
        packageName = builder.packageName;
        code = builder.code;
        uniqueID = builder.uniqueID;
        from = builder.from;
        to = builder.to;
        op = builder.op;
        body = builder.body;
        extendHeadParams = builder.extendHeadParams;
        extendDataParams = builder.extendDataParams;
        extendBundleParams = builder.extendBundleParams;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: request, eight strings, code,
     * body, head map, data map, Bundle. Any change must be made on both sides.
     */
    public TaskResponse(Parcel source) {
        taskRequest = source.readParcelable(TaskRequest.class.getClassLoader());
        url = source.readString();
        token = source.readString();
        appID = source.readString();
        uniqueID = source.readString();
        packageName = source.readString();
        from = source.readString();
        to = source.readString();
        op = source.readString();
        code = source.readInt();
        body = source.readString();
        // Each map arrives as a size followed by that many key and value pairs. For example, a
        // size of 2 means four strings follow, and the next int after them is the data map's size.
        int extendHeadParamsSize = source.readInt();
        extendHeadParams = new HashMap<>(extendHeadParamsSize);
        for (int i = 0; i < extendHeadParamsSize; i++) {
            String key = source.readString();
            String value = source.readString();
            extendHeadParams.put(key, value);
        }

        int extendDataParamsSize = source.readInt();
        extendDataParams = new HashMap<>(extendDataParamsSize);
        for (int i = 0; i < extendDataParamsSize; i++) {
            String key = source.readString();
            String value = source.readString();
            extendDataParams.put(key, value);
        }
        // The Bundle comes last, matching the final write in writeToParcel.
        extendBundleParams = source.readBundle();
    }

    /**
     * Returns 0 because no file descriptors are written into the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getAppID() {
        return appID;
    }

    public String getBody() {
        return body;
    }

    public int getCode() {
        return code;
    }

    public Bundle getExtendBundleParams() {
        return extendBundleParams;
    }

    public Map<String, String> getExtendDataParams() {
        return extendDataParams;
    }

    public Map<String, String> getExtendHeadParams() {
        return extendHeadParams;
    }

    public String getFrom() {
        return from;
    }
    /**
     * Parses the "gptparams" entry on every call rather than returning the cached field. A missing
     * entry, a null parse result or a parse exception all give a new empty GptParams, so callers
     * never receive null.
     */
    public GptParams getGptParams() {
        try {
            GptParams gptParams = GsonUtils.fromJson(extendDataParams.get("gptparams"), GptParams.class);
            return gptParams != null ? gptParams : new GptParams();
        }catch (Exception e) {
            LogUtils.e(TAG, "=========GptParams json is error==========");
            return new GptParams();
        }
    }

    public String getOp() {
        return op;
    }

    public String getPackageName() {
        return packageName;
    }

    public TaskRequest getTaskRequest() {
        return taskRequest;
    }

    public String getTo() {
        return to;
    }

    public String getToken() {
        return token;
    }

    public String getUniqueID() {
        return uniqueID;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Refills this existing instance with the same read order as the Parcel constructor; keep both
     * in step with writeToParcel.
     */
    public void readFromParcel(Parcel source) {
        taskRequest = source.readParcelable(TaskRequest.class.getClassLoader());
        url = source.readString();
        token = source.readString();
        appID = source.readString();
        uniqueID = source.readString();
        packageName = source.readString();
        from = source.readString();
        to = source.readString();
        op = source.readString();
        code = source.readInt();
        body = source.readString();
        int extendHeadParamsSize = source.readInt();
        extendHeadParams = new HashMap<>(extendHeadParamsSize);
        for (int i = 0; i < extendHeadParamsSize; i++) {
            String key = source.readString();
            String value = source.readString();
            extendHeadParams.put(key, value);
        }

        int extendDataParamsSize = source.readInt();
        extendDataParams = new HashMap<>(extendDataParamsSize);
        for (int i = 0; i < extendDataParamsSize; i++) {
            String key = source.readString();
            String value = source.readString();
            extendDataParams.put(key, value);
        }
        extendBundleParams = source.readBundle();
    }

    public void setAppID(String appID) {
        this.appID = appID;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setExtendBundleParams(Bundle extendBundleParams) {
        this.extendBundleParams = extendBundleParams;
    }

    /**
     * Stores the caller's map itself; because GptParams is read from this map, a map without
     * "gptparams" makes getGptParams return an empty object.
     */
    public void setExtendDataParams(Map<String, String> extendDataParams) {
        this.extendDataParams = extendDataParams;
    }

    public void setExtendHeadParams(Map<String, String> extendHeadParams) {
        this.extendHeadParams = extendHeadParams;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setOp(String op) {
        this.op = op;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setTaskRequest(TaskRequest taskRequest) {
        this.taskRequest = taskRequest;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUniqueID(String uniqueID) {
        this.uniqueID = uniqueID;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Prints the cached gptParams field, which can differ from what getGptParams parses out of
     * extendDataParams.
     */
    @Override
    public String toString() {
        return "TaskResponse{" +
                ", url='" + url +
                ", token='" + token +
                ", appID='" + appID +
                ", uniqueID='" + uniqueID +
                ", packageName='" + packageName +
                ", from='" + from +
                ", to='" + to +
                ", op='" + op +
                ", code=" + code +
                ", body='" + body +
                ", extendHeadParams=" + extendHeadParams.toString() +
                ", extendDataParams=" + extendDataParams +
                ", extendBundleParams=" + extendBundleParams +
                ", gptParams=" + gptParams +
                '}';
    }

    /**
     * Order here defines the wire format read back by the Parcel constructor and readFromParcel.
     * HashMap iteration order does not matter, because the reader rebuilds each map from the
     * pairs.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(taskRequest, flags);
        dest.writeString(url);
        dest.writeString(token);
        dest.writeString(appID);
        dest.writeString(uniqueID);
        dest.writeString(packageName);
        dest.writeString(from);
        dest.writeString(to);
        dest.writeString(op);
        dest.writeInt(code);
        dest.writeString(body);

        // Calls size() on both maps, so a null map set through a setter or the builder throws
        // here.
        dest.writeInt(extendHeadParams.size());
        for (Map.Entry<String, String> entry : extendHeadParams.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
        dest.writeInt(extendDataParams.size());
        for (Map.Entry<String, String> entry : extendDataParams.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
        // Written last so the reader can take it after both maps.
        dest.writeBundle(extendBundleParams);
    }

    /**
     * The default fields are written first and the Bundle after them; readObject must consume them
     * in that same order.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        TaskRequest.writeBundle(out, extendBundleParams);
    }

    /**
     * Restores the transient Bundle after the default fields, mirroring writeObject.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        this.extendBundleParams = TaskRequest.readBundle(in);
    }

    /**
     * Collects values for a response; build() overrides the app ID and package name and may
     * generate the unique ID. String fields start as null, and build() copies them as they are.
     */
    public static class Builder {
        private String url;
        private String token;
        private String appID;
        private String uniqueID;
        private String packageName;
        private String from;
        private String to;
        private String op;
        private int code;
        private String body;
        private Map<String, String> extendHeadParams = new HashMap<>();
        private Map<String, String> extendDataParams = new HashMap<>();
        private Bundle extendBundleParams = new Bundle();
        private GptParams gptParams = new GptParams();

        /**
         * Only the JSON entry reaches the built response, and getGptParams reads that entry.
         */
        public Builder gptParams(GptParams gptParams) {
            this.gptParams = gptParams;
            extendDataParams.put("gptparams", GsonUtils.toJson(gptParams));
            return this;
        }

        /**
         * Stores the raw string as given; the parsed copy stays in the builder, and the response
         * parses the string again on demand.
         */
        public Builder gptParams(String gptParams) {
            this.gptParams = GptParams.Companion.parseFromBody(gptParams);
            extendDataParams.put("gptparams", gptParams);
            return this;
        }

        /**
         * A repeated key overwrites the earlier value. A later call to extendDataParams discards
         * everything added here, including "gptparams".
         */
        public Builder addDataParams(String key, String value) {
            this.extendDataParams.put(key, value);
            return this;
        }

        public Builder addHeadParams(String key, String value) {
            this.extendHeadParams.put(key, value);
            return this;
        }

        public Builder body(String body) {
            this.body = body;
            return this;
        }

        /**
         * Never fails on missing values: empty fields are only logged at debug level and still go
         * into the response.
         */
        public TaskResponse build() {
            TaskClient.Companion companion = TaskClient.Companion;
            // Always taken from TaskClient, since the builder has no setter for the app ID or the
            // package name.
            appID = companion.getAppID();
            if (TextUtils.isEmpty(appID)){
                LogUtils.d(TAG, "the appID isNull");
            }
            packageName = companion.getPackageName();
            if (TextUtils.isEmpty(packageName)){
                LogUtils.d(TAG, "the packageName isNull");
            }
            long millis = System.currentTimeMillis();
            // When no unique ID was given, it is generated as a random UUID, a slash and the
            // current epoch milliseconds, in the form "<uuid>/<millis>".
            if (TextUtils.isEmpty(uniqueID)) {
                uniqueID = UUID.randomUUID().toString() + "/" + millis;
            }
            if (TextUtils.isEmpty(uniqueID)){
                LogUtils.d(TAG, "the uniqueID isNull");
            }
            if (TextUtils.isEmpty(url)){
                LogUtils.d(TAG, "the url isNull");
            }
            if (TextUtils.isEmpty(token)){
                LogUtils.d(TAG, "the token isNull");
            }
            if (TextUtils.isEmpty(from)){
                LogUtils.d(TAG, "the from isNull");
            }
            if (TextUtils.isEmpty(to)){
                LogUtils.d(TAG, "the to isNull");
            }
            if (TextUtils.isEmpty(op)){
                LogUtils.d(TAG, "the op isNull");
            }

            return new TaskResponse(this);
        }

        /**
         * If this is never called, the built response's code is 0.
         */
        public Builder code(int code) {
            this.code = code;
            return this;
        }

        public Builder extendBundleParams(Bundle extendBundleParams) {
            this.extendBundleParams = extendBundleParams;
            return this;
        }

        /**
         * Replaces the whole map by reference, so call it before addDataParams or gptParams, or
         * their entries are lost.
         */
        public Builder extendDataParams(HashMap<String, String> extendDataParams) {
            this.extendDataParams = extendDataParams;
            return this;
        }

        public Builder from(String from) {
            this.from = from;
            return this;
        }

        public Builder op(String op) {
            this.op = op;
            return this;
        }

        public Builder to(String to) {
            this.to = to;
            return this;
        }

        public Builder token(String token) {
            this.token = token;
            return this;
        }

        public Builder uniqueID(String uniqueID) {
            this.uniqueID = uniqueID;
            return this;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }
    }
}
