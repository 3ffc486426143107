/*
 * Operations asked of the cloud side: begin a module's sync, read the backup time, modules,
 * storage and switch states, set switches and the WLAN and Bluetooth authorisation, and hold the
 * user identifier. Every call except getIdentifier and setIdentifier hands its result to a
 * Callback instead of returning it.
 */
package com.evmerel.cloud.coresdk.interf;

import com.evmerel.cloud.coresdk.constants.SyncSwitchStatus;
import com.evmerel.cloud.coresdk.storage.CloudStorageSpace;

public interface ICloudCoreController {

    void beginSync(int moduleId, Callback<Boolean> callback);

    void getCloudBackupLastTime(Callback<Long> callback);

    void getCloudBackupModule(Callback<String> callback);

    void getCloudBackupSwitchStatus(Callback<Boolean> callback);

    void getCloudModuleList(Callback<String> callback);

    void getCloudStorageDetail(Callback<CloudStorageSpace> callback);

    void getCloudSwitchStatus(int moduleId, Callback<Boolean> callback);

    void getCloudSyncModuleList(Callback<String> callback);

    IIdentifierInter getIdentifier();

    void getSyncSwitchStatus(Callback<SyncSwitchStatus> callback);

    void setCloudSwitchStatus(int moduleId, boolean switchState, boolean needSync, Callback<Boolean> callback);

    void setIdentifier(IIdentifierInter identifier);

    /**
     * Unlike setCloudSwitchStatus, this call takes no needSync flag.
     */
    void setSwitchStatusWithoutSyncSDK(int moduleId, boolean switchState, Callback<Boolean> callback);

    void setWlanAndBluetoothAuthorize(boolean authorize, Callback<Boolean> callback);
}
