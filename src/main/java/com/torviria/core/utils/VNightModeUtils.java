package com.torviria.core.utils;

import android.content.Context;

/**
 * Whether the app shows in night mode.
 */
public class VNightModeUtils {

    public static boolean isNightMode(Context context) {
        return VThemeIconUtils.isNightMode(context);
    }
}
