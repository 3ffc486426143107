package com.evmerel.cloud.coresdk.interf.impl;

import com.evmerel.cloud.coresdk.constants.ErrorCode;
import com.evmerel.cloud.coresdk.core.CloudCoreServiceImpl;
import com.evmerel.cloud.coresdk.core.CloudCoreServiceManager;
import com.evmerel.cloud.coresdk.interf.Callback;
import com.evmerel.cloud.coresdk.interf.IBindCloudCoreServiceListener;

/**
 * Once the cloud core service is bound, asks it for the module's cloud switch state;
 * a failed bind or a dead service reaches the callback as an error.
 */
public class GetSwitchStateBindServiceListener implements IBindCloudCoreServiceListener {
    private final int mModuleId;

    private final Callback<Boolean> mCallback;

    public GetSwitchStateBindServiceListener(int moduleId, Callback<Boolean> callback) {
        mModuleId = moduleId;
        mCallback = callback;
    }

    @Override
    public void onSuccess() {
        CloudCoreServiceImpl service = CloudCoreServiceManager.getInstance().getCloudCoreServiceImpl();
        if (service == null) {
            mCallback.onError(ErrorCode.ERROR_AIDL_BIND_FAIL, "cloud core service is not bound");
            return;
        }
        service.getCloudSwitchState(mModuleId, mCallback);
    }

    @Override
    public void onError(int code, String msg) {
        mCallback.onError(code, msg);
    }

    @Override
    public void onDeath() {
        mCallback.onError(ErrorCode.ERROR_AIDL_DEATH, "cloud core service died");
    }
}
