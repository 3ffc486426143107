/*
 * Builds the request Bundles sent through AidlInvokeProxy. Each request carries a "methodName"
 * string, which the proxy requires to be non-empty, plus module and request parameters. Requests
 * may also carry an optional "timeout" in seconds; without one, the proxy waits its default of 300
 * seconds. Builder writes into a single Bundle and build returns that same instance.
 */
package com.evmerel.cloud.syncsdk.client;

import android.os.Binder;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.text.TextUtils;

import com.evmerel.cloud.syncsdk.CloudSyncSdk;
import com.evmerel.cloud.syncsdk.SyncSdk;
import com.evmerel.cloud.syncsdk.model.transform.FileInfo;
import com.evmerel.cloud.syncsdk.model.transform.ReportSyncProgressModel;

import org.json.JSONException;
import org.json.JSONObject;

public class BundleFactory {
    /**
     * Uses a short 30-second timeout because the request carries no payload.
     */
    public static Bundle getAccountUuid() {
        return new Builder().putString("methodName", "getAccountUuid")
                .putInt("timeout", 30).build();
    }

    public static Bundle startSync(int module, int syncSdkVer, String uuid) {
        return new Builder().putString("methodName", "startSync")
                .putInt("syncSdkVersion", syncSdkVer)
                .putInt("module", module)
                .putString("uuid", uuid)
                .putInt("timeout", 30).build();
    }

    /**
     * This request has no timeout key, so the proxy's 300-second default applies;
     * addPublicParameters adds module, cloudMaxVersion and uuid.
     */
    public static Bundle requestUpdateCloud(int module, long cloudMaxVersion, String uuid,
                                            boolean isSupportLocalIdRepeat, ParcelFileDescriptor parcelFileDescriptor) {
        return new Builder().putString("methodName", "requestUpdateCloud")
                .putBoolean("isSupportLocalIdRepeat", isSupportLocalIdRepeat)
                .putParcelable("fileDescriptor", parcelFileDescriptor)
                .addPublicParameters(module, cloudMaxVersion, uuid).build();
    }

    /**
     * The request sends the string "getDataFromCloud", not this Java method's name, so renaming
     * the Java method does not change what is requested.
     */
    public static Bundle getCompleteDataFromCloud(int module, ParcelFileDescriptor parcelFileDescriptor, String uuid) {
        return new Builder().putString("methodName", "getDataFromCloud")
                .putParcelable("fileDescriptor", parcelFileDescriptor)
                .putString("uuid", uuid)
                .putInt("module", module)
                .build();
    }

    /**
     * Sends "getCacheFromData" with the shared module, version and uuid trio and no timeout key.
     */
    public static Bundle getCacheFromCloudBuild(int module, long cloudMaxVersion, String uuid) {
        return new Builder().putString("methodName", "getCacheFromData")
                .addPublicParameters(module, cloudMaxVersion, uuid).build();
    }

    /**
     * A 1800-second (30-minute) timeout allows for file transfer; fileInfo must not be null,
     * because toJsonObj is called on it.
     */
    public static Bundle pushFileToCloudBundle(Parcelable parcelableFileItem, String id, int module, FileInfo fileInfo) {
        return new Builder().putString("methodName", "pushFileToCloud")
                .putString("uuid", id)
                .putParcelable("file", parcelableFileItem)
                .putInt("module", module)
                .putJsonObject("data", fileInfo.toJsonObj())
                .putInt("timeout", 1800).build();
    }

    /**
     * Only the JSON description of the file is sent, with no Parcelable, and the same 30-minute
     * timeout applies.
     */
    public static Bundle getFileFromCloud(FileInfo fileInfo, int module, String id) {
        return new Builder().putString("methodName", "getFileFromCloud")
                .putInt("module", module)
                .putString("uuid", id)
                .putJsonObject("data", fileInfo.toJsonObj())
                .putInt("timeout", 1800).build();
    }

    /**
     * A JSONException from model.toJsonObj propagates to the caller, and no bundle is returned.
     */
    public static Bundle reportSyncProgress(ReportSyncProgressModel model) throws JSONException {
        return new Builder().putString("methodName", "reportSyncProgress")
                .putInt("module", model.getModuleId())
                .putJsonObject("reportSyncProgressModel", model.toJsonObj())
                .putInt("timeout", 30).build();
    }

