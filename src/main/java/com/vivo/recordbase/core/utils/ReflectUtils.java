/*
 * Gathers reflective access to hidden platform APIs and private fields: system properties, the
 * activity manager service, microphone sensor privacy, multi-display focus, the default dialer, a
 * hidden Bundle method and ViewPager2 internals. Most helpers look up their Method once and store
 * it in a static field, so later calls skip the search. These caches and the cached service object
 * are shared static state for the whole process. Most failures are caught, logged and turned into
 * a default such as an empty string, false or null. getNestedFieldValue instead wraps failures in
 * RuntimeException, and isMicrophoneStealthModeEnabled rethrows security failures.
 */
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

public class ReflectUtils {
    private static final String TAG = "SR/ReflectUtils";

    /**
     * Method caches filled lazily on the first successful lookup and reused for all later calls.
     * Each SystemProperties helper keeps its own cache, even where two of them resolve the same
     * overload.
     */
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

    /**
     * Result of getIActivityManager; it stays null until a lookup succeeds, so failed lookups are
     * retried on the next call.
     */
    private static Object activityManagerService;
    private static Method showSensorUseDialogMethod;

    /**
     * Calls DefaultDialerManager.getDefaultDialerApplication(Context) through a cached Method. The
     * empty string is returned when the class or method is missing or the call throws.
     */
    public static String getDefaultDialerPackage(Context context) {
        String packageName = "";
        try {
            Class<?> cls = Class.forName("android.telecom.DefaultDialerManager");
            if (defaultDialerAppMethod == null) {
                defaultDialerAppMethod = cls.getMethod("getDefaultDialerApplication", Context.class);
            }
            packageName = (String) defaultDialerAppMethod.invoke(cls, context);
        } catch (Exception e) {
            RecorderLog.logError(TAG, "getDefaultDialer Exception:" + e);
        }
        return packageName;
    }

