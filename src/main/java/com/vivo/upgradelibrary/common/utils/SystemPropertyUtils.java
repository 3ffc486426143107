/*
 * Reads system properties through reflective calls to the hidden SystemProperties.get, either as
 * strings or parsed as ints; every failure falls back to the default the caller gave.
 */
package com.vivo.upgradelibrary.common.utils;

import com.vivo.upgradelibrary.common.log.Logger;

import java.lang.reflect.Method;

/**
 * Reads the device's system properties (android.os.SystemProperties, hidden from apps, through
 * reflection); the default comes back when the property is unset or cannot be read.
 */
public final class SystemPropertyUtils {
    private static final String TAG = "SystemProperties";
    /**
     * Looked up on first use and then reused; if two threads race here, each looks it up and
     * stores an equal Method.
     */
    private static volatile Method getMethod;

    private SystemPropertyUtils() {
    }

    public static String getSystemProperty(String key, String defValue) {
        try {
            if (getMethod == null) {
                getMethod = Class.forName("android.os.SystemProperties").getMethod("get", String.class, String.class);
            }
            Object value = getMethod.invoke(null, key, defValue);
            return value == null ? defValue : (String) value;
        } catch (Throwable e) {
            Logger.debug(TAG, "get " + key + " failed: " + e);
            // Any throwable ends here, from a missing class or method to a result that is not a
            // String.
            return defValue;
        }
    }

    public static int getSystemPropertyInt(String key, int defValue) {
        // An empty default sends an unset or unreadable property to defValue; " 42 " parses to 42,
        // while "abc" gives defValue.
        String value = getSystemProperty(key, "");
        if (value == null || value.isEmpty()) {
            return defValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }
}
