/*
 * Narrower than ICloudCoreController: modules are named by a switch tab id, and each of its six
 * calls reports back only through a Callback.
 */
package com.evmerel.cloud.coresdk.interf;

/**
 * The calls made on the bound cloud core service.
 */
public interface ICloudCoreService {

    void beginSync(int cloudSwitchTabId, Callback<Boolean> callback);

    void getCloudModuleList(Callback<String> callback);

    /**
     * Named getCloudSwitchState here, where the controller has getCloudSwitchStatus.
     */
    void getCloudSwitchState(int cloudSwitchTabId, Callback<Boolean> callBack);

    void setCloudSwitchStatus(int cloudSwitchTabId, boolean enable, boolean forceEnable, Callback<Boolean> callback);

    void setSwitchStatusWithoutSyncSDK(int cloudSwitchTabId, boolean enable, Callback<Boolean> callback);

    void setWlanAndBluetoothAuthorize(boolean authorize, Callback<Boolean> callback);
}
