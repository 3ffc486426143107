package com.vivo.recordbase.core.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.vivo.recordbase.core.manager.ProxyLayoutManger;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

/**
 * Reflective access to hidden platform APIs; resolved Method objects are cached in static fields
 * on first use and reused by later calls.
 */
public class ReflectUtils {
    private static final String TAG = "SR/ReflectUtils";

    private static Method sysPropGetMethod;
    private static Method sysPropGetDefaultMethod;
    private static Method sysPropGetDeviceTypeMethod;
    private static Method sysPropGetPowerMethod;
    private static Method isExternalStorageManagerMethod;
    private static Method stealthModeEnabledMethod;
    private static Method supportsSensorToggleMethod;
    private static Method putParcelableListMethod;
    private static Method getFocusedDisplayIdMethod;
    private static Method defaultDialerAppMethod;

    private static Object activityManagerService;
    private static Method showSensorUseDialogMethod;

    public static String getDefaultDialerPackage(Context context) {
        String str = "";
        try {
            Class<?> cls = Class.forName("android.telecom.DefaultDialerManager");
            if (defaultDialerAppMethod == null) {
                defaultDialerAppMethod = cls.getMethod("getDefaultDialerApplication", Context.class);
            }
            str = (String) defaultDialerAppMethod.invoke(cls, context);
        } catch (Exception e) {
            RecorderLog.logError(TAG, "getDefaultDialer Exception:" + e);
        }
        return str;
    }

