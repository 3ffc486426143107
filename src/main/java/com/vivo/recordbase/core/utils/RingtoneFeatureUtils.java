package com.vivo.recordbase.core.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

/**
 * Whether a recording can be made a system sound here. Each tone is written to the system settings
 * (RingtoneManager / Settings.System), which needs the "modify system settings" grant; a message
 * tone also needs a device that sends messages.
 */
public final class RingtoneFeatureUtils {
    private static final RingtoneFeatureUtils INSTANCE = new RingtoneFeatureUtils();

    private RingtoneFeatureUtils() {
    }

    public static RingtoneFeatureUtils getInstance() {
        return INSTANCE;
    }

    public boolean canSetAlarmTone(Context context) {
        return Settings.System.canWrite(context);
    }

    public boolean canSetMessageTone(Context context) {
        return Settings.System.canWrite(context)
                && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY_MESSAGING);
    }
}
