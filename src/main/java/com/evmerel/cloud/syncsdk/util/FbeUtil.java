/*
 * Uses reflection to create a device-protected storage context and to read system properties, and
 * reports whether the property "ro.crypto.type" equals "file".
 */
package com.evmerel.cloud.syncsdk.util;

import android.content.Context;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class FbeUtil {
    private final static String TAG = "FbeUtil";

    private static final String Crypto_TYPE = "ro.crypto.type";

    private static final String UNKNOW = "unkown";

    /**
     * 创建DEContext
     */
    public static Context createDeviceProtectedStorageContext(Context context) {
        // If the reflective lookup or call fails, the error is logged and the context passed in is
        // returned unchanged.
        try {
            Method method = Context.class.getMethod("createDeviceProtectedStorageContext");
            context = (Context) method.invoke(context);
        } catch (Exception e) {
            LogUtil.e(TAG, "createDeviceProtectedStorageContext e : " + e);
        }
        return context;
    }

    /**
     * 通过SystemProperties反射来获取SystemProperties Key对应的value值
     */
    public static String getSystemPropertiesValue(String key, String defaultValue) {
        // An empty string is returned when the SystemProperties class or its get method cannot be
        // reached; defaultValue only applies when the call itself succeeds.
        String value = "";
        Class<?> c = null;
        try {
            c = Class.forName("android.os.SystemProperties");
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        if (null == c) {
            return value;
        }

        try {
            Method method = c.getDeclaredMethod("get", String.class, String.class);
            // get is static, so invoke is given a null receiver.
            value = (String) method.invoke(null, key, defaultValue);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return value;
    }

    public static final boolean isFbe() {
        boolean isFbeProj = false;
        try {
            // The default "unkown" never equals "file", so an unset property, a failed lookup or
            // any other value all give false.
            if ("file".equals(getSystemPropertiesValue(Crypto_TYPE, UNKNOW))) {
                isFbeProj = true;
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "isFbe e : " + e);
            isFbeProj = false;
        }
        LogUtil.d(TAG, "isFbeProj : " + isFbeProj);
        return isFbeProj;
    }
}
