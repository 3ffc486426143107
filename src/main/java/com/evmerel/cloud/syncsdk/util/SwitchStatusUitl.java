/*
 * Tracks each module's sync switch state in the SDK's shared preferences. A global system setting
 * serves as a fallback that can only turn a cached off state on.
 */
package com.evmerel.cloud.syncsdk.util;

import android.content.Context;
import android.provider.Settings;

import com.evmerel.cloud.syncsdk.SyncSdk;
import com.evmerel.cloud.syncsdk.util.sp.SdkSp;

public class SwitchStatusUitl {

    /**
     * 获取switch开关状态
     */
    public static boolean getModuleSettingStatus(int module) {
        if (SyncSdk.getInstance().getContext() == null) {
            return false;
        }
        return Settings.Global.getInt(SyncSdk.getInstance().getContext().getContentResolver(),
                "com.vivo.syncsdk.MODULE_SYNC_SWITCH_STATUS_" + module, 0) == 1;
    }

    //获得当前开关状态
    public static int getSwitchStatusFromCache(int module) {
        // A value of -1 means nothing is cached and is returned as is. Only a cached 0 is
        // rechecked against the global setting, and when that setting reads 1 the cache is
        // rewritten to 1.
        int switchValue = SdkSp.getInstance().getInt("com.vivo.syncsdk.MODULE_SYNC_SWITCH_STATUS_" + module, -1);
        if (switchValue == 0) {
            boolean defaultSwitchValue = getModuleSettingStatus(module);
            if (defaultSwitchValue) {
                switchValue = 1;
                setCloudSwitchStatus(module, true);
            }
        }
        return switchValue;
    }

    /**
     * 设置的同步状态
     */
    public static boolean setCloudSwitchStatus(int module, boolean isEnable) {
        // Module ids of zero or below are rejected without writing anything.
        if (module <= 0) {
            return false;
        }
        SdkSp.getInstance().putInt("com.vivo.syncsdk.MODULE_SYNC_SWITCH_STATUS_" + module, isEnable ? 1 : 0);
        // Enabling also records a separate flag that disabling leaves in place.
        if (isEnable) {
            //记录开关已经打开
            SdkSp.getInstance().putBoolean("com.vivo.syncsdk.OPEN_SWITCH_TAG" + module, true);
        }
        return true;

    }
}
