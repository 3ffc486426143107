/*
 * Reads system properties by calling the hidden SystemProperties.get(String, String) by
 * reflection, giving the default on any failure. An int variant parses the resulting string.
 */
package com.torviria.core.utils;

import android.util.Log;

import java.lang.reflect.Method;

/**
 * Reads system properties (android.os.SystemProperties is hidden, so it is reached by reflection).
 */
public class VSystemPropertiesUtils {

    private static final String TAG = "VSystemPropertiesUtils";

    public static String get(String key, String def) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class, String.class);
            Object value = get.invoke(null, key, def);
            return value == null ? def : (String) value;
        } catch (Throwable e) {
            Log.w(TAG, "get " + key + " failed: " + e);
            return def;
        }
    }

    public static int get(String key, int def) {
        // The default travels as its own string, so a missing key parses back to def. A value that
        // is not a number, such as abc, also gives def.
        String value = get(key, String.valueOf(def));
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
