/*
 * Reads an integer from Settings.System through the context's content resolver. It falls back to
 * def when the context is null or the read throws a SecurityException, which is logged.
 */
package com.torviria.core.utils;

import android.content.Context;
import android.provider.Settings;

/**
 * Reads Settings.System values.
 */
public class VSettingSystemUtils {

    public static int getInt(Context context, String name, int def) {
        if (context == null) {
            return def;
        }
        try {
            return Settings.System.getInt(context.getContentResolver(), name, def);
        } catch (SecurityException e) {
            VLogUtils.e("VSettingSystemUtils", "getInt " + name + ": " + e);
            return def;
        }
    }
}
