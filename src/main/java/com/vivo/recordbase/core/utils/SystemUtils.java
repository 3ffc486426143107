package com.vivo.recordbase.core.utils;

import android.content.Context;

import app.PlaybackManager;
import com.evmerel.cloud.coresdk.util.DevicePolicy;

/**
 * System checks for cloud sync. Written for the sync gate (no file of the first commit holds it):
 * a customized device whose restriction policy forbids backup keeps sync off.
 */
public class SystemUtils {
    private static final String TAG = "SR/SystemUtils";

    /** True when the device policy takes the common rights away (policy state "forbidden"). */
    public static boolean isSyncRestricted() {
        Context context = PlaybackManager.getInstance().getApplication();
        DevicePolicy.getInstance().checkPolicy(context);
        boolean restricted = !DevicePolicy.getInstance().isCommonRights();
        Logger.debugTagged(TAG, "isSyncRestricted=" + restricted);
        return restricted;
    }
}
