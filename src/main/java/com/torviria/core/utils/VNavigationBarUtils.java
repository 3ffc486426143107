/*
 * Tells whether the navigation bar is on screen, which navigation mode is set, and the bar's
 * height. isNavigationBarShowV2 finds the activity behind a context and checks its window. When
 * the context holds no activity, it falls back to the navigation mode setting. isNavigationBarShow
 * prefers the root window insets. When the decor has no insets yet, it compares the decor height
 * with the visible display frame instead.
 */
package com.torviria.core.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.provider.Settings;
import android.view.View;
import android.view.WindowInsets;

/**
 * The navigation bar: gesture or buttons, shown or not, and its height.
 */
public class VNavigationBarUtils {

    /** Settings.Secure navigation_mode: 0 three buttons, 1 two buttons, 2 gestures. */
    public static final int NAV_MODE_GESTURE = 2;

    public static int getGestureMode(Context context) {
        // If the setting is missing it reads as 0, the three-button mode.
        return Settings.Secure.getInt(context.getContentResolver(), "navigation_mode", 0);
    }

    public static int getNavigationBarHeightV2(Context context) {
        // The framework dimen is looked up by name. An id of 0 means no such resource, and the
        // height is then 0.
        int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** Height of the gesture bar of an immersive screen, in px (16dp). */
    public static int getNavigationBarImmersiveHeightBydp() {
        return VPixelUtils.dp2Px(16f);
    }

    public static boolean isNavigationBarShow(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return false;
        }
        View decor = activity.getWindow().getDecorView();
        WindowInsets insets = decor.getRootWindowInsets();
        if (insets != null) {
            // The bar must be both visible and have a non-zero bottom inset. A bar docked at the
            // side of a landscape screen has no bottom inset, so it gives false here.
            return insets.isVisible(WindowInsets.Type.navigationBars())
                    && insets.getInsets(WindowInsets.Type.navigationBars()).bottom > 0;
        }
        Rect frame = new Rect();
        decor.getWindowVisibleDisplayFrame(frame);
        return decor.getHeight() - frame.bottom > 0;
    }

    public static boolean isNavigationBarShowV2(Context context) {
        Activity activity = VViewUtils.getActivityFromContext(context);
        if (activity != null) {
            return isNavigationBarShow(activity);
        }
        // Without an activity only gesture mode counts as hidden, and both button modes are taken
        // as shown.
        return getGestureMode(context) != NAV_MODE_GESTURE;
    }
}
