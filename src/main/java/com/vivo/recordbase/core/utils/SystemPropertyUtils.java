package com.vivo.recordbase.core.utils;

import java.lang.reflect.Method;

public class SystemPropertyUtils {
    private static Method getPropertyMethod = null;
    private static Method getPropertyWithDefaultMethod = null;
    private static Method setPropertyMethod = null;

    /**
     * Returns "" on any reflection failure rather than null. The Method is cached in a static
     * field without synchronization.
     */
    public static String getPropertyOrEmpty(String str) {
        String str2 = "";
        try {
            Class<?> forName = Class.forName("android.os.SystemProperties");
            if (getPropertyMethod == null) {
                getPropertyMethod = forName.getMethod("get", new Class[]{String.class});
            }
            getPropertyMethod.setAccessible(true);
            return (String) getPropertyMethod.invoke(null, new Object[]{str});
        } catch (Exception e) {
            RecorderLog.logError("SR/SystemPropertyUtils", "get:" + e);
            return str2;
        }
    }

    public static String getPropertyOrDefault(String str, String str2) {
        return readSystemProperty(str, str2);
    }

    /**
     * getInt itself returns i when the property is missing or not numeric; reflection failures
     * also return i.
     */
    public static int getIntProperty(String str, int i) {
        int i2 = i;
        try {
            return ((Integer) Class.forName("android.os.SystemProperties").getMethod("getInt", new Class[]{String.class, Integer.TYPE}).invoke(null, new Object[]{str, Integer.valueOf(i)})).intValue();
        } catch (Exception e) {
            RecorderLog.logError("SR/SystemPropertyUtils", "getInt:" + e);
            return i2;
        }
    }

    /**
     * Unlike getPropertyOrEmpty, this looks up the Method again on every call. The default str2 is
     * returned both by the platform and on failure, and may be null.
     */
    public static String readSystemProperty(String str, String str2) {
        String str3 = str2;
        RecorderLog.debugTagged("SR/SystemPropertyUtils", "getSystemProperties  key = " + str + " ,defaultValue=" + str3);
        try {
            Class forName = Class.forName("android.os.SystemProperties");
            getPropertyWithDefaultMethod = forName.getDeclaredMethod("get", new Class[]{String.class, String.class});
            return (String) getPropertyWithDefaultMethod.invoke(null, new Object[]{str, str3});
        } catch (Exception e) {
            RecorderLog.logError("SR/SystemPropertyUtils", "getSystemProperties exception, e = " + e);
            return str3;
        }
    }

    /**
     * Debug logging is on when persist.sys.log.ctrl is "yes" (any case) or debug.MB.running is 1.
     */
    public static boolean isDebugLogEnabled() {
        if (isPropertyYes("persist.sys.log.ctrl") || isPropertyOne("debug.MB.running")) {
            return true;
        }
        return false;
    }

    public static boolean isMtkSolution() {
        return ReflectUtils.getSystemPropertyOrUnknown("ro.vivo.product.solution", "unknown").equalsIgnoreCase("MTK");
    }

    private static boolean isPropertyYes(String str) {
        return "yes".equalsIgnoreCase(getPropertyOrEmpty(str));
    }

    private static boolean isPropertyOne(String str) {
        return getIntProperty(str, 0) == 1;
    }

    /**
     * Setting a property can fail for lack of permission; such failures are only logged. The value
     * is read back afterwards and logged, so the log shows whether the write took effect.
     */
    public static void setSystemProperty(String str, String str2) {
        String str3 = str2;
        RecorderLog.debugTagged("SR/SystemPropertyUtils", "setSystemProperties  key = " + str + " ,value=" + str3);
        try {
            setPropertyMethod = Class.forName("android.os.SystemProperties").getDeclaredMethod("set", new Class[]{String.class, String.class});
            setPropertyMethod.setAccessible(true);
            setPropertyMethod.invoke(null, new Object[]{str, str3});
        } catch (Exception e) {
            RecorderLog.logError("SR/SystemPropertyUtils", "setSystemProperties exception, e = " + e);
        }
        RecorderLog.debugTagged("SR/SystemPropertyUtils", "setSystemProperties  get = " + getPropertyOrDefault(str, null));
    }
}
