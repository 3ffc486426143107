/*
 * Receives interprocess calls packed in a Bundle and dispatches them to the per-module
 * ISyncCallback registered in MultiFunctionService. The "module" key picks the callback and
 * "methodName" picks the action, and replies go back through CloudSyncSdkCallBack. The callback
 * found by the most recent successful invoke is kept in mSyncCallback, and the ISyncCallback and
 * IProvideMethod methods of this class forward to it. Those methods therefore need at least one
 * successful invoke before they are called.
 */
package com.evmerel.cloud.syncsdk.client;

import android.os.Bundle;

import com.evmerel.cloud.syncsdk.CloudSyncSdkCallBack;
import com.evmerel.cloud.syncsdk.interf.IProvideMethod;
import com.evmerel.cloud.syncsdk.interf.ISyncCallback;
import com.evmerel.cloud.syncsdk.sync.controller.SyncController;
import com.evmerel.cloud.syncsdk.util.BundleUtil;
import com.evmerel.cloud.syncsdk.util.LogUtil;
import com.evmerel.cloud.syncsdk.util.thread.VThread;

/**
 * Real execution class for interprocess calls.
 */
public class SyncSdkCallBackImpl implements IProvideMethod, ISyncCallback {

    private static final String TAG = "SyncSdkCallBackImpl";

    /**
     * Set only by invoke after a successful lookup, and stays null until then.
     */
    private ISyncCallback mSyncCallback;

    /**
     * Exceptions thrown by the reply callback are logged and swallowed, so a failed reply never
     * aborts the dispatch that called it.
     */
    private void resultData(Bundle resultBundle, CloudSyncSdkCallBack cloudSyncSdkCallBack) {
        try {
            cloudSyncSdkCallBack.onResult(resultBundle);
        } catch (Exception e) {
            LogUtil.w(TAG, "result onResult exception", e);
        }
    }

    @Override
    public int getModuleId() {
        return mSyncCallback.getModuleId();
    }

    @Override
    public int getSyncType() {
        return mSyncCallback.getSyncType();
    }

    @Override
    public void invoke(Bundle bundle, CloudSyncSdkCallBack cloudSyncSdkCallBack) {
        // This error result, carrying code 90113, is the reply for both early returns below: a
        // null bundle or an unknown module.
        Bundle resultBundle = BundleUtil.setCode(new Bundle(), 90113);
        if (bundle == null) {
            LogUtil.w(TAG, "invoke bundle is null");
            resultData(resultBundle, cloudSyncSdkCallBack);
            return;
        }

        String methodName = bundle.getString("methodName");
        // Bundle.getInt returns 0 when "module" is absent, so such a call looks up module 0.
        int moduleId = bundle.getInt("module");
        LogUtil.d(TAG, "invoke methodName = " + methodName + " moduleId = " + moduleId);

        ISyncCallback syncCallback = MultiFunctionService.getInstance().getSyncCallbackMap(moduleId);
        if (syncCallback == null) {
            LogUtil.w(TAG, "not found syncCallBack");
            resultData(resultBundle, cloudSyncSdkCallBack);
            return;
        }

        // The last successful invoke wins for the field used by the interface methods; the
        // dispatch below uses the callback resolved for this call.
        mSyncCallback = syncCallback;

        LogUtil.d(TAG, "bundle param verify success");

        // "methodName" must be present, because switching on a null String throws
        // NullPointerException.
        switch (methodName) {
            case "onWait":
                syncCallback.onWait();
                resultData(BundleUtil.createSuccessBundle(), cloudSyncSdkCallBack);
                break;
            // Unlike onWait, onStart and onSuccess, the onProgress and onFail cases never call
            // resultData, so the caller gets no reply.
            case "onProgress":
                int progress = bundle.getInt("onProgress");
                LogUtil.d(TAG, "onProgress = " + progress);
                syncCallback.onProgress(progress);
                break;
            case "onStart":
                syncCallback.onStart();
                resultData(BundleUtil.createSuccessBundle(), cloudSyncSdkCallBack);
                break;
            case "onSuccess":
                syncCallback.onSuccess();
                resultData(BundleUtil.createSuccessBundle(), cloudSyncSdkCallBack);
                break;
            case "onFail":
                int code = bundle.getInt("code");
                String msg = bundle.getString("msg");
                LogUtil.d(TAG, "onFail code = " + code + ", msg = " + msg);
                syncCallback.onFail(code, msg);
                break;
            // The sync runs on a named VThread thread, and the success reply is sent as soon as it
            // is scheduled, before the sync finishes.
            case "realDoSyncProcess":
                VThread.getInstance().run("sync_sdk_begin_sync_thread", new Runnable() {
                    @Override
                    public void run() {
                        SyncController.getInstance().realDoSyncProcess(moduleId);
                    }
                });
                resultData(BundleUtil.createSuccessBundle(), cloudSyncSdkCallBack);
                break;
            case "getModuleId":
                // Replies with the module id under the key "module", read from the resolved
                // callback rather than from the request.
                Bundle moduleBundle = BundleUtil.createResultBundle("module", syncCallback.getModuleId());
                resultData(moduleBundle, cloudSyncSdkCallBack);
                break;
            case "getSyncType":
                int syncType = syncCallback.getSyncType();
                LogUtil.d(TAG, "syncType = " + syncType);
                Bundle syncTypeBundle = BundleUtil.createResultBundle("syncType", syncType);
                resultData(syncTypeBundle, cloudSyncSdkCallBack);
                break;
            // Unknown method names return without any reply.
            default:
                break;
        }
    }

    /**
     * Forwards to the callback kept by the last successful invoke.
     */
    @Override
    public void onAfterCount(int count) {
        mSyncCallback.onAfterCount(count);
    }

    @Override
    public void onFail(int code, String msg) {
        mSyncCallback.onFail(code, msg);
    }

    @Override
    public void onProgress(int value) {
        mSyncCallback.onProgress(value);
    }

    @Override
    public void onStart() {
        mSyncCallback.onStart();
    }

    @Override
    public void onSuccess() {
        mSyncCallback.onSuccess();
    }

    @Override
    public void onWait() {
        mSyncCallback.onWait();
    }
}