    /**
     * Follows a dot-separated path of declared fields. For example, "a.b" reads field a of target,
     * then field b of that value, and a single segment such as "a" is read at once. Only fields
     * declared directly on each runtime class are found, not inherited ones. Any failure,
     * including a null intermediate value, is rethrown as RuntimeException.
     */
    public static Object getNestedFieldValue(Object target, String fieldPath) {
        Object current = target;
        Class<?> cls = current.getClass();
        String[] split = fieldPath.split("\\.");
        int i = 0;
        while (true) {
            try {
                // The last segment is read and returned; earlier segments only advance current and
                // cls.
                if (i >= split.length - 1) {
                    Field declaredField = cls.getDeclaredField(split[split.length - 1]);
                    declaredField.setAccessible(true);
                    return declaredField.get(current);
                }
                Field declaredField2 = cls.getDeclaredField(split[i]);
                declaredField2.setAccessible(true);
                current = declaredField2.get(current);
                // Taking the value's runtime class rather than the field's declared type lets the
                // next segment reach fields declared on a subclass.
                cls = current.getClass();
                i++;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Fetches the activity manager's service interface by invoking the getService method declared
     * on the ActivityManager object's class, then caches it. On failure the method logs and
     * returns null.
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
     * Invokes SystemProperties.get(String) with a cached Method. On failure the initial empty
     * string is returned, and the result is logged either way.
     */
    public static String getSystemProperty(String key) {
        String value = "";
        try {
            Class<?> cls = Class.forName("android.os.SystemProperties");
            if (sysPropGetMethod == null) {
                sysPropGetMethod = cls.getMethod("get", String.class);
            }
            value = (String) sysPropGetMethod.invoke(cls, key);
        } catch (Exception e) {
            RecorderLog.logError(TAG, "getProperties Exception:" + e);
        }
        RecorderLog.debugTagged(TAG, "getProperties result:" + value);
        return value;
    }

    // The property is read with "unknown" as its default; fallback is only returned when the lookup fails.
    public static String getSystemPropertyOrUnknown(String key, String fallback) {
        try {
            Class<?> cls = Class.forName("android.os.SystemProperties");
            if (sysPropGetDefaultMethod == null) {
                // Resolves the two-argument get overload; the fixed "unknown" below is what the
                // platform hands back for an unset key.
                sysPropGetDefaultMethod = cls.getMethod("get", String.class, String.class);
            }
            return (String) sysPropGetDefaultMethod.invoke(cls, key, "unknown");
        } catch (Exception e) {
            RecorderLog.logError(TAG, "Ref exception: " + e);
            return fallback;
        }
    }

    /**
     * Reads a static field declared directly on cls; the object passed to get is ignored for
     * static fields. setAccessible is not called, so only fields accessible from this class can be
     * read. Any failure is logged with its stack trace and yields null.
     */
    public static Object getStaticField(Class<?> cls, String fieldName) {
        try {
            return cls.getDeclaredField(fieldName).get(cls);
        } catch (Exception e) {
            RecorderLog.logErrorWithThrowable(TAG, "getStaticField: ", e);
            return null;
        }
    }

    /**
     * Searches only the immediate superclass of target's runtime class. A field declared on the
     * class itself, or two levels up, is not found, and null is returned. The value read is logged
     * at error level even on success.
     */
    public static Object getSuperField(Object target, String fieldName) {
        Object value = null;
        try {
            Field declaredField = target.getClass().getSuperclass().getDeclaredField(fieldName);
            declaredField.setAccessible(true);
            value = declaredField.get(target);
            RecorderLog.logError(TAG, "getSuperField " + fieldName + "=" + value);
        } catch (Exception e) {
            RecorderLog.logError(TAG, "getSuperField Exception:" + e);
        }
        return value;
    }

    /**
     * Returns "" on failure rather than the supplied defaultValue.
     */
    public static String getSystemPropertyWithDefault(String key, String defaultValue) {
        try {
            Class<?> cls = Class.forName("android.os.SystemProperties");
            if (sysPropGetDeviceTypeMethod == null) {
                sysPropGetDeviceTypeMethod = cls.getDeclaredMethod("get", String.class, String.class);
            }
            // Unlike getSystemPropertyOrUnknown, the caller's defaultValue is passed through, so
            // the platform returns it when the key is unset.
            return (String) sysPropGetDeviceTypeMethod.invoke(cls, key, defaultValue);
        } catch (Exception e) {
            RecorderLog.logErrorWithThrowable(TAG, "getSystemPropertiesDeviceType", e);
            return "";
        }
    }

    /**
     * Reads the fixed property sys.super_power_save through its own cached one-argument Method.
     * Catching Throwable means even errors such as linkage failures end in the initial empty
     * string, which is then logged.
     */
    public static String getSuperPowerSaveProperty() {
        String value = "";
        try {
            Class<?> cls = Class.forName("android.os.SystemProperties");
            if (sysPropGetPowerMethod == null) {
                sysPropGetPowerMethod = cls.getDeclaredMethod("get", String.class);
            }
            value = (String) sysPropGetPowerMethod.invoke(cls, "sys.super_power_save");
        } catch (Throwable e) {
            RecorderLog.logErrorWithThrowable(TAG, "getSystemPropertiesPower：", e);
        }
        RecorderLog.debugTagged(TAG, "getSystemPropertiesPower  : " + value);
        return value;
    }

    // Swaps the pager's internal layout manager for a ProxyLayoutManger and rewires every internal reference to it.
    public static void initViewPagerScrollProxy(Context context, ViewPager2 viewPager2) {
        try {
            // The cast expects the pager's first child to be its RecyclerView. A
            // ClassCastException is not among the caught exceptions and propagates to the caller.
            RecyclerView recyclerView = (RecyclerView) viewPager2.getChildAt(0);
            // 2 is View.OVER_SCROLL_NEVER, which turns off the overscroll effect on the inner
            // list.
            recyclerView.setOverScrollMode(2);
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            ProxyLayoutManger proxyLayoutManger = new ProxyLayoutManger(context, linearLayoutManager);
            // setLayoutManager detaches the previous manager from the RecyclerView. The field
            // write that follows points the original LinearLayoutManager back at the RecyclerView,
            // since the proxy was built around it.
            recyclerView.setLayoutManager(proxyLayoutManger);
            Field recyclerViewField = RecyclerView.LayoutManager.class.getDeclaredField("mRecyclerView");
            recyclerViewField.setAccessible(true);
            recyclerViewField.set(linearLayoutManager, recyclerView);
            // ViewPager2 keeps its own private reference to the layout manager. Repointing it
            // makes the pager's paging calls go to the proxy instead of the original.
            Field layoutManagerField = ViewPager2.class.getDeclaredField("mLayoutManager");
            layoutManagerField.setAccessible(true);
            layoutManagerField.set(viewPager2, proxyLayoutManger);
            // The page transformer adapter and the scroll event adapter each hold a separate
            // mLayoutManager reference. Each is updated only when that adapter exists.
            Field pageTransformerAdapterField = ViewPager2.class.getDeclaredField("mPageTransformerAdapter");
            pageTransformerAdapterField.setAccessible(true);
            Object pageTransformerAdapter = pageTransformerAdapterField.get(viewPager2);
            if (pageTransformerAdapter != null) {
                Field transformerLayoutManagerField = pageTransformerAdapter.getClass().getDeclaredField("mLayoutManager");
                transformerLayoutManagerField.setAccessible(true);
                transformerLayoutManagerField.set(pageTransformerAdapter, proxyLayoutManger);
            }
            Field scrollEventAdapterField = ViewPager2.class.getDeclaredField("mScrollEventAdapter");
            scrollEventAdapterField.setAccessible(true);
            Object scrollEventAdapter = scrollEventAdapterField.get(viewPager2);
            if (scrollEventAdapter != null) {
                Field scrollLayoutManagerField = scrollEventAdapter.getClass().getDeclaredField("mLayoutManager");
                scrollLayoutManagerField.setAccessible(true);
                scrollLayoutManagerField.set(scrollEventAdapter, proxyLayoutManger);
            }
        } catch (NoSuchFieldException e) {
            RecorderLog.logError(TAG, "initViewPagerScrollProxy NoSuchFieldException:" + e);
        } catch (IllegalAccessException e2) {
            RecorderLog.logError(TAG, "initViewPagerScrollProxy IllegalAccessException:" + e2);
        }
    }

    /**
     * Looks only at methods declared directly on the object's class. A null args looks up a
     * no-argument method, and a null element throws and returns null.
     */
    public static Object invokeMethod(Object target, String methodName, Object... args) {
        Object obj2 = target;
        try {
            Class<?> cls = obj2.getClass();
            Class[] parameterTypes = null;
            if (args != null) {
                parameterTypes = new Class[args.length];
                // Boxed arguments are matched against primitive parameter types.
                for (int i = 0; i < args.length; i++) {
                    // Only these four wrappers map to primitives. A Long, Short, Byte or Character
                    // argument is searched as its boxed class. Every other argument is searched by
                    // its exact runtime class, so a parameter declared as a supertype or interface
                    // is not matched.
                    if (args[i].getClass() == Integer.class) {
                        parameterTypes[i] = Integer.TYPE;
                    } else if (args[i].getClass() == Float.class) {
                        parameterTypes[i] = Float.TYPE;
                    } else if (args[i].getClass() == Double.class) {
                        parameterTypes[i] = Double.TYPE;
                    } else if (args[i].getClass() == Boolean.class) {
                        parameterTypes[i] = Boolean.TYPE;
                    } else {
                        parameterTypes[i] = args[i].getClass();
                    }
                }
            }
            // For example, arguments (5, "a") look up name(int, String). An exception thrown by
            // the called method arrives wrapped in InvocationTargetException and also returns
            // null, the same result a void method gives.
            Method declaredMethod = cls.getDeclaredMethod(methodName, parameterTypes);
            declaredMethod.setAccessible(true);
            return declaredMethod.invoke(obj2, args);
        } catch (NoSuchMethodException e) {
            RecorderLog.logError(TAG, "invokeMethod NoSuchMethodException: " + methodName);
            return null;
        } catch (Exception e2) {
            RecorderLog.logErrorWithThrowable(TAG, "invokeMethod: ", e2);
            return null;
        }
    }

    /**
     * Unlike invokeMethod, this uses getMethod, so only public methods of the class or its
     * supertypes are found. Arguments are matched by exact runtime class with no primitive
     * mapping: passing 5 looks for an Integer parameter, not int. The null receiver passed to
     * invoke is ignored for a static method.
     */
    public static Object invokeStaticMethod(String className, String methodName, Object... args) {
        try {
            Class<?> cls = Class.forName(className);
            Class[] parameterTypes = null;
            if (args != null) {
                parameterTypes = new Class[args.length];
                for (int i = 0; i < args.length; i++) {
                    parameterTypes[i] = args[i].getClass();
                }
            }
            Method method = cls.getMethod(methodName, parameterTypes);
            method.setAccessible(true);
            return method.invoke((Object) null, args);
        } catch (Exception e) {
            RecorderLog.logError(TAG, "invokeStaticMethod exception:" + e);
            return null;
        }
    }

    /**
     * Invokes Environment.isExternalStorageManager() through a cached Method. The object from
     * newInstance is only a receiver, which a static call ignores. If the method is absent or the
     * object cannot be created, the result stays false.
     */
    public static boolean isExternalStorageManagerEnabled() {
        boolean enabled = false;
        try {
            Class<?> cls = Class.forName("android.os.Environment");
            if (isExternalStorageManagerMethod == null) {
                isExternalStorageManagerMethod = cls.getMethod("isExternalStorageManager", new Class[0]);
            }
            enabled = ((Boolean) isExternalStorageManagerMethod.invoke(Environment.class.newInstance(), new Object[0])).booleanValue();
        } catch (Exception e) {
            RecorderLog.debugTagged(TAG, "isExternalStorageManager error=" + e);
        }
        RecorderLog.debugTagged(TAG, "isExternalStorageManager flag=" + enabled);
        return enabled;
    }

    /**
     * Asks a platform permission-manager class, through a fresh instance, whether stealth-mode
     * sensor privacy is on for the microphone sensor id and a fixed package name. Only reflective
     * failures are caught. A SecurityException thrown by the called method arrives as the cause of
     * InvocationTargetException and is rethrown. Other reflective failures leave the result false,
     * and non-reflective runtime exceptions propagate.
     */
    public static boolean isMicrophoneStealthModeEnabled() throws SecurityException {
        boolean enabled = false;
        try {
            Class<?> cls = Class.forName("com.vivo.services.security.client.VivoPermissionManager");
            Field declaredField = Class.forName("android.hardware.SensorPrivacyManager$Sensors").getDeclaredField("MICROPHONE");
            if (stealthModeEnabledMethod == null) {
                stealthModeEnabledMethod = cls.getMethod("isStealthModeSensorPrivacyEnabled", Integer.TYPE, String.class);
            }
            // getInt(null) reads the static MICROPHONE id; the boxed Integer matches the int
            // parameter given to getMethod.
            enabled = ((Boolean) stealthModeEnabledMethod.invoke(cls.newInstance(), Integer.valueOf(declaredField.getInt((Object) null)), "com.android.bbksoundrecorder")).booleanValue();
            RecorderLog.debugTagged(TAG, "isStealthModeSensorPrivacyEnabled:" + enabled);
        } catch (ReflectiveOperationException e) {
            if (e.getCause() instanceof SecurityException) {
                throw new SecurityException(e.getCause());
            }
        }
        return enabled;
    }

    /**
     * Calls supportsSensorToggle(int) on the SensorPrivacyManager service from the application
     * context, passing the microphone sensor id. Any failure yields false, including a null
     * service, which makes invoke throw.
     */
    public static boolean isSensorToggleSupported(Context context) {
        boolean supported = false;
        try {
            Class<?> cls = Class.forName("android.hardware.SensorPrivacyManager");
            Field declaredField = Class.forName("android.hardware.SensorPrivacyManager$Sensors").getDeclaredField("MICROPHONE");
            RecorderLog.debugTagged(TAG, "isSupportsSensorToggle field: " + declaredField + "  " + declaredField.getInt((Object) null));
            if (supportsSensorToggleMethod == null) {
                supportsSensorToggleMethod = cls.getDeclaredMethod("supportsSensorToggle", Integer.TYPE);
            }
            supportsSensorToggleMethod.setAccessible(true);
            supported = ((Boolean) supportsSensorToggleMethod.invoke(context.getApplicationContext().getSystemService(cls), Integer.valueOf(declaredField.getInt((Object) null)))).booleanValue();
            RecorderLog.debugTagged(TAG, "isSupportsSensorToggle: " + supported);
        } catch (Exception e) {
            RecorderLog.logError(TAG, "isSupportsSensorToggle invokeMethod error：" + e);
        }
        return supported;
    }

    /**
     * Calls the putParcelableList(String, List) method declared on the bundle's runtime class. The
     * Method is cached from the first bundle seen, and errors are logged and dropped.
     */
    public static void putParcelableList(Bundle bundle, String key, List<Parcelable> list) {
        try {
            if (putParcelableListMethod == null) {
                putParcelableListMethod = bundle.getClass().getDeclaredMethod("putParcelableList", String.class, List.class);
            }
            putParcelableListMethod.invoke(bundle, key, list);
        } catch (Exception e) {
            RecorderLog.logErrorWithThrowable(TAG, "putParcelableList error", e);
        }
    }

    /**
     * Builds a new MultiDisplayManager on each call, with a Handler bound to the calling thread's
     * Looper, then compares the focused display id with the class's static DISPLAY_ID_SECONDARY.
     * Calling this from a thread without a Looper makes new Handler() throw, which returns false
     * like any other failure.
     */
    public static boolean isSecondaryScreenFocused(Context context) {
        try {
            Class<?> cls = Class.forName("android.multidisplay.MultiDisplayManager");
            Object multiDisplayManager = cls.getConstructor(new Class[]{Context.class, Handler.class}).newInstance(new Object[]{context, new Handler()});
            if (getFocusedDisplayIdMethod == null) {
                getFocusedDisplayIdMethod = cls.getDeclaredMethod("getFocusedDisplayId", new Class[0]);
            }
            getFocusedDisplayIdMethod.setAccessible(true);
            int focusedDisplayId = ((Integer) getFocusedDisplayIdMethod.invoke(multiDisplayManager, new Object[0])).intValue();
            RecorderLog.debugTagged(TAG, "screenDetection: " + focusedDisplayId);
            Field declaredField = cls.getDeclaredField("DISPLAY_ID_SECONDARY");
            declaredField.setAccessible(true);
            // The argument to get is ignored because the field is static. The method returns true
            // only when the focused id equals the constant; any other id gives false.
            if (focusedDisplayId == ((Integer) declaredField.get(Integer.class)).intValue()) {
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
     * Writes a field declared on the immediate superclass of target's runtime class, the same
     * lookup getSuperField uses. Every failure is only logged, including a value of the wrong type
     * rejected by set.
     */
    public static void setSuperField(Object target, String fieldName, Object value) {
        try {
            Class<?> superclass = target.getClass().getSuperclass();
            Field declaredField = superclass.getDeclaredField(fieldName);
            RecorderLog.logError(TAG, "setSuperField ownerClass: " + superclass.toString());
            RecorderLog.logError(TAG, "setSuperField field: " + declaredField);
            declaredField.setAccessible(true);
            declaredField.set(target, value);
        } catch (Exception e) {
            RecorderLog.logErrorWithThrowable(TAG, "setSuperField  Exception: ", e);
        }
    }

    /**
     * Asks the SensorPrivacyManager service to show its sensor-use dialog for the microphone,
     * naming this app's package. The service is fetched once for the null check and again for the
     * call. When it is null, only a debug log is written.
     */
    public static void showSensorUseDialog(Context context) {
        try {
            Class<?> cls = Class.forName("android.hardware.SensorPrivacyManager");
            Field declaredField = Class.forName("android.hardware.SensorPrivacyManager$Sensors").getDeclaredField("MICROPHONE");
            if (showSensorUseDialogMethod == null) {
                showSensorUseDialogMethod = cls.getDeclaredMethod("showSensorUseDialogForPackageName", new Class[]{Integer.TYPE, String.class});
            }
            showSensorUseDialogMethod.setAccessible(true);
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
