/*
 * Small view helpers: null-safe visibility, a reflective night-mode switch on a view, and a check
 * of the configuration's night flag.
 */
package com.vivo.tipshelper.util;

import android.content.Context;
import android.view.View;

import com.vivo.tipshelper.util.common.SLog;

import java.lang.reflect.Method;

public class ViewUtil {

    public static void setViewVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Calls the hidden View.setNightMode(int) by reflection, with 1 for dark and 0 otherwise; if
     * the method is absent or the call fails, the error is logged and the view is left unchanged.
     */
    public static void setViewNightMode(View view, boolean isDark) {
        if (view == null) {
            return;
        }

        try {
            Class<?> clz = Class.forName("android.view.View");
            Method method = clz.getDeclaredMethod("setNightMode", int.class);
            method.setAccessible(true);
            if (isDark) {
                method.invoke(view, 1);
            } else {
                method.invoke(view, 0);
            }
        } catch (Exception e) {
            SLog.e("UIUtil", "e = " + e.getMessage());
        }
    }

    public static boolean isNightMode(Context context) {
        // These equal Configuration.UI_MODE_NIGHT_MASK and UI_MODE_NIGHT_YES. Example: uiMode 0x21
        // gives 0x21 & 0x30 = 0x20, which is dark; 0x11 gives 0x10, which is not.
        final int COLOR_MODE_DARK_MASK = 0x30;
        final int COLOR_MODE_DARK_VALUE = 0x20;
        try {
            return (context.getResources().getConfiguration().uiMode & COLOR_MODE_DARK_MASK) == COLOR_MODE_DARK_VALUE;
        } catch (Exception e) {
            SLog.e("UIUtil", "getNightMode: ex", e);
            return false;
        }
    }
}
