/*
 * Binder stub that receives calls from the remote sync service and passes each incoming bundle,
 * with its reply callback, to every handler in provideMethodList in insertion order:
 * SyncSdkCallBackImpl first, then ServiceDiedCallBack.
 */
package com.evmerel.cloud.syncsdk.client;

import android.os.Bundle;

import com.evmerel.cloud.syncsdk.CloudSyncSdk;
import com.evmerel.cloud.syncsdk.CloudSyncSdkCallBack;
import com.evmerel.cloud.syncsdk.interf.IFeature;
import com.evmerel.cloud.syncsdk.interf.IProvideMethod;
import com.evmerel.cloud.syncsdk.util.LogUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ClientCallBack extends CloudSyncSdk.Stub implements IFeature {
    private static final String TAG = "ClientCallBack";

    /**
     * Copy-on-write, so the list returned by configureFunctionMethods can be iterated safely even
     * if it is modified concurrently.
     */
    private final CopyOnWriteArrayList<IProvideMethod> provideMethodList = new CopyOnWriteArrayList<>();

    public ClientCallBack() {
        provideMethodList.add(new SyncSdkCallBackImpl());
        provideMethodList.add(new ServiceDiedCallBack());
    }

    @Override
    public List<IProvideMethod> configureFunctionMethods() {
        return provideMethodList;
    }

    @Override
    public void invokeMethod(Bundle bundle, CloudSyncSdkCallBack cloudSyncSdkCallBack) {
        LogUtil.d(TAG, "invokeMethod");
        List<IProvideMethod> provideMethodList = configureFunctionMethods();
        if (provideMethodList == null) {
            LogUtil.d(TAG, "provideMethodList is null");
            return;
        }
        try {
            for (IProvideMethod iProvideMethod : provideMethodList) {
                iProvideMethod.invoke(bundle, cloudSyncSdkCallBack);
            }
        } catch (Throwable throwable) {
            LogUtil.w(TAG, "invoke exception ", throwable);
            // Any throwable stops the loop, so later handlers do not run; it is rethrown as
            // IllegalArgumentException that carries only the message, not the cause.
            throw new IllegalArgumentException(throwable.getMessage());
        }
    }
}
