package com.vivo.upgradelibrary.common.utils;

import android.content.Context;
import android.content.res.Configuration;

import com.vivo.upgradelibrary.common.modulebridge.ModuleBridge;

/**
 * Device-form checks of the upgrade library.
 */
public final class DeviceUtils2 {
    private DeviceUtils2() {
    }

    /**
     * A tablet: the app's smallest screen width is at least 600dp.
     */
    public static boolean isPad() {
        Context context = ModuleBridge.getInstance().getContext();
        if (context == null) {
            return false;
        }
        Configuration configuration = context.getResources().getConfiguration();
        return configuration.smallestScreenWidthDp >= 600;
    }

    /** The ROM's name (ro.vivo.os.name), "Android" when the device has none. */
    public static String getOsName() {
        String name = ColorUtils2.getSystemProperty("ro.vivo.os.name", "");
        return name == null || name.isEmpty() ? "Android" : name;
    }

    /** The ROM's version number (ro.vivo.os.version, e.g. 13.0); 0 when the device has none. */
    public static float getOsVersion() {
        String version = ColorUtils2.getSystemProperty("ro.vivo.os.version", "");
        try {
            return version == null || version.isEmpty() ? 0f : Float.parseFloat(version.trim());
        } catch (NumberFormatException e) {
            return 0f;
        }
    }
}
