/*
 * Turns each ICloudCoreService call into a request Bundle from BundleFactory, sends it to the
 * remote stub through CloudCoreServiceStubProxy, and maps the returned Bundle back into the
 * caller's typed Callback. Every error from the proxy reaches the caller's onError unchanged: a
 * missing stub, a bad request, a remote failure, an exception or the one-minute timeout. The stub
 * stays empty until CloudCoreServiceConnection calls setCloudCoreServiceStub on connect, so calls
 * made before that fail with code 12006.
 */
package com.evmerel.cloud.coresdk.core;

import android.os.Bundle;

import com.evmerel.cloud.coresdk.CloudCoreServiceStub;
import com.evmerel.cloud.coresdk.interf.Callback;
import com.evmerel.cloud.coresdk.interf.ICloudCoreService;
import com.evmerel.cloud.coresdk.util.BundleFactory;
import com.evmerel.cloud.coresdk.util.CLog;

/***
 * 调用aidl service方法的实现类
 */
public class CloudCoreServiceImpl implements ICloudCoreService {

    private static final String TAG = "CloudCoreServiceImpl";
    /**
     * Null until the service connects and read afresh on every call, so a call reaches the service
     * only once this has been set.
     */
    private CloudCoreServiceStub mCloudCoreServiceStub;

    @Override
    public void beginSync(int cloudSwitchTabId, Callback<Boolean> callback) {
        Bundle bundle = BundleFactory.getBeginSyncBundle(cloudSwitchTabId);
        CloudCoreServiceStubProxy.registerCallback(bundle, mCloudCoreServiceStub,
                new Callback<Bundle>() {
                    @Override
                    public void onSuccess(Bundle result) {
                        // Success carries no payload here: the result Bundle is not read, and true
                        // only means the service reported success.
                        callback.onSuccess(true);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        callback.onError(code, msg);
                    }
                });
    }

    @Override
    public void getCloudModuleList(Callback<String> callback) {
        Bundle bundle = BundleFactory.getCloudModuleList();
        CloudCoreServiceStubProxy.registerCallback(bundle, mCloudCoreServiceStub, new Callback<Bundle>() {
            @Override
            public void onSuccess(Bundle result) {
                // The module list arrives as the string under "data"; it is null if the service
                // leaves that key out, and it is passed on as is.
                String resultStr = result.getString("data");
                CLog.d(TAG, "getCloudModuleList -> list: " + resultStr);
                callback.onSuccess(resultStr);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onError(code, msg);
            }
        });
    }

    @Override
    public void getCloudSwitchState(int cloudSwitchTabId, Callback<Boolean> callBack) {
        Bundle bundle = BundleFactory.getCloudSwitchStatus(cloudSwitchTabId);
        CloudCoreServiceStubProxy.registerCallback(bundle, mCloudCoreServiceStub, new Callback<Bundle>() {
            @Override
            public void onSuccess(Bundle result) {
                CLog.d(TAG, "getCloudSwitchState");
                int switchCode = result.getInt("code");
                // The switch state is taken from the boolean under "msg"; getBoolean gives false
                // when that key is absent, so a missing value reads as off.
                boolean switchStatus = result.getBoolean("msg");
                callBack.onSuccess(switchStatus);
            }

            @Override
            public void onError(int code, String msg) {
                callBack.onError(code, msg);
            }
        });
    }

    @Override
    public void setCloudSwitchStatus(int cloudSwitchTabId, boolean enable, boolean forceEnable, Callback<Boolean> callback) {
        Bundle bundle = BundleFactory.setCloudSwitchStatus(cloudSwitchTabId, enable, forceEnable);
        CloudCoreServiceStubProxy.registerCallback(bundle, mCloudCoreServiceStub, new Callback<Bundle>() {
            @Override
            public void onSuccess(Bundle result) {
                // As with beginSync, true only confirms the service's success reply; the new state
                // is not read back.
                callback.onSuccess(true);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onError(code, msg);
            }
        });
    }

    @Override
    public void setSwitchStatusWithoutSyncSDK(int cloudSwitchTabId, boolean enable, Callback<Boolean> callback) {
        Bundle bundle = BundleFactory.getSwitchStatusWithoutSyncSDKBundle(cloudSwitchTabId, enable);
        CloudCoreServiceStubProxy.registerCallback(bundle, mCloudCoreServiceStub, new Callback<Bundle>() {
            @Override
            public void onSuccess(Bundle result) {
                callback.onSuccess(true);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onError(code, msg);
            }
        });
    }

    @Override
    public void setWlanAndBluetoothAuthorize(boolean authorize, Callback<Boolean> callback) {
        Bundle bundle = BundleFactory.getWlanAndBluetoothAuthorizeBundle(authorize);
        CloudCoreServiceStubProxy.registerCallback(bundle, mCloudCoreServiceStub, new Callback<Bundle>() {
            @Override
            public void onSuccess(Bundle result) {
                callback.onSuccess(true);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onError(code, msg);
            }
        });
    }

    /**
     * Called by CloudCoreServiceConnection once the binder is available; while this is null, every
     * call fails with 12006 from the proxy.
     */
    public void setCloudCoreServiceStub(CloudCoreServiceStub cloudCoreServiceStub) {
        mCloudCoreServiceStub = cloudCoreServiceStub;
    }
}
