/*
 * Reads device-type and system-property strings through reflection on platform classes that the
 * public SDK hides, logging each failure and returning a fallback instead of throwing. isPad and
 * getFtDeviceInfoDeviceType query the same device-info getter; the other two go through the static
 * get methods of SystemProperties.
 */
package app.util2;

import android.text.TextUtils;

import java.lang.reflect.Method;

public class SystemPropUtils {

    public static String getFtDeviceInfoDeviceType() {
        Object deviceType = "";
        try {
            Class<?> cls = Class.forName("android.util.FtDeviceInfo");
            // Any failure, including a missing class or method, keeps the empty string.
            deviceType = (String) cls.getDeclaredMethod("getDeviceType", new Class[0]).invoke(cls.newInstance(), new Object[0]);
        } catch (Throwable throwable) {
            VLogUtils2.errorWithThrowable("SystemProUtils", "getFtDeviceInfoDeviceType", throwable);
        }
        VLogUtils2.debugIfEnabled("SystemProUtils", "getFtDeviceInfoDeviceType mFeatureType : " + deviceType);
        return (String) deviceType;
    }

    public static String getSystemPropertiesDeviceType() {
        Object deviceType = "";
        try {
            Class<?> cls = Class.forName("android.os.SystemProperties");
            // The get method is static, so the class object passed as receiver is ignored.
            deviceType = (String) cls.getDeclaredMethod("get", String.class).invoke(cls, "ro.vivo.device.type");
        } catch (Throwable throwable) {
            VLogUtils2.errorWithThrowable("SystemProUtils", "getSystemPropertiesDeviceType", throwable);
        }
        VLogUtils2.debugIfEnabled("SystemProUtils", "getSystemPropertiesDeviceType  mFeatureType : " + deviceType);
        return (String) deviceType;
    }

    public static String getSystemProperty(String key, String defaultValue) {
        String value = "";
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method declaredMethod = clazz.getDeclaredMethod("get", String.class, String.class);
            declaredMethod.setAccessible(true);
            // On failure value stays empty, so the caller gets an empty string rather than
            // defaultValue. Only VLogUtils2.error is used here, and it doesn't read the debug
            // flag, so VLogUtils2 can call this method from its own static initializer.
            value = (String) declaredMethod.invoke(null, key, defaultValue);
        } catch (Exception e) {
            VLogUtils2.error("SystemProUtils", "[getSystemProperty] string" + ' ' + "e = " + e.toString());
        }
        // All spaces are stripped, e.g. " 1 " becomes "1".
        return value != null ? value.replace(" ", "") : "";
    }

    public static boolean isPad() {
        try {
            Class<?> clazz = Class.forName("android.util.FtDeviceInfo");
            String type = (String) clazz.getDeclaredMethod("getDeviceType").invoke(clazz.newInstance());
            // Only the exact type "tablet" counts; a null type or any exception gives false.
            if (TextUtils.equals(type, "tablet")) {
                VLogUtils2.debugIfEnabled("SystemProUtils", "isPad:true");
                return true;
            }
        } catch (Exception e) {
            VLogUtils2.errorWithThrowable("SystemProUtils", "isPad", e);
        }
        VLogUtils2.debugIfEnabled("SystemProUtils", "isPad:false");
        return false;
    }
}
