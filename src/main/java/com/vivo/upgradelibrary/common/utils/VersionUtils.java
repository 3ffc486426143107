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

    /**
     * Notification channels exist (Android 8, API 26, and later).
     */
    public static boolean isAndroid8OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /**
     * The Android 7 notification layout (API 24 and later), which shows the time and a sub text.
     */
    public static boolean isNewNotificationStyle() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    /**
     * From Android 7 the system already heads a notification with the app name, so the title that
     * repeats it is left out.
     */
    public static boolean hideNotificationTitle() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }
}
