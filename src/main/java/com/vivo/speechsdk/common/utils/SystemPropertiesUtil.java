/*
 * Reads an Android system property by calling the hidden SystemProperties.get through reflection;
 * any failure is logged as a warning and the caller's default comes back instead of an exception.
 */
package com.vivo.speechsdk.common.utils;

import java.lang.reflect.Method;

/**
 * 读取系统属性(android.os.SystemProperties 为隐藏接口, 通过反射调用)
 */
public class SystemPropertiesUtil {

    /** The default when the property is unset or can't be read. */
    public static String getSystemProperty(String key, String defValue) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getDeclaredMethod("get", String.class, String.class);
            String value = (String) get.invoke(null, key, defValue);
            return value == null ? defValue : value;
        } catch (Exception e) {
            LogUtil.w("SystemPropertiesUtil", "get " + key + " failed " + e.getMessage());
            return defValue;
        }
    }
}
