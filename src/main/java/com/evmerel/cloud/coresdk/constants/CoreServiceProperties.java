/*
 * Names the remote core service to bind to and the method names it accepts. Fields declared in an
 * annotation type are implicitly public static final, so these work as plain constants whatever
 * the SOURCE retention.
 */
package com.evmerel.cloud.coresdk.constants;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class CoreServiceProperties {
    @Retention(RetentionPolicy.SOURCE)
    public @interface PackageInfo {
        /**
         * CloudCoreControllerImpl.bindService passes this package and CLASS to the service manager
         * as the binding target.
         */
        String PACKAGE_NAME = "com.evmerel.cloud";
        String CLASS = "com.evmerel.cloud.coresdk.CloudCoreService";
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Method {
        String GET_CLOUD_SWITCH_STATE = "getCloudSwitchState";
        String SET_CLOUD_SWITCH_STATE = "setCloudSwitchState";
        String GET_STORAGE_SPACE_DETAIL = "getStorageSpaceDetail";
        String BEGIN_OLD_SYNC = "beginOldSync";
        String GET_CLOUD_MODULE_LIST = "getCloudModuleList";
        String SET_WLAN_AND_BLUETOOTH_AUTHORIZE = "setWlanAndBluetoothAuthorize";
        String SET_SWITCH_STATUS_WITHOUT_SYNCSDK = "setSwitchStatusWithoutSyncSDK";
    }
}
