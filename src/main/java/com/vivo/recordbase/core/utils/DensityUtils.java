/*
 * Converts between dp, sp and pixels and reads screen sizes from the context's display metrics. An
 * instance reads the metrics once, when it is built; getInstance and from build a new one on every
 * call. The static methods read the metrics again on each call. The dp conversions round half up
 * by adding 0.5 before the int cast; toPx only truncates.
 */
package com.vivo.recordbase.core.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * dp / sp / px conversions and screen sizes, from the context's display metrics.
 */
public class DensityUtils {
    /**
     * Filled in the constructor, so getDensity and getScreenWidth report the metrics seen when the
     * instance was made.
     */
    private final DisplayMetrics metrics;

    private DensityUtils(Context context) {
        metrics = context.getResources().getDisplayMetrics();
    }

    public static DensityUtils getInstance(Context context) {
        return new DensityUtils(context);
    }

    public static DensityUtils from(Context context) {
        return new DensityUtils(context);
    }

    public float getDensity() {
        return metrics.density;
    }

    public int getScreenWidth() {
        return metrics.widthPixels;
    }

    public static int dpToPx(Context context, float dp) {
        // Worked example: 10 dp at density 2.75 gives 27.5, plus 0.5 is 28.0, so 28 px. dp2px,
        // dp2Px, dip2px and dpToPixels all return this same value.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dp2Px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dpToPixels(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int px2dp(Context context, float px) {
        // This is the inverse of dpToPx with the same rounding: 28 px at density 2.75 gives 10.18,
        // plus 0.5 is 10.68, so 10 dp.
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** sp to px, truncated. */
    public static int toPx(Context context, float sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics());
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        // getIdentifier returns 0 when the platform has no dimen with this name, and the method
        // then gives 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
