package com.vivo.tipshelper.util;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Window and system-bar setup of the Tips page: drawn edge to edge behind transparent bars, with
 * bar icons that suit the page colours.
 */
public class WindowUtil {

    public static void initWindow(Activity activity) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    public static void updateSystemBars(Activity activity) {
        setSystemBarsStyle(activity, !ViewUtil.isNightMode(activity));
    }

    /** A colour of -1 leaves the navigation bar transparent. */
    public static void setNavigationBarColor(Activity activity, int color) {
        activity.getWindow().setNavigationBarColor(color == -1 ? Color.TRANSPARENT : color);
    }

    /** Light bars get dark icons. */
    public static void setSystemBarsStyle(Activity activity, boolean lightBars) {
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        if (lightBars) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        } else {
            flags &= ~(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        }
        decor.setSystemUiVisibility(flags);
    }
}
