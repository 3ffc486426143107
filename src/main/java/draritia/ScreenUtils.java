/*
 * Decides by reflection whether an Activity's window is in freeform mode. It takes the window's
 * superclass, finds getWindowControllerCallback among its declared methods and invokes it on the
 * window. It then searches the returned object's class for the freeform query and invokes that.
 * Non-Activity contexts, a missing method and any exception thrown along the way all give false.
 */
package draritia;

import android.app.Activity;
import android.content.Context;
import android.view.Window;

import java.lang.reflect.Method;

public class ScreenUtils {

    public static boolean isVivoFreeForm(Context context) {
        boolean isFreeform = false;
        if (context == null) {
            DrariTiaLog.debug("ScreenUtils", "isVivoFreeForm context is null");
            return false;
        }
        if (context instanceof Activity) {
            Window window = ((Activity) context).getWindow();
            Method getWindowControllerCallback = null;
            Method isInVivoFreeformMode = null;
            try {
                Class<?> cls = window.getClass();
                Class<?> superclass = cls.getSuperclass();
                if (superclass != null) {
                    // getDeclaredMethods lists only the methods that this exact superclass
                    // declares, not ones it inherits, so the lookup depends on the class exactly
                    // one level above the window's class.
                    Method[] methods = superclass.getDeclaredMethods();
                    for (Method method : methods) {
                        if (method != null && "getWindowControllerCallback".equals(method.getName())) {
                            getWindowControllerCallback = method;
                            break;
                        }
                    }
                }
                if (getWindowControllerCallback != null) {
                    Object windowControllerCallback = getWindowControllerCallback.invoke(window);

                    if (windowControllerCallback != null) {
                        Method[] windowControllerDeclaredMethods = windowControllerCallback.getClass().getDeclaredMethods();
                        for (Method windowControllerMethod : windowControllerDeclaredMethods) {
                            if (windowControllerMethod != null && "isInVivoFreeformMode".equals(windowControllerMethod.getName())) {
                                isInVivoFreeformMode = windowControllerMethod;
                                break;
                            }
                        }
                        // The query's result comes back boxed; a null result leaves isFreeform
                        // false, and any other value is unboxed through the Boolean cast.
                        Object isInVivoFreeformModeInvoke = isInVivoFreeformMode.invoke(windowControllerCallback);
                        if (isInVivoFreeformModeInvoke != null) {
                            isFreeform = (Boolean) isInVivoFreeformModeInvoke;
                        }
                    }

                } else {
                    DrariTiaLog.error("ScreenUtils", "<isWindowModeFreeForm> getWindowControllerCallback not implement in IActivityManager");
                }

            } catch (Exception e) {
                // Reflection failures, such as a missing or inaccessible method, end here, and the
                // default false is returned.
                DrariTiaLog.errorWithThrowable("ScreenUtils", "<isWindowModeFreeForm> isVivoFreeForm-e = ", e);
            }
            DrariTiaLog.debug("ScreenUtils", "isWindowModeFreeForm，result = " + isFreeform);
        }
        return isFreeform;
    }
}
