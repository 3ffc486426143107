package com.torviria.widget.smartrefresh.util;

import android.content.res.Resources;

/**
 * Pixel and dp conversions at the screen's density.
 */
public class SmartUtil {
    private static final float DENSITY = Resources.getSystem().getDisplayMetrics().density;

    public static int dp2px(float dp) {
        return (int) (0.5f + dp * DENSITY);
    }

    public static float px2dp(int px) {
        return px / DENSITY;
    }
}
