/*
 * Reads and writes Android system properties through reflection on android.os.SystemProperties.
 * Each reflection failure becomes a logged error and a fallback value: an empty string, the
 * caller's default, or nothing for set. The two private boolean helpers, and the public flags
 * built on them, read through these methods. Static Method fields hold the looked-up methods, but
 * only the single-argument get is reused across calls.
 */
package com.vivo.recordbase.core.utils;

import java.lang.reflect.Method;

public class SystemPropertyUtils {
    /**
     * Stays set after its first successful lookup. The other two fields are looked up again on
     * every call.
     */
    private static Method getPropertyMethod = null;
    private static Method getPropertyWithDefaultMethod = null;
    private static Method setPropertyMethod = null;

    public static String getPropertyOrEmpty(String key) {
        String str2 = "";
        try {
            Class<?> forName = Class.forName("android.os.SystemProperties");
            if (getPropertyMethod == null) {
                // getMethod finds only public methods, while the other lookups use
                // getDeclaredMethod. Any failure here returns "".
                getPropertyMethod = forName.getMethod("get", new Class[]{String.class});
            }
            getPropertyMethod.setAccessible(true);
            return (String) getPropertyMethod.invoke(null, new Object[]{key});
        } catch (Exception e) {
            RecorderLog.logError("SR/SystemPropertyUtils", "get:" + e);
            return str2;
        }
    }

    public static String getPropertyOrDefault(String key, String defaultValue) {
        return readSystemProperty(key, defaultValue);
    }

    /**
     * getInt itself returns defaultValue when the property is missing or not numeric; reflection failures
     * also return defaultValue.
     */
    public static int getIntProperty(String key, int defaultValue) {
        int i2 = defaultValue;
        try {
            return ((Integer) Class.forName("android.os.SystemProperties").getMethod("getInt", new Class[]{String.class, Integer.TYPE}).invoke(null, new Object[]{key, Integer.valueOf(defaultValue)})).intValue();
        } catch (Exception e) {
            RecorderLog.logError("SR/SystemPropertyUtils", "getInt:" + e);
            return i2;
        }
    }

    /**
     * Unlike getPropertyOrEmpty, this looks up the Method again on every call. The defaultValue is
     * returned both by the platform and on failure, and may be null.
     */
    public static String readSystemProperty(String key, String defaultValue) {
        String str3 = defaultValue;
        RecorderLog.debugTagged("SR/SystemPropertyUtils", "getSystemProperties  key = " + key + " ,defaultValue=" + str3);
        try {
            Class forName = Class.forName("android.os.SystemProperties");
            getPropertyWithDefaultMethod = forName.getDeclaredMethod("get", new Class[]{String.class, String.class});
            return (String) getPropertyWithDefaultMethod.invoke(null, new Object[]{key, str3});
        } catch (Exception e) {
            RecorderLog.logError("SR/SystemPropertyUtils", "getSystemProperties exception, e = " + e);
            return str3;
        }
    }

    public static boolean isDebugLogEnabled() {
        // True when the first property is "yes" in any case, or when the second reads as the
        // integer 1.
        if (isPropertyYes("persist.sys.log.ctrl") || isPropertyOne("debug.MB.running")) {
            return true;
        }
        return false;
    }

    public static boolean isMtkSolution() {
        // The value read, with "unknown" passed as the fallback, must equal "MTK" ignoring case.
        return ReflectUtils.getSystemPropertyOrUnknown("ro.vivo.product.solution", "unknown").equalsIgnoreCase("MTK");
    }

    private static boolean isPropertyYes(String key) {
        // A failed read gives "" and so false.
        return "yes".equalsIgnoreCase(getPropertyOrEmpty(key));
    }

    private static boolean isPropertyOne(String key) {
        // A missing, non-numeric or unreadable property becomes 0 and so false.
        return getIntProperty(key, 0) == 1;
    }

    public static void setSystemProperty(String key, String value) {
        String str3 = value;
        RecorderLog.debugTagged("SR/SystemPropertyUtils", "setSystemProperties  key = " + key + " ,value=" + str3);
        try {
            // A failed set is only logged; the caller gets no signal.
            setPropertyMethod = Class.forName("android.os.SystemProperties").getDeclaredMethod("set", new Class[]{String.class, String.class});
            setPropertyMethod.setAccessible(true);
            setPropertyMethod.invoke(null, new Object[]{key, str3});
        } catch (Exception e) {
            RecorderLog.logError("SR/SystemPropertyUtils", "setSystemProperties exception, e = " + e);
        }
        // Reads the key back with a null default to log the value now in effect, whether or not
        // the set worked.
        RecorderLog.debugTagged("SR/SystemPropertyUtils", "setSystemProperties  get = " + getPropertyOrDefault(key, null));
    }
}
