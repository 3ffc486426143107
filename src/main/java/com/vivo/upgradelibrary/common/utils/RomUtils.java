package com.vivo.upgradelibrary.common.utils;

import android.os.Build;

/**
 * Whether the device runs the maker's ROM, whose system dialog styles the upgrade dialogs use.
 */
public final class RomUtils {
    private RomUtils() {
    }

    public static boolean isCompatibleRom() {
        return "vivo".equalsIgnoreCase(Build.MANUFACTURER) || "vivo".equalsIgnoreCase(Build.BRAND);
    }
}
