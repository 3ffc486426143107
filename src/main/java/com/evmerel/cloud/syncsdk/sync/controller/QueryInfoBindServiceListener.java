/*
 * Runs one info query once the cloud service bind completes and passes the JSON result or an error
 * to an IQueryInfoCallback. onSuccess saves the account uuid in SyncController. It stops with
 * onFail if the uuid is empty or MultiFunctionService has no service. Otherwise it calls queryInfo
 * with the module id, method name and params given at construction. onDeath and the query's
 * failure branch also go through onFail.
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

public class QueryInfoBindServiceListener implements IBindServiceListener{
    private static final String TAG = "QueryInfoBindServiceListener";
    private int mModuleId;
    private JSONObject mParams;
    private IQueryInfoCallback mCallback;
    private String mMethodName;

    public QueryInfoBindServiceListener(int moduleId, IQueryInfoCallback CallBack, String methodName, JSONObject params) {
        this.mModuleId = moduleId;
        this.mCallback = CallBack;
        this.mMethodName = methodName;
        this.mParams = params;
    }

    @Override
    public void onDeath() {
        onFail(90106, "query info aidl bind is Unexception Death");
    }

    @Override
    public void onFail(int errorCode, String errorMsg) {
        if(null != mCallback) {
            mCallback.onError(errorCode, errorMsg);
        }
        // Removing the listener here and after a delivered result makes each instance single-use;
        // with a null mCallback the listener is still removed, just without notifying anyone.
        MultiFunctionService.getInstance().removeIBindServiceListener(this);
    }

    @Override
    public void onSuccess(String uuid) {
        SyncController.getInstance().setAccountUuid(uuid);
        if(TextUtils.isEmpty(uuid)) {
            onFail(90104, "query info bindService but uuid is null!");
            return;
        }
        ISyncCloudService service = MultiFunctionService.getInstance().getSyncCloudService();
        if(service == null) {
            onFail(90105,
                    "query info bindService but SyncCloudService is null!");
            return;
        }
        service.queryInfo(mModuleId, mMethodName, mParams, new SdkCallBack<JSONObject>() {
            @Override
            public void onResult(JSONObject data, int errCode, String errMsg) {
                // Every result is logged with its code at error level before success is decided.
                LogUtil.e(TAG, "queryInfo errorCode: " + errCode + " , errorMsg: " + errMsg);
                LogUtil.d(TAG, "queryInfo data: " + data);
                // errCode 0 with null data still counts as failure and is reported through onFail
                // with code 0.
                if (errCode == 0 && null != data) {
                    if(mCallback != null) {
                        mCallback.onResult(data);
                    }
                    MultiFunctionService.getInstance().removeIBindServiceListener(QueryInfoBindServiceListener.this);
                } else {
                    onFail(errCode, errMsg);
                }
            }
        });
    }
}
