package com.torviria.core.utils;

import android.util.Log;

/**
 * Log entry of the design toolkit: every widget writes through here under one prefix, and the
 * widgets test {@link #sIsDebugOn} before building a debug message.
 */
public class VLogUtils {

    private static final String PREFIX = "TorviRia/";

    /** Debug logs are written only when the system log switch is on. */
    public static boolean sIsDebugOn = "yes".equals(VSystemPropertiesUtils.get("persist.sys.log.ctrl", "no"));

    public static void v(String tag, String msg) {
        if (sIsDebugOn) {
            Log.v(PREFIX + tag, msg);
        }
    }

    public static void d(String msg) {
        d("", msg);
    }

    public static void d(String tag, String msg) {
        if (sIsDebugOn) {
            Log.d(PREFIX + tag, msg);
        }
    }

    public static void d(String tag, String msg, Exception e) {
        if (sIsDebugOn) {
            Log.d(PREFIX + tag, msg, e);
        }
    }

    public static void i(String msg) {
        i("", msg);
    }

    public static void i(String tag, String msg) {
        Log.i(PREFIX + tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(PREFIX + tag, msg);
    }

    public static void e(String msg) {
        e("", msg);
    }

    public static void e(String tag, String msg) {
        Log.e(PREFIX + tag, msg);
    }

    public static void e(String tag, String msg, Exception e) {
        Log.e(PREFIX + tag, msg, e);
    }
}
