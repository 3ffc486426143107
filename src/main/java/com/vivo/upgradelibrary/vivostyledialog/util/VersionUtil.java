/*
 * Reads the ROM version property by reflection on android.os.SystemProperties, parses it to a
 * float, caches it, and offers checks against that value.
 */
package com.vivo.upgradelibrary.vivostyledialog.util;

import android.text.TextUtils;

import com.vivo.upgradelibrary.common.log.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class VersionUtil {
    /**
     * A value of -1 means not yet known, and any positive value is returned at once without
     * reading the properties again.
     */
    private static float cachedVersion = -1.0f;

    public static float getRomVersion() {
        if (cachedVersion > 0) {
            return cachedVersion;
        }
        String os = getSystemProperty("ro.vivo.os.version", null);
        String sr = getSystemProperty("ro.vivo.os.build.display.id", null);
        if (!TextUtils.isEmpty(os)) {
            // Builds reporting 2.5 with a 2.5.1 display id are treated as 2.51
            if ("2.5".equals(os) && !TextUtils.isEmpty(sr) && sr.endsWith("2.5.1")) {
                // This value is returned without caching, so on such builds every call reads both
                // properties again.
                return 2.51f;
            }
            try {
                // "3.0" parses to 3.0, while text like "3.x" throws, is logged and leaves the
                // cache at -1, which is then returned.
                cachedVersion = Float.parseFloat(os);
            } catch (Exception e) {
                Logger.error("VersionUtil", "parseFloat error :romVersion is " + os);
                Logger.logException("VersionUtil", "Exception:" + e, e);
            }
        }
        return cachedVersion;
    }

    /**
     * Returns an empty string when the class or its get method can't be reached or invoked.
     * Otherwise it returns whatever get gives for the key, here with a null default.
     */
    private static String getSystemProperty(String key, String defValue) {
        Class<?> sPropsClass = null;
        try {
            sPropsClass = Class.forName("android.os.SystemProperties");
        } catch (Exception e) {
            Logger.logException("VersionUtil", "Exception:" + e, e);
        }
        if (sPropsClass == null) {
            return "";
        }
        String value = "";
        try {
            Method method = sPropsClass.getDeclaredMethod("get", String.class, String.class);
            // get is static, so the receiver is null.
            value = (String) method.invoke(null, key, defValue);
        } catch (NoSuchMethodException e) {
            Logger.logException("VersionUtil", "Exception:" + e, e);
        } catch (IllegalArgumentException e) {
            Logger.logException("VersionUtil", "Exception:" + e, e);
        } catch (IllegalAccessException e) {
            Logger.logException("VersionUtil", "Exception:" + e, e);
        } catch (InvocationTargetException e) {
            Logger.logException("VersionUtil", "Exception:" + e, e);
        }
        return value;
    }

    public static void resetVersionCache() {
        // This clears the cached value so the next query reads the version again.
        cachedVersion = -1.0f;
    }

    public static boolean isOs251Build() {
        // Exact float comparison holds because getRomVersion returns this same literal for such
        // builds.
        return getRomVersion() == 2.51f;
    }

    public static boolean isOs3OrLater() {
        // An unknown version is -1, so this is false.
        return getRomVersion() >= 3.0f;
    }
}