    /**
     * Walks a dotted path of declared fields, e.g. "a.b.c" reads a, then b on its value, then c;
     * any missing field or null hop is rethrown as RuntimeException.
     */
    public static Object getNestedFieldValue(Object obj, String str) {
        Object obj2 = obj;
        Class<?> cls = obj2.getClass();
        String[] split = str.split("\\.");
        int i = 0;
        while (true) {
            try {
                // The last segment is read and returned; earlier segments only advance obj2 and
                // cls.
                if (i >= split.length - 1) {
                    Field declaredField = cls.getDeclaredField(split[split.length - 1]);
                    declaredField.setAccessible(true);
                    return declaredField.get(obj2);
                }
                Field declaredField2 = cls.getDeclaredField(split[i]);
                declaredField2.setAccessible(true);
                obj2 = declaredField2.get(obj2);
                // Each hop looks up fields on the runtime class of the current value, so inherited
                // fields are not found.
                cls = obj2.getClass();
                i++;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * The service handle is cached once obtained; a failed lookup leaves it null and the next call
     * tries again.
     */
    public static Object getIActivityManager(Context context) {
        if (activityManagerService == null) {
            try {
                ActivityManager activityManager = (ActivityManager) context.getSystemService("activity");
                Method declaredMethod = activityManager.getClass().getDeclaredMethod("getService", new Class[0]);
                if (declaredMethod != null) {
                    activityManagerService = declaredMethod.invoke(activityManager, new Object[0]);
                }
            } catch (Exception e) {
                RecorderLog.debugTagged(TAG, "getIActivityManager error=" + e);
            }
        }
        return activityManagerService;
    }

    /**
     * Returns "" when the reflective lookup fails.
     */
    public static String getSystemProperty(String str) {
        String str2 = "";
        try {
            Class<?> cls = Class.forName("android.os.SystemProperties");
            if (sysPropGetMethod == null) {
                sysPropGetMethod = cls.getMethod("get", String.class);
            }
            str2 = (String) sysPropGetMethod.invoke(cls, str);
        } catch (Exception e) {
            RecorderLog.logError(TAG, "getProperties Exception:" + e);
        }
        RecorderLog.debugTagged(TAG, "getProperties result:" + str2);
        return str2;
    }

    // The property is read with "unknown" as its default; str2 is only returned when the lookup fails.
    public static String getSystemPropertyOrUnknown(String str, String str2) {
        try {
            Class<?> cls = Class.forName("android.os.SystemProperties");
            if (sysPropGetDefaultMethod == null) {
                sysPropGetDefaultMethod = cls.getMethod("get", String.class, String.class);
            }
            return (String) sysPropGetDefaultMethod.invoke(cls, str, "unknown");
        } catch (Exception e) {
            RecorderLog.logError(TAG, "Ref exception: " + e);
            return str2;
        }
    }

    public static Object getStaticField(Class<?> cls, String str) {
        try {
            return cls.getDeclaredField(str).get(cls);
        } catch (Exception e) {
            RecorderLog.logErrorWithThrowable(TAG, "getStaticField: ", e);
            return null;
        }
    }

    public static Object getSuperField(Object obj, String str) {
        Object obj2 = null;
        try {
            Field declaredField = obj.getClass().getSuperclass().getDeclaredField(str);
            declaredField.setAccessible(true);
            obj2 = declaredField.get(obj);
            RecorderLog.logError(TAG, "getSuperField " + str + "=" + obj2);
        } catch (Exception e) {
            RecorderLog.logError(TAG, "getSuperField Exception:" + e);
        }
        return obj2;
    }

    /**
     * Returns "" on failure rather than the supplied default str2.
     */
    public static String getSystemPropertyWithDefault(String str, String str2) {
        try {
            Class<?> cls = Class.forName("android.os.SystemProperties");
            if (sysPropGetDeviceTypeMethod == null) {
                sysPropGetDeviceTypeMethod = cls.getDeclaredMethod("get", String.class, String.class);
            }
            return (String) sysPropGetDeviceTypeMethod.invoke(cls, str, str2);
        } catch (Exception e) {
            RecorderLog.logErrorWithThrowable(TAG, "getSystemPropertiesDeviceType", e);
            return "";
        }
    }

    /**
     * Catches Throwable, so linkage errors also fall back to "".
     */
    public static String getSuperPowerSaveProperty() {
        String str = "";
        try {
            Class<?> cls = Class.forName("android.os.SystemProperties");
            if (sysPropGetPowerMethod == null) {
                sysPropGetPowerMethod = cls.getDeclaredMethod("get", String.class);
            }
            str = (String) sysPropGetPowerMethod.invoke(cls, "sys.super_power_save");
        } catch (Throwable e) {
            RecorderLog.logErrorWithThrowable(TAG, "getSystemPropertiesPower：", e);
        }
        RecorderLog.debugTagged(TAG, "getSystemPropertiesPower  : " + str);
        return str;
    }

    // Swaps the pager's internal layout manager for a ProxyLayoutManger and rewires every internal reference to it.
    public static void initViewPagerScrollProxy(Context context, ViewPager2 viewPager2) {
        try {
            // Assumes the pager's first child is its internal RecyclerView with a
            // LinearLayoutManager; other exceptions, such as ClassCastException, are not caught
            // here.
            RecyclerView recyclerView = (RecyclerView) viewPager2.getChildAt(0);
            // Mode 2 is View.OVER_SCROLL_NEVER.
            recyclerView.setOverScrollMode(2);
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            ProxyLayoutManger proxyLayoutManger = new ProxyLayoutManger(context, linearLayoutManager);
            recyclerView.setLayoutManager(proxyLayoutManger);
            Field declaredField = RecyclerView.LayoutManager.class.getDeclaredField("mRecyclerView");
            declaredField.setAccessible(true);
            // A field failure partway through leaves the earlier swaps in place.
            declaredField.set(linearLayoutManager, recyclerView);
            Field declaredField2 = ViewPager2.class.getDeclaredField("mLayoutManager");
            declaredField2.setAccessible(true);
            declaredField2.set(viewPager2, proxyLayoutManger);
            Field declaredField3 = ViewPager2.class.getDeclaredField("mPageTransformerAdapter");
            declaredField3.setAccessible(true);
            Object obj = declaredField3.get(viewPager2);
            // Either adapter may be absent; a null one is skipped.
            if (obj != null) {
                Field declaredField4 = obj.getClass().getDeclaredField("mLayoutManager");
                declaredField4.setAccessible(true);
                declaredField4.set(obj, proxyLayoutManger);
            }
            Field declaredField5 = ViewPager2.class.getDeclaredField("mScrollEventAdapter");
            declaredField5.setAccessible(true);
            Object obj2 = declaredField5.get(viewPager2);
            if (obj2 != null) {
                Field declaredField6 = obj2.getClass().getDeclaredField("mLayoutManager");
                declaredField6.setAccessible(true);
                declaredField6.set(obj2, proxyLayoutManger);
            }
        } catch (NoSuchFieldException e) {
            RecorderLog.logError(TAG, "initViewPagerScrollProxy NoSuchFieldException:" + e);
        } catch (IllegalAccessException e2) {
            RecorderLog.logError(TAG, "initViewPagerScrollProxy IllegalAccessException:" + e2);
        }
    }

    /**
     * Looks only at methods declared directly on the object's class. A null objArr looks up a
     * no-argument method, and a null element throws and returns null.
     */
    public static Object invokeMethod(Object obj, String str, Object... objArr) {
        Object obj2 = obj;
        try {
            Class<?> cls = obj2.getClass();
            Class[] clsArr = null;
            if (objArr != null) {
                clsArr = new Class[objArr.length];
                // Boxed arguments are matched against primitive parameter types.
                for (int i = 0; i < objArr.length; i++) {
                    // Integer, Float, Double and Boolean are mapped to primitive types, so methods
                    // that take the boxed types cannot be found. Long and other boxes keep their
                    // wrapper class.
                    if (objArr[i].getClass() == Integer.class) {
                        clsArr[i] = Integer.TYPE;
                    } else if (objArr[i].getClass() == Float.class) {
                        clsArr[i] = Float.TYPE;
                    } else if (objArr[i].getClass() == Double.class) {
                        clsArr[i] = Double.TYPE;
                    } else if (objArr[i].getClass() == Boolean.class) {
                        clsArr[i] = Boolean.TYPE;
                    } else {
                        clsArr[i] = objArr[i].getClass();
                    }
                }
            }
            Method declaredMethod = cls.getDeclaredMethod(str, clsArr);
            declaredMethod.setAccessible(true);
            return declaredMethod.invoke(obj2, objArr);
        } catch (NoSuchMethodException e) {
            RecorderLog.logError(TAG, "invokeMethod NoSuchMethodException: " + str);
            return null;
        } catch (Exception e2) {
            RecorderLog.logErrorWithThrowable(TAG, "invokeMethod: ", e2);
            return null;
        }
    }

    /**
     * Unlike invokeMethod, argument classes are used exactly as given, so methods with primitive
     * parameters are not matched. Only public methods are found.
     */
    public static Object invokeStaticMethod(String str, String str2, Object... objArr) {
        try {
            Class<?> cls = Class.forName(str);
            Class[] clsArr = null;
            if (objArr != null) {
                clsArr = new Class[objArr.length];
                for (int i = 0; i < objArr.length; i++) {
                    clsArr[i] = objArr[i].getClass();
                }
            }
            Method method = cls.getMethod(str2, clsArr);
            method.setAccessible(true);
            return method.invoke((Object) null, objArr);
        } catch (Exception e) {
            RecorderLog.logError(TAG, "invokeStaticMethod exception:" + e);
            return null;
        }
    }

    public static boolean isExternalStorageManagerEnabled() {
        boolean z = false;
        try {
            Class<?> cls = Class.forName("android.os.Environment");
            if (isExternalStorageManagerMethod == null) {
                isExternalStorageManagerMethod = cls.getMethod("isExternalStorageManager", new Class[0]);
            }
            // The call passes an Environment instance, but the method is static, so the receiver
            // has no effect.
            z = ((Boolean) isExternalStorageManagerMethod.invoke(Environment.class.newInstance(), new Object[0])).booleanValue();
        } catch (Exception e) {
            RecorderLog.debugTagged(TAG, "isExternalStorageManager error=" + e);
        }
        RecorderLog.debugTagged(TAG, "isExternalStorageManager flag=" + z);
        return z;
    }

    /**
     * Reflective failures return false, except a SecurityException thrown inside the invoked
     * method, which is rethrown unwrapped from InvocationTargetException.
     */
    public static boolean isMicrophoneStealthModeEnabled() throws SecurityException {
        boolean z = false;
        try {
            Class<?> cls = Class.forName("com.vivo.services.security.client.VivoPermissionManager");
            Field declaredField = Class.forName("android.hardware.SensorPrivacyManager$Sensors").getDeclaredField("MICROPHONE");
            if (stealthModeEnabledMethod == null) {
                stealthModeEnabledMethod = cls.getMethod("isStealthModeSensorPrivacyEnabled", Integer.TYPE, String.class);
            }
            // The sensor constant is read from the static MICROPHONE field, not hard-coded.
            z = ((Boolean) stealthModeEnabledMethod.invoke(cls.newInstance(), Integer.valueOf(declaredField.getInt((Object) null)), "com.android.bbksoundrecorder")).booleanValue();
            RecorderLog.debugTagged(TAG, "isStealthModeSensorPrivacyEnabled:" + z);
        } catch (ReflectiveOperationException e) {
            if (e.getCause() instanceof SecurityException) {
                throw new SecurityException(e.getCause());
            }
        }
        return z;
    }

    public static boolean isSensorToggleSupported(Context context) {
        boolean z = false;
        try {
            Class<?> cls = Class.forName("android.hardware.SensorPrivacyManager");
            Field declaredField = Class.forName("android.hardware.SensorPrivacyManager$Sensors").getDeclaredField("MICROPHONE");
            RecorderLog.debugTagged(TAG, "isSupportsSensorToggle field: " + declaredField + "  " + declaredField.getInt((Object) null));
            if (supportsSensorToggleMethod == null) {
                supportsSensorToggleMethod = cls.getDeclaredMethod("supportsSensorToggle", Integer.TYPE);
            }
            supportsSensorToggleMethod.setAccessible(true);
            // Returns false if the service or method is missing or the call fails.
            z = ((Boolean) supportsSensorToggleMethod.invoke(context.getApplicationContext().getSystemService(cls), Integer.valueOf(declaredField.getInt((Object) null)))).booleanValue();
            RecorderLog.debugTagged(TAG, "isSupportsSensorToggle: " + z);
        } catch (Exception e) {
            RecorderLog.logError(TAG, "isSupportsSensorToggle invokeMethod error：" + e);
        }
        return z;
    }

    public static void putParcelableList(Bundle bundle, String str, List<Parcelable> list) {
        try {
            if (putParcelableListMethod == null) {
                putParcelableListMethod = bundle.getClass().getDeclaredMethod("putParcelableList", String.class, List.class);
            }
            putParcelableListMethod.invoke(bundle, str, list);
        } catch (Exception e) {
            RecorderLog.logErrorWithThrowable(TAG, "putParcelableList error", e);
        }
    }

    public static boolean isSecondaryScreenFocused(Context context) {
        try {
            Class<?> cls = Class.forName("android.multidisplay.MultiDisplayManager");
            // Handler() binds to the calling thread's Looper, so this must run on a thread that
            // has one; otherwise it fails and returns false.
            Object newInstance = cls.getConstructor(new Class[]{Context.class, Handler.class}).newInstance(new Object[]{context, new Handler()});
            if (getFocusedDisplayIdMethod == null) {
                getFocusedDisplayIdMethod = cls.getDeclaredMethod("getFocusedDisplayId", new Class[0]);
            }
            getFocusedDisplayIdMethod.setAccessible(true);
            int intValue = ((Integer) getFocusedDisplayIdMethod.invoke(newInstance, new Object[0])).intValue();
            RecorderLog.debugTagged(TAG, "screenDetection: " + intValue);
            Field declaredField = cls.getDeclaredField("DISPLAY_ID_SECONDARY");
            declaredField.setAccessible(true);
            // The static field is read with a non-null dummy receiver, which is ignored for static
            // fields.
            if (intValue == ((Integer) declaredField.get(Integer.class)).intValue()) {
                RecorderLog.debugTagged(TAG, "screenDetection: " + ((Integer) declaredField.get(Integer.class)).intValue());
                return true;
            }
            return false;
        } catch (Exception e) {
            RecorderLog.logError(TAG, "screenDetection error " + e);
            return false;
        }
    }

    /**
     * Only the direct superclass is searched, so the field must be declared exactly one level up.
     */
    public static void setSuperField(Object obj, String str, Object obj2) {
        try {
            Class<?> superclass = obj.getClass().getSuperclass();
            Field declaredField = superclass.getDeclaredField(str);
            RecorderLog.logError(TAG, "setSuperField ownerClass: " + superclass.toString());
            RecorderLog.logError(TAG, "setSuperField field: " + declaredField);
            declaredField.setAccessible(true);
            declaredField.set(obj, obj2);
        } catch (Exception e) {
            RecorderLog.logErrorWithThrowable(TAG, "setSuperField  Exception: ", e);
        }
    }

    public static void showSensorUseDialog(Context context) {
        try {
            Class<?> cls = Class.forName("android.hardware.SensorPrivacyManager");
            Field declaredField = Class.forName("android.hardware.SensorPrivacyManager$Sensors").getDeclaredField("MICROPHONE");
            if (showSensorUseDialogMethod == null) {
                showSensorUseDialogMethod = cls.getDeclaredMethod("showSensorUseDialogForPackageName", new Class[]{Integer.TYPE, String.class});
            }
            showSensorUseDialogMethod.setAccessible(true);
            // A device without this service gets only a debug log and no dialog.
            if (context.getApplicationContext().getSystemService(cls) != null) {
                showSensorUseDialogMethod.invoke(context.getApplicationContext().getSystemService(cls), new Object[]{Integer.valueOf(declaredField.getInt((Object) null)), context.getApplicationContext().getPackageName()});
            } else {
                RecorderLog.debugTagged(TAG, "showSensorUseDialog service is null");
            }
        } catch (Exception e) {
            RecorderLog.logError(TAG, "showSensorUseDialog invokeMethod error:" + e);
        }
    }
}
