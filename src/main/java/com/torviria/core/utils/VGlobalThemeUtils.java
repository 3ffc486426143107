package com.torviria.core.utils;

import android.content.Context;
import android.provider.Settings;

/**
 * The system's global theme: when one is applied, widgets take the theme's resources (from the
 * framework package, by name) in place of their own.
 */
public class VGlobalThemeUtils {

    private static final String GLOBAL_THEME_KEY = "vivo_global_theme_applied";

    public static boolean isApplyGlobalTheme(Context context) {
        if (context == null) {
            return false;
        }
        return Settings.System.getInt(context.getContentResolver(), GLOBAL_THEME_KEY, 0) == 1;
    }

    public static int getGlobalIdentifier(Context context, String name, String type, String packageName) {
        if (context == null) {
            return 0;
        }
        return context.getResources().getIdentifier(name, type, packageName);
    }

    /** The theme's resource of that name (type taken from resId) when a theme is applied, else resId. */
    public static int getGlobalIdentifier(Context context, int resId, boolean isApplyGlobalTheme, String name) {
        if (!isApplyGlobalTheme || context == null || !VResUtils.isAvailableResId(resId)) {
            return resId;
        }
        String type;
        try {
            type = context.getResources().getResourceTypeName(resId);
        } catch (android.content.res.Resources.NotFoundException e) {
            return resId;
        }
        return getGlobalIdentifier(context, resId, true, name, type, "vivo");
    }

    public static int getGlobalIdentifier(Context context, int resId, boolean isApplyGlobalTheme, String name, String type, String packageName) {
        if (!isApplyGlobalTheme || context == null) {
            return resId;
        }
        int globalId = getGlobalIdentifier(context, name, type, packageName);
        return globalId != 0 ? globalId : resId;
    }
}
