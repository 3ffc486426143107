/*
 * Two reflection helpers that report failure through their return value, null or false, plus a log
 * line, instead of throwing.
 */
package com.android.bbksoundrecorder.utils;

import android.content.Context;
import android.view.accessibility.AccessibilityManager;

import com.vivo.recordbase.core.utils.RecorderLog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ReflectBaseUtils {

    private static final String TAG = "SR/ReflectBaseUtils";

    public static Object getStaticField(String className, String resName) {
        Object value = null;
        try {
            // Class.getField finds only public fields, including inherited ones, and get(null)
            // reads a static value. A missing class or field, or a non-static field, is logged and
            // yields null.
            Class theclass = Class.forName(className);
            Field field = theclass.getField(resName);
            value = field.get(null);
        } catch (Exception e) {
            RecorderLog.logErrorWithThrowable(TAG,
                    "getField Error : className = " + className + "; resName = " + resName, e);
        }
        return value;
    }

    /**
     * 反射获取辅助的无障碍功能开关值
     */
    public static boolean isHighContrastTextEnabled(Context context) {
        try {
            // The method is looked up by name at run time. If it is absent, or the service lookup
            // gives null, the exception is logged and false is returned.
            AccessibilityManager accessibilityManager = (AccessibilityManager) context.
                    getSystemService(Context.ACCESSIBILITY_SERVICE);
            Method isHighContrastTextEnabledMethod = AccessibilityManager.class.
                    getMethod("isHighContrastTextEnabled", new Class<?>[]{});
            Object realSwitch =
                    isHighContrastTextEnabledMethod.invoke(accessibilityManager, new Object[]{});
            return (boolean) realSwitch;
        } catch (Exception e) {
            RecorderLog.logError(TAG, "isHighContrastTextEnabled e：" + e.getMessage());
        }
        return false;
    }

}
