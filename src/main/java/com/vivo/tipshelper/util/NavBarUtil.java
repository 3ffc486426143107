/*
 * Works out the bottom inset taken by system navigation. That is the framework navigation-bar
 * dimension in bar mode, a device-specific gesture-bar height in gesture mode, and 0 otherwise.
 * The mode comes from the navigation_gesture_on secure setting, and bar presence comes from the
 * window manager service reached by reflection. Reflection failures are logged and give 0 or
 * false.
 */
package com.vivo.tipshelper.util;

import android.content.Context;
import android.provider.Settings;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.vivo.tipshelper.util.common.SLog;

import java.lang.reflect.Method;

public class NavBarUtil {

    /**
     * Calls a static getGestureBarHeight(Context) on a device class loaded by name. If the class
     * or method is absent, the exception is logged and the result stays 0.
     */
    public static int getGestureBarHeight(Context context) {
        int navigationGestureHeight = 0;
        try {
            Class<?> cls = Class.forName("android.util.FtDeviceInfo");
            navigationGestureHeight = (Integer) cls.getDeclaredMethod("getGestureBarHeight", new Class[]{Context.class}).invoke(cls, new Object[]{context});
        } catch (Exception e) {
            SLog.e("NavBarUtil", "[initNaviGestureHeight] get gesture bar height", e);
        }
        return navigationGestureHeight;
    }

    /**
     * Gets the window manager service from WindowManagerGlobal and asks it whether the given
     * display has a navigation bar; any reflective failure gives false.
     */
    public static boolean hasNavigationBarForDisplay(int displayId) {
        boolean hasNavigationBar = false;
        try {
            Class<?> cls = Class.forName("android.view.WindowManagerGlobal");
            Object invoke = cls.getMethod("getWindowManagerService", new Class[0]).invoke(cls, new Object[0]);
            Method hasNavigationBar1 = invoke.getClass().getMethod("hasNavigationBar", new Class[]{Integer.TYPE});
            hasNavigationBar = (Boolean) hasNavigationBar1.invoke(invoke, new Object[]{displayId});
        } catch (Exception e) {
            SLog.e("NavBarUtil", "Android Q isSupportNav error", e);
        }
        return hasNavigationBar;
    }

    /**
     * Returns 0 on devices with a permanent menu key, or when the framework dimension is not found
     * (identifier 0).
     */
    public static int getNavBarResHeight(Context context) {
        boolean hasBackKey = ViewConfiguration.get(context).hasPermanentMenuKey();
        int identifier = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return identifier > 0 && !hasBackKey ? context.getResources().getDimensionPixelSize(identifier) : 0;
    }

    /**
     * Bar mode is checked first, so a device that reports a bar with setting 0 uses the dimension,
     * and setting 3 uses the gesture height. Any other value, such as 1 or 2, gives 0, as does
     * setting 0 without a bar.
     */
    public static int getNavigationHeight(Context context) {
        if (isNavBarMode(context)) {
            return getNavBarResHeight(context);
        }
        if (isGestureNavigation(context)) {
            return getGestureBarHeight(context);
        }
        return 0;
    }

    public static boolean hasNavigationBar(Context context) {
        return hasNavigationBarForDisplay(((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getDisplayId());
    }

    public static boolean isGestureNavigation(Context context) {
        if (Settings.Secure.getInt(context.getContentResolver(), "navigation_gesture_on", 0) == 3) {
            return true;
        }
        return false;
    }

    public static boolean isNavBarMode(Context context) {
        if (hasNavigationBar(context) && Settings.Secure.getInt(context.getContentResolver(), "navigation_gesture_on", 0) == 0) {
            return true;
        }
        return false;
    }
}
