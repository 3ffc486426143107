/*
 * Applies per-view display tweaks and answers layout-direction and window-mode questions, reaching
 * hidden platform methods through reflection. applyViewDefaults runs the two view tweaks in turn.
 * Each tweak catches its own exceptions, so one failing doesn't stop the other.
 */
package app.util2;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import java.lang.reflect.Method;
import java.util.Locale;

public class UiUtils {

    public static void applyViewDefaults(View view) {
        forbidForceDark(view);
        disableNightMode(view);
    }

    public static void forbidForceDark(View view) {
        try {
            // The method is looked up by reflection so the code still loads where View has no
            // setForceDarkAllowed; the resulting exception is logged only when debug logging is
            // on.
            Class.forName("android.view.View")
                .getMethod("setForceDarkAllowed", boolean.class)
                .invoke(view, false);
        } catch (Exception e) {
            VLogUtils2.debugIfEnabled("UiUtils", "forbidForceDark error=" + e.toString());
        }
    }

    public static boolean isRtl() {
        // Based on the default locale's script, not on any view's resolved direction.
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    public static boolean isFreeformMode(Activity activity) {
        if (activity == null) {
            return false;
        }
        boolean freeformMode = false;
        Window window = activity.getWindow();
        try {
            Method windowControllerCallbackMethod = null;
            Class<?> clazz = window.getClass();
            // The callback getter is searched among methods declared by the window class's direct
            // superclass; if several share the name, the last one wins.
            if (clazz.getSuperclass() != null) {
                Method[] methods = clazz.getSuperclass().getDeclaredMethods();
                for (Method method : methods) {
                    if (method == null) continue;
                    if ("getWindowControllerCallback".equals(method.getName())) {
                        windowControllerCallbackMethod = method;
                    }
                }
            }
            if (windowControllerCallbackMethod != null) {
                Object windowCallback = windowControllerCallbackMethod.invoke(window);
                if (windowCallback != null) {
                    Method inVivoFreeformModeMethod = null;
                    Method[] methods = windowCallback.getClass().getDeclaredMethods();
                    for (Method method : methods) {
                        if (method == null) continue;
                        if ("isInVivoFreeformMode".equals(method.getName())) {
                            inVivoFreeformModeMethod = method;
                        }
                    }
                    // Any exception on the way to this call, such as a failed lookup or
                    // invocation, lands in the catch and leaves the result false.
                    freeformMode = (boolean) inVivoFreeformModeMethod.invoke(windowCallback);
                }
            } else {
                VLogUtils2.error("UiUtils", "<isWindowModeFreeForm> registerActivityObserver not implement in IActivityManager");
            }
        } catch (Exception e) {
            VLogUtils2.errorWithThrowable("UiUtils", "<isWindowModeFreeForm> registerActivityObserver-e = ", e);
        }
        VLogUtils2.debugIfEnabled("UiUtils", "isWindowModeFreeForm，ret = " + freeformMode);
        return freeformMode;
    }

    public static void disableNightMode(View view) {
        try {
            Class<?> cls;
            // A ROM version of 10.0 or later looks the method up on View; below that, e.g. 9.5, it
            // is looked up on VivoBaseView.
            if (((Float) Class.forName("android.os.FtBuild").getDeclaredMethod("getRomVersion").invoke(null)).floatValue() >= 10.0f) {
                cls = Class.forName("android.view.View");
            } else {
                cls = Class.forName("android.view.VivoBaseView");
            }

            Method setNightModeMethod = cls.getDeclaredMethod("setNightMode", Integer.TYPE);
            setNightModeMethod.setAccessible(true);
            // Passes 0 as the night-mode value; any failure is dropped without a log.
            setNightModeMethod.invoke(view, 0);
        } catch (Exception e) {
        }
    }
}
