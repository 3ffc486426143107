/*
 * Reports whether the device's overseas property reads "yes", in any letter case. It calls the
 * hidden SystemProperties.get through reflection and caches the answer in a static flag.
 */
package com.evmerel.cloud.syncsdk.util;

import java.lang.reflect.Method;

public class SystemPropertiesReflectHelper {
    private static final String TAG = "SystemPropertiesReflectHelper";
    private static final String PROP_OVERSEAS = "ro.vivo.product.overseas";
    private static final byte[] sLock = new byte[0];
    /**
     * Holds -1 until first computed, then 1 for yes or 0 otherwise; volatile so the written value
     * is visible to other threads.
     */
    private static volatile int cachedExportFlag = -1;

    private static String getProperty(String key, String defaultVal) {
        Class clazz = null;
        String result = "";
        try {
            clazz = Class.forName("android.os.SystemProperties");
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }
        if (clazz == null) {
            // If either reflective step fails, the result is an empty string, not defaultVal,
            // which isExport then treats as not overseas.
            return result;
        }

        try {
            Method method = clazz.getDeclaredMethod("get", String.class, String.class);
            result = (String) method.invoke(null, key, defaultVal);
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }
        return result;
    }

    public static boolean isExport() {
        if (SystemPropertiesReflectHelper.cachedExportFlag == -1) {
            synchronized (sLock) {
                if (StringUtil.equalsIgnoreCase(getProperty(PROP_OVERSEAS, "no"), "yes")) {
                    SystemPropertiesReflectHelper.cachedExportFlag = 1;
                } else {
                    SystemPropertiesReflectHelper.cachedExportFlag = 0;
                }
            }
        }

        return (SystemPropertiesReflectHelper.cachedExportFlag == 1);
    }
}
