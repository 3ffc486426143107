package com.vivo.recordbase.core.utils;

import android.content.Context;

/**
 * Settings the list screen writes around a restore from the trash.
 */
public class SettingUtils {
    private static final String RESTORE_FLAG_KEY = "restore_flag";

    public static void setRestoreFlag(Context context, boolean restoring) {
        SoundRecordSPUtils.putBooleanValue(context, RESTORE_FLAG_KEY, restoring);
    }
}
