/*
 * Carries one task request, made of routing strings, two string maps, a Bundle and GptParams,
 * across processes as a Parcelable and through Java object streams. Builder collects the values,
 * and build() fills in appID and packageName from TaskClient and makes a uniqueID when none was
 * given. GptParams is held twice: as an object field and as JSON under the "gptparams" key of the
 * data map. getGptParams() re-parses that JSON instead of returning the field. writeToParcel and
 * both Parcel readers must keep the same field order, and the parcel has no slot for the GptParams
 * field, so only its JSON entry makes the trip.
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import lombok.SneakyThrows;

public class TaskRequest implements Parcelable, Serializable, Cloneable{
    private static final String TAG = "TaskRequest";
    /**
     * Keep this value unchanged while old serialized streams must still be readable; changing it
     * makes readObject reject them.
     */
    private static final long serialVersionUID = -7641329844448995342L;
    private String url = "";
    private String token = "";
    private String appID = "";
    private String uniqueID = "";
    private String packageName = "";
    private String from = "";
    private String to = "";
    private String op = "";
    private String body = "";
    private Map<String, String> extendHeadParams = new HashMap<>();
    private Map<String, String> extendDataParams = new HashMap<>();
    /**
     * Bundle is not Serializable, so default serialization skips it. writeObject and readObject
     * carry it by hand instead.
     */
    private transient Bundle extendBundleParams = new Bundle();

    private GptParams gptParams = new GptParams();

    /**
     * Stores the JSON under "gptparams" as well as the object, because that map entry is what
     * getGptParams() reads and what the parcel carries.
     */
    public void setGptParams(GptParams gptParams) {
        extendDataParams.put("gptparams", GsonUtils.toJson(gptParams));
        this.gptParams = gptParams;
    }


    /**
     * Copies the builder's references as they are. The two maps and the Bundle are the same
     * instances the builder holds, so changing the builder after build() also changes this
     * request.
     */
    private TaskRequest(Builder builder) {
        this.appID = Builder.getAppID(builder);
        this.url = Builder.getUrl(builder);
        this.token = Builder.getToken(builder);
        this.packageName = Builder.getPackageName(builder);
        this.uniqueID = Builder.getUniqueID(builder);
        this.from = Builder.getFrom(builder);
        this.to = Builder.getTo(builder);
        this.op = Builder.getOp(builder);
        this.body = Builder.getBody(builder);
        this.extendHeadParams = Builder.getExtendHeadParams(builder);
        this.extendDataParams = Builder.getExtendDataParams(builder);
        this.extendBundleParams = Builder.getExtendBundleParams(builder);
        this.gptParams = Builder.getGptParams(builder);

    }

    /**
     * The raw string goes into the map even when it cannot be parsed. A parse exception or a null
     * result leaves a default GptParams in the field, and getGptParams() will then fall back to a
     * default too.
     */
    public void setGptParams(String gptParams) {
        this.extendDataParams.put("gptparams", gptParams);
        try {
            GptParams params = GsonUtils.fromJson(gptParams, GptParams.class);
            this.gptParams = params != null ? params : new GptParams();
        } catch (Exception e) {
            LogUtils.e(TAG, "=========GptParams json is error========= gptParams =" + gptParams);
            this.gptParams = new GptParams();
        }
    }
    public static final Creator<TaskRequest> CREATOR = new Creator<TaskRequest>() {
        @Override
        public TaskRequest createFromParcel(Parcel in) {
            return new TaskRequest(in);
        }

        @Override
        public TaskRequest[] newArray(int size) {
            return new TaskRequest[size];
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel writes them. Any exception is logged and
     * swallowed, so fields not yet reached keep their initializer defaults (empty strings, empty
     * maps). A map that failed partway holds only the pairs read before the error.
     */
    public TaskRequest(Parcel in) {
        try {
            this.url = in.readString();
            this.token = in.readString();
            this.appID = in.readString();
            this.uniqueID = in.readString();
            this.packageName = in.readString();
            this.from = in.readString();
            this.to = in.readString();
            this.op = in.readString();
            this.body = in.readString();
            int extendHeadParamsSize = in.readInt();
            // The stored count sizes the map. A negative count makes the HashMap constructor
            // throw, and the catch below absorbs that.
            this.extendHeadParams = new HashMap<>(extendHeadParamsSize);
            for (int i = 0; i < extendHeadParamsSize; i++) {
                String key = in.readString();
                String value = in.readString();
                this.extendHeadParams.put(key, value);
            }
            int extendDataParamsSize = in.readInt();
            this.extendDataParams = new HashMap<>(extendDataParamsSize);
            for (int i = 0; i < extendDataParamsSize; i++) {
                String key = in.readString();
                String value = in.readString();
                this.extendDataParams.put(key, value);
            }
            // A Bundle written as null comes back as null here.
            this.extendBundleParams = in.readBundle();
        }catch (Exception e){
            LogUtils.e(TAG,"TaskRequest error="+e);
        }

    }

    /**
     * SneakyThrows lets CloneNotSupportedException escape undeclared. super.clone() is shallow, so
     * the maps, the Bundle and gptParams are replaced with copies, and edits to the clone do not
     * reach this instance. The String fields are immutable and can be shared.
     */
    @SneakyThrows
    @Override
    public Object clone() {
        TaskRequest clone = (TaskRequest) super.clone();
        clone.extendHeadParams = new HashMap<>(clone.extendHeadParams);
        clone.extendDataParams = new HashMap<>(clone.extendDataParams);
        clone.extendBundleParams = (Bundle)clone.extendBundleParams.clone();
        clone.gptParams = clone.gptParams.copy();
        return clone;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The default fields go first and the Bundle bytes after them; readObject reads back in the
     * same order.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        writeBundle(out, extendBundleParams);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        this.extendBundleParams = readBundle(in);
    }

    /** A Bundle is not Serializable: it goes into the object stream as Parcel bytes. */
    static void writeBundle(ObjectOutputStream out, Bundle bundle) throws IOException {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeBundle(bundle);
            out.writeObject(parcel.marshall());
        } finally {
            parcel.recycle();
        }
    }

    /**
     * unmarshall leaves the data position at the end of the bytes. setDataPosition(0) rewinds it,
     * without which readBundle would read from the end.
     */
    static Bundle readBundle(ObjectInputStream in) throws IOException, ClassNotFoundException {
        byte[] bytes = (byte[]) in.readObject();
        Parcel parcel = Parcel.obtain();
        try {
            parcel.unmarshall(bytes, 0, bytes.length);
            parcel.setDataPosition(0);
            return parcel.readBundle();
        } finally {
            parcel.recycle();
        }
    }


    public String getAppID() {
        return appID;
    }

    public String getBody() {
        return body;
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

    /**
     * 获取调用方标识
     */
    public String getFrom() {
        return from;
    }

    /**
     * Builds a fresh object from the "gptparams" map entry on every call, not from the field.
     * Changes made to the returned object are lost unless passed back through setGptParams. A null
     * parse result or any exception gives a default GptParams.
     */
    public GptParams getGptParams() {
        try {
            GptParams params = GsonUtils.fromJson(extendDataParams.get("gptparams"),GptParams.class);
            return params != null ? params : new GptParams();
        }catch (Exception e){
            LogUtils.e(TAG, "=========GptParams json is error========= body=" +body);
            return new GptParams();
        }
    }

    /**
     * The regex is escaped because split() takes a regex and a bare "|" would split between every
     * character. For example "auth|log" gives [auth, log]. split() drops trailing empty parts, so
     * "auth|" gives [auth]. The ArrayList wrapper returns a growable list where Arrays.asList
     * would be fixed-size.
     */
    public ArrayList<String> getInterceptorList(){
        String interceptorStr = extendHeadParams.get("Interceptor");
        if(TextUtils.isEmpty(interceptorStr)){
            return new ArrayList<>();
        }
        return new ArrayList<String>(Arrays.asList(interceptorStr.split("\\|")));
    }

    /**
     * A null op, as a Parcel can produce, is reported as an empty string.
     */
    public String getOp() {
        return (op != null ? op : "");
    }

    /**
     * 获取调用包名
     */
    public String getPackageName() {
        return packageName;
    }

    /**
     * 获取接受方
     */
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
     * 从 Parcel 中读取属性
     */
    public void readFromParcel(Parcel in){
        this.url = in.readString();
        this.token = in.readString();
        this.appID = in.readString();
        this.uniqueID = in.readString();
        this.packageName = in.readString();
        this.from = in.readString();
        this.to = in.readString();
        this.op = in.readString();
        this.body = in.readString();
        int extendHeadParamsSize = in.readInt();
        this.extendHeadParams = new HashMap<>(extendHeadParamsSize);
        for (int i = 0; i < extendHeadParamsSize; i++) {
            String key = in.readString();
            String value = in.readString();
            this.extendHeadParams.put(key, value);
        }
        int extendDataParamsSize = in.readInt();
        this.extendDataParams = new HashMap<>(extendDataParamsSize);
        for (int i = 0; i < extendDataParamsSize; i++) {
            String key = in.readString();
            String value = in.readString();
            this.extendDataParams.put(key, value);
        }
        this.extendBundleParams = in.readBundle();
    }

    public void setAppID(String appID) {
        this.appID = appID;
    }

    public void setBody(String body) {
        this.body = body;
    }

    /**
     * 设置拓展属性
     */
    public void setExtendBundleParams(Bundle extendBundleParams) {
        this.extendBundleParams = extendBundleParams;
    }

    /**
     * 设置拓展属性
     */
    public void setExtendDataParams(Map<String, String> extendDataParams) {
        this.extendDataParams = extendDataParams;
    }

    /**
     * 设置拓展属性
     */
    public void setExtendHeadParams(Map<String, String> extendHeadParams) {
        this.extendHeadParams = extendHeadParams;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    /**
     * Replaces the whole pipe-joined "Interceptor" value, unlike Builder.addInterceptor, which
     * appends one entry.
     */
    public void setInterceptorList(String interceptorList){
        extendHeadParams.put("Interceptor", interceptorList);
    }

    public void setOp(String op) {
        this.op = op;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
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

    @Override
    public String toString() {
        return "TaskRequest{" +
                "url='" + url + '\'' +
                ", token='" + token + '\'' +
                ", appID='" + appID + '\'' +
                ", uniqueID='" + uniqueID + '\'' +
                ", packageName='" + packageName + '\'' +
                ", from='" + from + '\'' +
                ", to='" + to + '\'' +
                ", op='" + op + '\'' +
                ", body='" + body + '\'' +
                ", extendHeadParams=" + extendHeadParams.toString() +
                ", extendDataParams=" + extendDataParams.toString() +
                ", extendBundleParams=" + extendBundleParams.toString() +
                ", gptParams=" + gptParams +
                '}';
    }

    /**
     * The parameter named in is the destination parcel. The field order here is the contract both
     * readers follow. An exception is logged and swallowed, so the receiver can get a parcel that
     * stops partway.
     */
    @Override
    public void writeToParcel(Parcel in, int flags) {
        try {
            in.writeString(url);
            in.writeString(token);
            in.writeString(appID);
            in.writeString(uniqueID);
            in.writeString(packageName);
            in.writeString(from);
            in.writeString(to);
            in.writeString(op);
            in.writeString(body);
            in.writeInt(extendHeadParams.size());
            for (Map.Entry<String, String> entry : extendHeadParams.entrySet()) {
                in.writeString(entry.getKey());
                in.writeString(entry.getValue());
            }
            in.writeInt(extendDataParams.size());
            for (Map.Entry<String, String> entry : extendDataParams.entrySet()) {
                in.writeString(entry.getKey());
                in.writeString(entry.getValue());
            }
            in.writeBundle(extendBundleParams);
        }catch (Exception e){
            LogUtils.e(TAG,"writeToParcel error="+e);
        }

    }


    /**
     * All strings start empty and the maps and Bundle start empty, so unset values reach the
     * request as empty, not null.
     */
    public static class Builder{
        private String url = "";
        private String token = "";
        private String appID = "";
        private String uniqueID = "";
        private String packageName = "";
        private String from = "";
        private String to = "";
        private String op = "";
        private String body = "";
        private Map<String, String> extendHeadParams = new HashMap<>();
        private Map<String, String> extendDataParams = new HashMap<>();
        private Bundle extendBundleParams = new Bundle();

        private GptParams gptParams = new GptParams();


        /**
         * A later put with the same key overwrites the earlier one. Writing "gptparams" here
         * updates only the map, not the gptParams field.
         */
        public Builder addDataParams(String key,String value){
            this.extendDataParams.put(key,value);
            return this;
        }

        public Builder addHeadParams(String key,String value){
            this.extendHeadParams.put(key,value);
            return this;
        }

        /**
         * Keeps the object and its JSON together in the same way as
         * TaskRequest.setGptParams(GptParams).
         */
        public Builder gptParams(GptParams gptParams) {
            this.gptParams = gptParams;
            this.extendDataParams.put("gptparams", GsonUtils.toJson(gptParams));
            return this;
        }

        /**
         * putAll overwrites existing keys with the incoming values.
         */
        public Builder addDataParams(HashMap<String, String> dataParams){
            this.extendDataParams.putAll(dataParams);
            return this;
        }


        public Builder addHeadParams(HashMap<String, String> headerParams){
            this.extendHeadParams.putAll(headerParams);
            return this;
        }

        /**
         * The raw string goes into the map as given, while the field is whatever
         * GptParams.Companion.parseFromBody returns for it.
         */
        public Builder gptParams(String gptParams) {
            this.extendDataParams.put("gptparams", gptParams);
            this.gptParams = GptParams.Companion.parseFromBody(gptParams);
            return this;
        }

        /**
         * Appends to the pipe-joined "Interceptor" head value. For example, an empty value plus
         * "auth" gives "auth", and a second call with "log" gives "auth|log". Duplicates are not
         * checked, so adding "auth" twice stores it twice.
         */
        public Builder addInterceptor(String interceptor) {
            String interceptorList = extendHeadParams.get("Interceptor");
            String interceptorStr = TextUtils.isEmpty(interceptorList)
                    ? interceptor : interceptorList +'|'+ interceptor;
            extendHeadParams.put("Interceptor", interceptorStr);
            return this;
        }

        public Builder body(String body) {
            this.body = body;
            return this;
        }

        /**
         * appID and packageName are always taken from TaskClient, even when empty; empty values
         * are only logged. A missing uniqueID becomes "<random UUID>/<current millis>". The other
         * checks only log and never stop the build.
         */
        public TaskRequest build() {
            String appID = TaskClient.Companion.getAppID();
            if(TextUtils.isEmpty(appID)){
                LogUtils.d(TAG, "the appID isNull");
            }
            this.appID = appID;

            String packageName = TaskClient.Companion.getPackageName();
            if(TextUtils.isEmpty(packageName)){
                LogUtils.d(TAG, "the packageName isNull");
            }
            this.packageName = packageName;

            long currentTimeMillis = System.currentTimeMillis();
            if (TextUtils.isEmpty(uniqueID)) {
                this.uniqueID = UUID.randomUUID().toString() + "/" + currentTimeMillis;
            }
            if (TextUtils.isEmpty(uniqueID)){
                LogUtils.d(TAG, "the uniqueID isNull");
            }

            if(TextUtils.isEmpty(url)){
                LogUtils.d(TAG, "the url isNull");
            }
            if(TextUtils.isEmpty(token)){
                LogUtils.d(TAG, "the token isNull");
            }
            if(TextUtils.isEmpty(from)){
                LogUtils.d(TAG, "the from isNull");
            }
            if(TextUtils.isEmpty(to)){
                LogUtils.d(TAG, "the to isNull");
            }
            if(TextUtils.isEmpty(op)){
                LogUtils.d(TAG, "the from isNull");
            }
            return new TaskRequest(this);
        }


        /**
         * Stores the Bundle by reference, so later changes by the caller show up in the built
         * request.
         */
        public Builder bundle(Bundle extendBundleParams){
            this.extendBundleParams = extendBundleParams;
            return this;
        }


        public Builder from(String sign) {
            this.from = sign;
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


        /**
         * These accessors feed the private TaskRequest constructor. The raw Map return types are
         * assigned to typed fields there as unchecked conversions.
         */
        static String getAppID(Builder builder) {
            return builder.appID;
        }
        static String getBody(Builder builder) {
            return builder.body;
        }
        static Bundle getExtendBundleParams(Builder builder) {
            return builder.extendBundleParams;
        }
        static Map getExtendDataParams(Builder builder) {
            return builder.extendDataParams;
        }
        static Map getExtendHeadParams(Builder builder) {
            return builder.extendHeadParams;
        }
        static String getFrom(Builder builder) {
            return builder.from;
        }
        static GptParams getGptParams(Builder builder) {
            return builder.gptParams;
        }
        static String getOp(Builder builder) {
            return builder.op;
        }
        static String getPackageName(Builder builder) {
            return builder.packageName;
        }
        static String getTo(Builder builder) {
            return builder.to;
        }
        static String getToken(Builder builder) {
            return builder.token;
        }
        static String getUniqueID(Builder builder) {
            return builder.uniqueID;
        }
        static String getUrl(Builder builder) {
            return builder.url;
        }
    }

}
