package com.vivo.upgradelibrary.common.utils;

import android.os.Build;

/**
 * Display conventions of the platform the library runs on.
 */
public final class ScreenUtils {
    private ScreenUtils() {
    }

    /**
     * File sizes count in units of 1000 bytes from Android 8.0 on (as the system's own Formatter
     * does), in units of 1024 before.
     */
    public static boolean isDecimalUnit() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }
}
