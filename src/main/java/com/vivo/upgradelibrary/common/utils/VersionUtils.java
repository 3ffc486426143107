package com.vivo.upgradelibrary.common.utils;

import android.os.Build;

/**
 * Platform-version checks of the upgrade library.
 */
public final class VersionUtils {
    private VersionUtils() {
    }

    public static boolean isBelowApi21() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
    }
}
