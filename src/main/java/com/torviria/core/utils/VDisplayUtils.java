/*
 * Answers layout questions about the display: whether text runs right to left, whether the screen
 * is portrait, and which side a split-screen task is docked on. The direction and orientation
 * checks read the given context's configuration and fall back to the default locale or the system
 * resources when the context is null. The docked side is read by reflection, and any failure gives
 * DOCKED_INVALID.
 */
package com.torviria.core.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;

import java.util.Locale;

/**
 * Layout direction, orientation and split-screen side of the display.
 */
public class VDisplayUtils {

    /** No docked task. */
    public static final int DOCKED_INVALID = -1;

    /**
     * The default locale alone decides here, so the result can differ from a context whose
     * configuration sets its own layout direction.
     */
    public static boolean isRtl() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    public static boolean isRtl(Context context) {
        if (context == null) {
            return isRtl();
        }
        return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    public static boolean isScreenOrientationPortrait(Context context) {
        Resources res = context != null ? context.getResources() : Resources.getSystem();
        // Anything but landscape counts as portrait, so an undefined orientation also gives true.
        return res.getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    /** The side a split-screen task is docked on, read from the window manager (hidden API). */
    public static int getCurrentDockedSide(Context context) {
        try {
            // Reached by reflection because the class is not in the public SDK. A missing class or
            // method throws, and the catch below turns that into DOCKED_INVALID.
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object service = global.getMethod("getWindowManagerService").invoke(null);
            Object side = service.getClass().getMethod("getDockedStackSide").invoke(service);
            return side instanceof Integer ? (Integer) side : DOCKED_INVALID;
        } catch (Throwable e) {
            VLogUtils.d("VDisplayUtils", "getCurrentDockedSide: " + e);
            return DOCKED_INVALID;
        }
    }
}
