/*
 * Waits for the bind to the cloud core service, then passes the stored module id, switch state and
 * callback to setSwitchStatusWithoutSyncSDK. A failed bind hands its own code and message to the
 * callback, and a dead service reaches it as ERROR_AIDL_DEATH.
 */
package com.evmerel.cloud.coresdk.interf.impl;

import com.evmerel.cloud.coresdk.constants.ErrorCode;
import com.evmerel.cloud.coresdk.core.CloudCoreServiceImpl;
import com.evmerel.cloud.coresdk.core.CloudCoreServiceManager;
import com.evmerel.cloud.coresdk.interf.Callback;
import com.evmerel.cloud.coresdk.interf.IBindCloudCoreServiceListener;

/**
 * Once the cloud core service is bound, sets the module's switch without the sync SDK;
 * a failed bind or a dead service reaches the callback as an error.
 */
public class SetSwitchStatusWithoutSyncSdkListener implements IBindCloudCoreServiceListener {
    /**
     * The request is fixed at construction, so every onSuccess sends these same three values.
     */
    private final int mModuleId;
    private final boolean mSwitchState;

    private final Callback<Boolean> mCallback;

    public SetSwitchStatusWithoutSyncSdkListener(int moduleId, boolean switchState, Callback<Boolean> callback) {
        mModuleId = moduleId;
        mSwitchState = switchState;
        mCallback = callback;
    }

    @Override
    public void onSuccess() {
        CloudCoreServiceImpl service = CloudCoreServiceManager.getInstance().getCloudCoreServiceImpl();
        // The manager is read when the bind reports success, not at construction. If it still
        // holds no service, the callback gets ERROR_AIDL_BIND_FAIL, and the return keeps the call
        // off a null reference.
        if (service == null) {
            mCallback.onError(ErrorCode.ERROR_AIDL_BIND_FAIL, "cloud core service is not bound");
            return;
        }
        service.setSwitchStatusWithoutSyncSDK(mModuleId, mSwitchState, mCallback);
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
