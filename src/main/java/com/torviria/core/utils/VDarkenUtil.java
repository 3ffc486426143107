package com.torviria.core.utils;

import android.content.Context;

/**
 * Icons are darkened in night mode, unless the system darkens the whole screen (its own night
 * mode, which darkens drawn content already).
 */
public class VDarkenUtil {

    public static boolean needsDarkenEffect(Context context) {
        return VThemeIconUtils.isNightMode(context)
                && !"yes".equals(VSystemPropertiesUtils.get("persist.vivo.night_mode.force_dark", "no"));
    }
}
