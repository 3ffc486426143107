package com.torviria.core.utils;

import java.lang.reflect.Method;

/**
 * Asks the ROM for a high screen refresh rate during an animation (its RefreshRateAdjuster,
 * hidden: reached by reflection). acquire gives a handle to release, or -1 where the ROM has
 * none.
 */
public class RefreshRateRequester {

    private static final String TAG = "RefreshRateRequester";
    private static final String ADJUSTER = "android.view.RefreshRateAdjuster";

    public static long acquire(String type, String reason, int rate, int minRate, int duration, int a, int b, int c,
                               int d, int e, int f, int g, int h, int i) {
        try {
            Class<?> clazz = Class.forName(ADJUSTER);
            Method method = clazz.getMethod("acquire", String.class, String.class, int.class, int.class, int.class,
                    int.class, int.class, int.class, int.class, int.class, int.class, int.class, int.class, int.class);
            Object handle = method.invoke(null, type, reason, rate, minRate, duration, a, b, c, d, e, f, g, h, i);
            return handle instanceof Long ? (Long) handle : -1L;
        } catch (Throwable t) {
            VLogUtils.d(TAG, "acquire: " + t);
            return -1L;
        }
    }

    public static void release(long handle) {
        if (handle < 0) {
            return;
        }
        try {
            Class.forName(ADJUSTER).getMethod("release", long.class).invoke(null, handle);
        } catch (Throwable t) {
            VLogUtils.d(TAG, "release: " + t);
        }
    }
}
