/*
 * Scales by the density of the given context's display metrics, or of the system resources when
 * the context is null. Adding 0.5 before the int cast rounds positive results to the nearest whole
 * number.
 */
package com.torviria.core.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Converts between dp, sp and pixels.
 */
public class VPixelUtils {

    private static DisplayMetrics metrics(Context context) {
        return context != null ? context.getResources().getDisplayMetrics() : Resources.getSystem().getDisplayMetrics();
    }

    public static int dp2Px(float dp) {
        return dp2Px(null, dp);
    }

    public static int dp2Px(Context context, float dp) {
        // For example, 16dp at density 2.75 is 44.0, and 44.0 + 0.5 truncates to 44.
        return (int) (dp * metrics(context).density + 0.5f);
    }

    public static int px2dp(float px) {
        return (int) (px / metrics(null).density + 0.5f);
    }

    public static int px2sp(Context context, float px) {
        // scaledDensity includes the user's font scale, so the same px gives fewer sp at larger
        // font settings.
        return (int) (px / metrics(context).scaledDensity + 0.5f);
    }
}
