/*
 * Builds the request Bundles sent to the cloud service. A fluent Builder fills one Bundle. Each
 * static factory stores the operation name under the "methodName" key and its arguments under
 * fixed keys such as "module" and "status", so the receiving side must use the same key strings.
 */
package com.evmerel.cloud.coresdk.util;

import android.os.Binder;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONObject;

/**
 * Bundle的工产类.
 *
 */
public class BundleFactory {

    public static class Builder {
        /**
         * Each Builder fills a single Bundle, and build() returns that same instance, so any put
         * made after build() still changes a Bundle already handed out.
         */
        private final Bundle mBundle = new Bundle();

        public Builder putBinder(String key, Binder binder) {
            mBundle.putBinder(key, binder);
            return this;
        }

        public Builder putBoolean(String key, boolean value) {
            mBundle.putBoolean(key, value);
            return this;
        }

        public Builder putInt(String key, int value) {
            mBundle.putInt(key, value);
            return this;
        }

        public Builder putJsonObject(String key, JSONObject value) {
            // A null object, or one whose text is empty, is skipped and its key stays absent;
            // otherwise the object is stored as its JSON text, not as an object.
            if (value != null && !TextUtils.isEmpty(value.toString())) {
                mBundle.putString(key, value.toString());
            }
            return this;
        }

        public Builder putLong(String key, Long value) {
            mBundle.putLong(key, value);
            return this;
        }

        public Builder putParcelable(String key, Parcelable parcelableArrayList) {
            mBundle.putParcelable(key, parcelableArrayList);
            return this;
        }

        public Builder putString(String key, String value) {
            mBundle.putString(key, value);
            return this;
        }

        public Bundle build() {
            return mBundle;
        }
    }

    public static Bundle getCloudModuleList() {
        return new Builder()
                .putString("methodName", "getCloudModuleList")
                .build();
    }

    public static Bundle getCloudSwitchStatus(int moduleId) {
        return new Builder()
                .putString("methodName", "getCloudSwitchState")
                .putInt("module", moduleId)
                .build();
    }

    /**
     * The isNeedAnimate argument is stored under the "needSync" key; for example, module 1 with
     * true and false gives methodName setCloudSwitchState, module 1, status true and needSync
     * false.
     */
    public static Bundle setCloudSwitchStatus(int moduleId, boolean statue, boolean isNeedAnimate) {
        return new Builder()
                .putString("methodName", "setCloudSwitchState")
                .putInt("module", moduleId)
                .putBoolean("status", statue)
                .putBoolean("needSync", isNeedAnimate)
                .build();
    }

    public static Bundle getBeginSyncBundle(int moduleId) {
        return new Builder()
                .putString("methodName", "beginOldSync")
                .putInt("module", moduleId)
                .build();
    }

    /**
     * Unlike setCloudSwitchStatus, this bundle carries no "needSync" entry.
     */
    public static Bundle getSwitchStatusWithoutSyncSDKBundle(int moduleId, boolean statue) {
        return new Builder()
                .putString("methodName", "setSwitchStatusWithoutSyncSDK")
                .putInt("module", moduleId)
                .putBoolean("status", statue)
                .build();
    }

    /**
     * Carries only the authorization flag and no module id.
     */
    public static Bundle getWlanAndBluetoothAuthorizeBundle(boolean canAuthorize) {
        return new Builder()
                .putString("methodName", "setWlanAndBluetoothAuthorize")
                .putBoolean("wlanAndBluetoothAuthorized", canAuthorize)
                .build();
    }
}
