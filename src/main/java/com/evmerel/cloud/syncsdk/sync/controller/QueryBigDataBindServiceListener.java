/*
 * Runs one big-data query once the cloud service bind completes and hands the JSON result or an
 * error to an IQueryInfoCallback. onSuccess records the account uuid in SyncController. It then
 * requires a non-empty uuid and a service from MultiFunctionService, and calls queryBigData with
 * the module id, method name and params given to the constructor. The success path and each
 * failure path unregister the listener, so each instance serves one request.
 */
package com.evmerel.cloud.syncsdk.sync.controller;

import android.text.TextUtils;

import com.evmerel.cloud.syncsdk.client.MultiFunctionService;
import com.evmerel.cloud.syncsdk.interf.IBindServiceListener;
import com.evmerel.cloud.syncsdk.interf.IQueryInfoCallback;
import com.evmerel.cloud.syncsdk.interf.ISyncCloudService;
import com.evmerel.cloud.syncsdk.interf.SdkCallBack;
import com.evmerel.cloud.syncsdk.util.LogUtil;

import org.json.JSONObject;

public class QueryBigDataBindServiceListener implements IBindServiceListener {
    private static final String TAG = "BigDataBindServiceListener";
    private int mModuleId;
    private JSONObject mParams;
    private IQueryInfoCallback mCallback;
    private String mMethodName;

    public QueryBigDataBindServiceListener(int moduleId, IQueryInfoCallback callBack, String methodName, JSONObject params ) {
        this.mModuleId = moduleId;
        this.mCallback = callBack;
        this.mMethodName = methodName;
        this.mParams = params;
    }

    @Override
    public void onDeath() {
        // Service death is routed through onFail, so the caller still gets an error and the
        // listener is still unregistered.
        onFail(90106, "query bigdata aidl bind is Unexception Death");
    }

    @Override
    public void onFail(int errorCode, String errorMsg) {
        if(null != mCallback) {
            mCallback.onError(errorCode, errorMsg);
        }
        MultiFunctionService.getInstance().removeIBindServiceListener(this);
    }

    @Override
    public void onSuccess(String uuid) {
        // The uuid is stored before the empty check, so an empty uuid still replaces the one
        // SyncController holds.
        SyncController.getInstance().setAccountUuid(uuid);
        if(TextUtils.isEmpty(uuid)) {
            onFail(90104, "query bigdata bindService but uuid is null!");
            return;
        }
        ISyncCloudService service = MultiFunctionService.getInstance().getSyncCloudService();
        if(service == null) {
            onFail(90105,
                    "query bigdata bindService but SyncCloudService is null!");
            return;
        }

        service.queryBigData(mModuleId, mMethodName, mParams, new SdkCallBack<JSONObject>() {
                    @Override
                    public void onResult(JSONObject data, int errCode, String errMsg) {
                        LogUtil.d(TAG, "queryBigData method:" + mMethodName + " , data:" + data);
                        // Success needs errCode 0 and non-null data; errCode 0 with null data
                        // reaches onFail with code 0.
                        if (errCode == 0 && null != data) {
                            if (mCallback != null) {
                                mCallback.onResult(data);
                            }
                            // The qualified this names the registered listener; a plain this here
                            // would be the anonymous SdkCallBack.
                            MultiFunctionService.getInstance().removeIBindServiceListener(QueryBigDataBindServiceListener.this);
                        } else {
                            onFail(errCode, errMsg);
                        }
                    }
                }
        );
    }
}
