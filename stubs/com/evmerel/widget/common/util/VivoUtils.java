// Stand-in for the launcher widget SDK's helper class (com.evmerel.widget.common.util.VivoUtils),
// which can't be had: process memory, the display refresh rate, the widget host view above a view,
// reflective method look-up.
package com.evmerel.widget.common.util;

import android.app.Activity;
import android.appwidget.AppWidgetHostView;
import android.content.Context;
import android.os.Debug;
import android.view.Display;
import android.view.View;
import android.view.ViewParent;
import android.view.WindowManager;

import java.lang.reflect.Method;

public final class VivoUtils {
    private VivoUtils() {
    }

    public static Debug.MemoryInfo getProcessMemoryInfo() {
        Debug.MemoryInfo info = new Debug.MemoryInfo();
        Debug.getMemoryInfo(info);
        return info;
    }

    /** The nearest AppWidgetHostView holding the view, or null. */
    public static AppWidgetHostView getLauncherAppWidgetHostView(View view) {
        ViewParent parent = view == null ? null : view.getParent();
        while (parent != null) {
            if (parent instanceof AppWidgetHostView) {
                return (AppWidgetHostView) parent;
            }
            parent = parent.getParent();
        }
        return null;
    }

    /** The method with this name and parameters on the class or a superclass, made accessible; null if none. */
    public static Method findMethod(Class<?> clazz, String name, Class<?>... parameterTypes) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Method method = c.getDeclaredMethod(name, parameterTypes);
                method.setAccessible(true);
                return method;
            } catch (NoSuchMethodException e) {
                // look in the superclass
            }
        }
        return null;
    }

    /** The display's refresh rate in Hz, rounded; 60 when it can't be read. */
    public static int vivo_do(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm == null ? null : wm.getDefaultDisplay();
        return display == null ? 60 : Math.round(display.getRefreshRate());
    }

    /** The activity needs no set-up outside the launcher. */
    public static void initActivity(Activity activity) {
    }
}
