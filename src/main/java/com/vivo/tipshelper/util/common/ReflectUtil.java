/*
 * Reaches hidden or vendor-specific platform methods through reflection: typed readers for
 * android.os.SystemProperties, plus setters for window slide, view night mode and WebSettings
 * night mode. Each method catches every exception and logs it through SLog, so callers get a
 * default value or no effect instead of a crash.
 */
package com.vivo.tipshelper.util.common;

import android.app.AlertDialog;
import android.view.View;
import android.webkit.WebSettings;

import java.lang.reflect.Method;

/**
 * 反射工具类.
 */
public final class ReflectUtil {
    private static final String TAG = "ReflectUtil";

    /**
     * Reads the property through SystemProperties.getInt, which gives def for an unset or
     * non-numeric value.
     */
    public static int getSystemProperties(String key, int def) {
        Object value = getSystemProperties("getInt", key, def);
        // The cast also holds on failure, because the fallback is def itself, boxed as an Integer.
        return ((Integer) value).intValue();
    }

    /**
     * Looks up methodName(String, int) for an Integer def and methodName(String, String) for any
     * other. Any failure returns def unchanged.
     */
    public static Object getSystemProperties(String methodName, String key, Object def) {
        Object value = def;
        try {
            Class<?> cla = Class.forName("android.os.SystemProperties");
            Method method = getObjectMethod(cla, methodName, String.class, def instanceof Integer ? int.class : String.class);
            // SystemProperties methods are static, so the receiver is null.
            value = method.invoke(null, key, def);
        } catch (Exception e) {
            SLog.e("ReflectUtil", e);
        }
        return value;
    }

    //获取系统属性
    public static String getSystemProperties(String key) {
        String str = null;
        try {
            Class<?> cla = Class.forName("android.os.SystemProperties");
            Method method = getObjectMethod(cla, "get", String.class);
            // Unlike the overloads that take a default, this returns null when reflection fails.
            str = (String) method.invoke(null, key);
        } catch (Exception e) {
            SLog.e("ReflectUtil", e);
        }
        return str;
    }

    //获取系统属性
    public static String getSystemProperties(String key, String def) {
        Object value = getSystemProperties("get", key, def);
        return (String) value;
    }

    /**
     * Private constructor, so the class cannot be instantiated from outside.
     */
    private ReflectUtil() {
    }

    /**
     * disable the window slide.
     */
    public static void disableWindowSlide(AlertDialog dialog) {
        Class cls = dialog.getClass();
        try {
            // getMethod finds only public methods, including inherited ones, so the dialog's
            // runtime class or one of its superclasses must declare a public
            // setWindowSlide(boolean).
            cls.getMethod("setWindowSlide", new Class[]{Boolean.TYPE}).invoke(dialog, new Object[]{false});
        } catch (Exception e) {
            SLog.e("ReflectUtil", " " + e.getMessage());
        }
    }

    /**
     * Use reflection to get the method
     */
    public static Method getObjectMethod(Class<?> clazz, String method_str, Class<?>... parameterTypes) throws NoSuchMethodException {
        // getDeclaredMethod searches only clazz itself and not its superclasses, so callers must
        // pass the declaring class; setAccessible lets non-public methods be invoked.
        Method method = clazz.getDeclaredMethod(method_str, parameterTypes);
        method.setAccessible(true);
        return method;
    }

    public static void setViewNightMode(View view,int nightmode) {
        try {
            Class<?> cla = Class.forName("android.view.View");
            // Looked up on View itself, so an instance of any View subclass can be passed.
            Method method = cla.getDeclaredMethod("setNightMode", Integer.TYPE);
            method.setAccessible(true);
            method.invoke(view, nightmode);
        } catch (Exception e) {
            SLog.e("ReflectUtil", "e = " + e.getMessage());
        }
    }

    public static void setWebViewDarkMode(WebSettings webSettings, int mode) {
        try {
            Class[] clsArray = {Integer.TYPE};
            Method method = WebSettings.class.getDeclaredMethod("setNightMode", clsArray);
            method.setAccessible(true);
            method.invoke(webSettings, Integer.valueOf(mode));
        } catch (Exception e) {
            SLog.e("ReflectUtil", "e = " + e.getMessage());
        }
    }

}