    public static Bundle setModuleAutoSwitch(int module, boolean statusBoolean) {
        return new Builder().putString("methodName", "setModuleAutoSwitch")
                .putInt("module", module)
                .putBoolean("status", statusBoolean)
                .putInt("timeout", 30).build();
    }

    /**
     * The network type is stored under the key "nettype", not under "status".
     */
    public static Bundle setModuleCloudNetType(int module, int status) {
        return new Builder().putString("methodName", "setModuleNetType")
                .putInt("module", module)
                .putInt("nettype", status)
                .putInt("timeout", 30)
                .build();
    }

    //根据成功删除的云端的数据 guid ,给服务端进行去重
    public static Bundle setServerDeduplicateBundle(int module, String delGuids) {
        // No timeout key is set, so the proxy waits 300 seconds; delGuids is passed through as a
        // single string.
        return new Builder().putString("methodName", "doServerDeduplicate")
                .putInt("module", module)
                .putString("delGuids", delGuids)
                .build();
    }

    public static Bundle setTraceReportDataBundle(int module, String funMethodName,
                                                  String formSource, String msg) {
        // The keys are spelled as shown ("formSource"), and any renaming must match on both sides.
        return new Builder().putString("methodName", "doTraceReportData")
                .putInt("module", module)
                .putString("funMethodName", funMethodName)
                .putString("formSource", formSource)
                .putString("msg", msg)
                .build();
    }

    public static Bundle registerClientCallBack(CloudSyncSdk.Stub callBack) {
        // The stub is placed as a binder so the receiving process can call back into this one;
        // SyncSdk must already hold a context, or getPackageName fails.
        return new BundleFactory.Builder().putString("methodName", "registerClientCallBack")
                .putBinder("clientCallBack", callBack)
                .putString("packageName", SyncSdk.getInstance().getContext().getPackageName())
                .build();
    }

    public static Bundle queryInfo(int module, String queryMethodName, JSONObject data) {
        // data is left out of the bundle when it is null or serialises to an empty string.
        return new BundleFactory.Builder()
                .putString("methodName", "queryInfo")
                .putString("queryMethodName", queryMethodName)
                .putInt("module", module)
                .putJsonObject("data", data)
                .build();
    }

    public static Bundle queryBigData(int module, String queryMethodName, JSONObject data) {
        // This request differs from queryInfo only in its methodName value.
        return new BundleFactory.Builder()
                .putString("methodName", "queryBigData")
                .putString("queryMethodName", queryMethodName)
                .putInt("module", module)
                .putJsonObject("data", data)
                .build();
    }

    /**
     * Mutable builder: build returns the live Bundle, so a put after build still changes the
     * returned bundle.
     */
    public static class Builder {
        private final Bundle mBundle;

        public Builder() {
            mBundle = new Bundle();
        }

        /**
         * These are the module, cloudMaxVersion and uuid keys shared by the cloud-version
         * requests.
         */
        public Builder addPublicParameters(int module, long maxVersion, String requestId) {
            mBundle.putInt("module", module);
            mBundle.putLong("cloudMaxVersion", maxVersion);
            mBundle.putString("uuid", requestId);
            return this;
        }

        public Builder putParcelable(String name, Parcelable parcelable) {
            mBundle.putParcelable(name, parcelable);
            return this;
        }

        public Builder putBoolean(String name, boolean parameter) {
            mBundle.putBoolean(name, parameter);
            return this;
        }

        public Builder putJsonObject(String name, JSONObject data) {
            // A null or empty JSON leaves the key absent rather than storing null, and the JSON is
            // stored as its string form.
            if (data == null || TextUtils.isEmpty(data.toString())) {
                return this;
            }
            mBundle.putString(name, data.toString());
            return this;
        }

        public Builder putLong(String name, Long time) {
            // The Long is unboxed, so a null value throws NullPointerException.
            mBundle.putLong(name, time);
            return this;
        }

        public Builder putInt(String name, int parameter) {
            mBundle.putInt(name, parameter);
            return this;
        }

        public Builder putString(String name, String parameter) {
            mBundle.putString(name, parameter);
            return this;
        }

        public Builder putBinder(String name, Binder binder) {
            mBundle.putBinder(name, binder);
            return this;
        }

        public Bundle build() {
            return mBundle;
        }
    }
}
