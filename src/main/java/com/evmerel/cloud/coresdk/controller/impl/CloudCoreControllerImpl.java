/*
 * Implements the controller by sending each request down one of two paths. Switch, module-list,
 * sync and authorize calls wrap their arguments and callback in a listener and hand it to
 * bindService, which binds the remote core service. Storage detail and last backup time run
 * locally through CloudStorageSpaceHelper and QueryBackupLastTimeTask. Several getters reuse
 * getCloudModuleList and parse its JSON string to pull out one field or to count open sync
 * switches. The only state is the stored identifier, which must be set before the two local
 * queries because they check its token and openId first.
 */
package com.evmerel.cloud.coresdk.controller.impl;

import androidx.annotation.Nullable;

import com.evmerel.cloud.coresdk.CloudCoreSdk;
import com.evmerel.cloud.coresdk.constants.CoreServiceProperties.PackageInfo;
import com.evmerel.cloud.coresdk.constants.ErrorCode;
import com.evmerel.cloud.coresdk.constants.ModuleIds.ModuleId;
import com.evmerel.cloud.coresdk.constants.SyncSwitchStatus;
import com.evmerel.cloud.coresdk.core.CloudCoreServiceManager;
import com.evmerel.cloud.coresdk.interf.Callback;
import com.evmerel.cloud.coresdk.interf.IBindCloudCoreServiceListener;
import com.evmerel.cloud.coresdk.interf.ICloudCoreController;
import com.evmerel.cloud.coresdk.interf.IIdentifierInter;
import com.evmerel.cloud.coresdk.interf.impl.BeginSyncListener;
import com.evmerel.cloud.coresdk.interf.impl.CloudModulesBindServiceListener;
import com.evmerel.cloud.coresdk.interf.impl.GetSwitchStateBindServiceListener;
import com.evmerel.cloud.coresdk.interf.impl.SetSwitchStatusWithoutSyncSdkListener;
import com.evmerel.cloud.coresdk.interf.impl.SetWlanAndBluetoothAuthorizeListener;
import com.evmerel.cloud.coresdk.interf.impl.SwitchStateBindServiceListener;
import com.evmerel.cloud.coresdk.storage.CloudStorageSpace;
import com.evmerel.cloud.coresdk.storage.CloudStorageSpaceHelper;
import com.evmerel.cloud.coresdk.storage.QueryBackupLastTimeTask;
import com.evmerel.cloud.coresdk.storage.callback.IQueryStorageSpaceCallback;
import com.evmerel.cloud.coresdk.util.CLog;
import com.evmerel.cloud.coresdk.util.ChecksUtil;
import com.evmerel.cloud.coresdk.util.SystemUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudCoreControllerImpl implements ICloudCoreController {
    private static final String TAG = "CloudCoreControllerImpl";
    /**
     * Stays null until the first setIdentifier call; it is read by getIdentifier and
     * checkIdentifierNotNull.
     */
    private IIdentifierInter mIdentifier;

    /**
     * This is the common entry for every remote request. When SystemUtil reports no support, the
     * listener gets ERROR_CLOUD_NOT_SUPPORT (12001) at once and no binding is attempted. Otherwise
     * the manager binds to the PackageInfo package and class with the SDK's stored context, and
     * the listener handles the result.
     */
    private void bindService(IBindCloudCoreServiceListener listener) {
        if (!SystemUtil.isSupportCloudCoreSdk()) {
            CLog.e(TAG, "HostCloud is not support CloudCoreSdk!");
            listener.onError(ErrorCode.ERROR_CLOUD_NOT_SUPPORT, "HostCloud is not support CloudCoreSdk!");
            return;
        }
        CloudCoreServiceManager.getInstance().bindService(CloudCoreSdk.getInstance().getContext(),
                PackageInfo.PACKAGE_NAME, PackageInfo.CLASS, listener);
    }

    /**
     * Failures surface as an IllegalArgumentException thrown on the caller's thread, not through
     * the callback. The two null tests come first in the short-circuit chain, so isEmpty is never
     * called on a null token or openId.
     */
    private void checkIdentifierNotNull() {
        if (mIdentifier == null) {
            throw new IllegalArgumentException("identifier must be non null.");
        }
        if (mIdentifier.getToken() == null || mIdentifier.getOpenId() == null ||
                mIdentifier.getToken().isEmpty() || mIdentifier.getOpenId().isEmpty()) {
            throw new IllegalArgumentException("token or openId must be non null.");
        }
    }

    /**
     * Every public method calls this first, before any identifier check, binding or task starts.
     */
    private <T> void checkNotNull(Callback<T> callback) {
        ChecksUtil.checkNotNull(callback, "callback should be non null!");
    }

    @Override
    public void beginSync(int moduleId, Callback<Boolean> callback) {
        checkNotNull(callback);
        bindService(new BeginSyncListener(moduleId, callback));
    }

    @Override
    public void getCloudBackupLastTime(final Callback<Long> callback) {
        checkNotNull(callback);
        // Runs after the callback check, so a null callback is caught before a missing identifier.
        checkIdentifierNotNull();
        // Needs no binding; the task is given only the callback.
        new QueryBackupLastTimeTask(callback).execute();
    }

    @Override
    public void getCloudBackupModule(final Callback<String> callback) {
        checkNotNull(callback);
        getCloudModuleList(new Callback<String>() {
            @Override
            public void onSuccess(String data) {
                // Starts as null so that a parse failure leaves it null, and the caller then gets
                // an empty string instead of an error.
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // optString returns an empty string for a missing key, so a missing backupModule
                // and unparseable data both end in onSuccess with "".
                callback.onSuccess(jsonObject != null ? jsonObject.optString("backupModule")
                        : "");
            }

            @Override
            public void onError(int code, String msg) {
                callback.onError(code, msg);
            }
        });
    }

    @Override
    public void getCloudBackupSwitchStatus(final Callback<Boolean> callback) {
        checkNotNull(callback);
        // The switch query for module 60200 goes through the same remote listener as any other
        // module, and both success and error are forwarded unchanged.
        getCloudSwitchStatus(ModuleId.CLOUD_BACKUP, new Callback<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                callback.onSuccess(data);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onError(code, msg);
            }
        });
    }

    @Override
    public void getCloudModuleList(final Callback<String> callback) {
        checkNotNull(callback);
        bindService(new CloudModulesBindServiceListener(callback));
    }

    @Override
    public void getCloudStorageDetail(final Callback<CloudStorageSpace> callback) {
        checkNotNull(callback);
        checkIdentifierNotNull();

        // Uses the simple storage query, not the detail one; the storage object and any error code
        // pass straight through to the caller.
        CloudStorageSpaceHelper.loadStorageSpaceSimple(
                new IQueryStorageSpaceCallback<CloudStorageSpace>() {
                    @Override
                    public void onSuccess(CloudStorageSpace storageSpace) {
                        callback.onSuccess(storageSpace);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        callback.onError(code, msg);
                    }
                });

    }

    @Override
    public void getCloudSwitchStatus(int moduleId, final Callback<Boolean> callback) {
        checkNotNull(callback);
        bindService(new GetSwitchStateBindServiceListener(moduleId, callback));
    }

    @Override
    public void getCloudSyncModuleList(final Callback<String> callback) {
        checkNotNull(callback);
        getCloudModuleList(new Callback<String>() {
            @Override
            public void onSuccess(String data) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Same fallback as getCloudBackupModule, with the syncModules key instead of
                // backupModule.
                callback.onSuccess(jsonObject != null ? jsonObject.optString("syncModules") : "");
            }

            @Override
            public void onError(int code, String msg) {
                callback.onError(code, msg);
            }
        });
    }

    @Nullable
    @Override
    public IIdentifierInter getIdentifier() {
        return mIdentifier;
    }

    @Override
    public void getSyncSwitchStatus(final Callback<SyncSwitchStatus> callback) {
        checkNotNull(callback);
        getCloudModuleList(new Callback<String>() {
            @Override
            public void onSuccess(String data) {
                // A null payload is reported as ERROR_PARSE_ERROR (12015) instead of being handed
                // to the JSONObject constructor.
                if (data == null) {
                    CLog.w(TAG, "sync switch data is null.");
                    callback.onError(ErrorCode.ERROR_PARSE_ERROR, "sync switch data is null.");
                    return;
                }
                try {
                    JSONObject dataJson = new JSONObject(data);
                    // getJSONArray, getJSONObject and getBoolean throw JSONException on a missing
                    // or mistyped value, so one malformed entry turns the whole result into a
                    // parse error instead of being skipped.
                    JSONArray jsonArray = dataJson.getJSONArray("syncModules");
                    int len = jsonArray.length();
                    int openNum = 0;
                    for (int i = 0; i < len; i++) {
                        JSONObject module = jsonArray.getJSONObject(i);
                        if (module.getBoolean("switchState")) {
                            openNum += 1;
                        }
                    }
                    // openNum == 0 is tested first, so an empty syncModules array yields CLOSE,
                    // not ALL_OPEN. Example: three modules with two switchState values true give
                    // openNum 2, which equals neither 0 nor 3, so HAS_OPEN is reported.
                    if (openNum == 0) {
                        callback.onSuccess(SyncSwitchStatus.CLOSE);
                    } else if (openNum == len) {
                        callback.onSuccess(SyncSwitchStatus.ALL_OPEN);
                    } else {
                        callback.onSuccess(SyncSwitchStatus.HAS_OPEN);
                    }
                } catch (JSONException e) {
                    CLog.e(TAG, "sync switch data parsing exceptions.", e);
                    callback.onError(ErrorCode.ERROR_PARSE_ERROR, "sync switch data parsing " +
                            "exceptions.");
                }
            }

            @Override
            public void onError(int code, String msg) {
                callback.onError(code, msg);
            }
        });
    }

    @Override
    public void setCloudSwitchStatus(int moduleId, boolean switchState, boolean needSync,
                                     final Callback<Boolean> callback) {
        checkNotNull(callback);
        // Both needSync and switchState travel inside the listener; the remote side performs the
        // change after binding.
        bindService(new SwitchStateBindServiceListener(moduleId, switchState, needSync, callback));
    }

    @Override
    public void setIdentifier(IIdentifierInter identifier) {
        // Stores the reference with no validation; a null or incomplete identifier only fails
        // later, in checkIdentifierNotNull.
        mIdentifier = identifier;
    }

    @Override
    public void setSwitchStatusWithoutSyncSDK(int moduleId, boolean switchState,
                                              final Callback<Boolean> callback) {
        checkNotNull(callback);
        // Same remote path as setCloudSwitchStatus but without a needSync flag.
        bindService(new SetSwitchStatusWithoutSyncSdkListener(moduleId, switchState, callback));
    }

    @Override
    public void setWlanAndBluetoothAuthorize(boolean authorize, final Callback<Boolean> callback) {
        checkNotNull(callback);
        bindService(new SetWlanAndBluetoothAuthorizeListener(authorize, callback));
    }

}
