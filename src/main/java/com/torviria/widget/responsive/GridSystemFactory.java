/*
 * Picks a GridSpec for a window width, and converts dp to pixels using the device's initial
 * display density when that can be read. The density comes from a reflective call into the window
 * manager service and is cached in a static field, where -1 means not yet read or unreadable; the
 * Method objects are cached as well. Margin values come from three holder classes whose static
 * initialisers choose their numbers once, on first use. createGridSpec is an instance method,
 * reached through the lazily created singleton.
 */
package com.torviria.widget.responsive;

import android.content.res.Resources;
import android.text.TextUtils;

import com.torviria.core.utils.VReflectionUtils;

import java.lang.reflect.Method;

public class GridSystemFactory {
    /**
     * Initial density in dpi, or -1 until read or when reading failed. Because the check is for
     * -1, a failed read is tried again by the next call that needs it.
     */
    public static int defaultDisplayDensity = -1;
    private static Method getInitialDisplayDensityMethod = null;
    private static Method getWindowManagerServiceMethod = null;
    private static volatile GridSystemFactory instance = null;
    private static Class windowManagerGlobalClass = null;

    public static class FoldableMargins {
        public static final int margins;
        public static final int cardMargins;

        static {
            // Foldable devices reuse the MarginDimens values; other devices get the same values as
            // LargeMargins.
            int value = isFoldable() ? MarginDimens.margins : VReflectionUtils.isOverSeas() ? 32 : 30;
            margins = value;
            cardMargins = isFoldable() ? MarginDimens.cardMargins : VReflectionUtils.isOverSeas() ? 26 : 24;
        }
    }

    public static class LargeMargins {
        public static final int margins;
        public static final int cardMargins;

        static {
            int value;
            if (VReflectionUtils.isOverSeas()) {
                value = 32;
            } else {
                value = 30;
            }
            margins = value;
            cardMargins = VReflectionUtils.isOverSeas() ? 26 : 24;
        }
    }

    public static class MarginDimens {
        public static final int margins;
        public static final int cardMargins;

        static {
            int marginValue;
            int cardMarginValue;
            if (VReflectionUtils.isOverSeas()) {
                marginValue = 26;
            } else {
                marginValue = 24;
            }
            margins = marginValue;
            if (VReflectionUtils.isOverSeas()) {
                cardMarginValue = 22;
            } else {
                cardMarginValue = 20;
            }
            cardMargins = cardMarginValue;
        }
    }

    public static int dp2Px(float dp) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        if (defaultDisplayDensity == -1) {
            initDisplayDensity();
        }
        int displayDensity = defaultDisplayDensity;
        // Falls back to the system density when the initial density is unknown or below 160. For
        // example, an initial density of 480 gives 480 / 160 = 3.0, so 200 dp rounds to 600 px.
        if (displayDensity != -1 && displayDensity >= 160.0f) {
            density = displayDensity / 160.0f;
        }
        return Math.round(density * dp);
    }

    public static GridSystemFactory getInstance() {
        if (instance == null) {
            synchronized (GridSystemFactory.class) {
                // Checked again under the lock so that two threads racing past the first check
                // create only one instance. The field is volatile so other threads see it fully
                // built.
                if (instance == null) {
                    instance = new GridSystemFactory();
                }
            }
        }
        return instance;
    }

    public static int readDefaultDisplayDensity() {
        int density = -1;
        try {
            if (windowManagerGlobalClass == null) {
                windowManagerGlobalClass = Class.forName("android.view.WindowManagerGlobal");
            }
            Class cls = windowManagerGlobalClass;
            if (getWindowManagerServiceMethod == null) {
                getWindowManagerServiceMethod = cls.getMethod("getWindowManagerService", new Class[0]);
            }
            getWindowManagerServiceMethod.setAccessible(true);
            Object windowManagerService = getWindowManagerServiceMethod.invoke(cls, new Object[0]);
            if (getInitialDisplayDensityMethod == null) {
                getInitialDisplayDensityMethod = windowManagerService.getClass().getMethod("getInitialDisplayDensity", Integer.TYPE);
            }
            getInitialDisplayDensityMethod.setAccessible(true);
            // Any failure along this chain, from a missing class or method to a failed cast, lands
            // in the catch and leaves the result at -1.
            density = ((Integer) getInitialDisplayDensityMethod.invoke(windowManagerService, 0)).intValue();
            GridLog.log("GridSystemFactory", "getDefaultDisplayDensity sucess , value : " + density + ", density : " + Resources.getSystem().getDisplayMetrics().density);
        } catch (Throwable th) {
            GridLog.log("GridSystemFactory", "getDefaultDisplayDensity error , " + th.getMessage());
        }
        return density;
    }

    public static int getDisplayDensity() {
        if (defaultDisplayDensity == -1) {
            initDisplayDensity();
        }
        return defaultDisplayDensity;
    }

    public static boolean isFoldable() {
        return TextUtils.equals("foldable", ResponsiveUtils.getDeviceType());
    }

    public static void initDisplayDensity() {
        defaultDisplayDensity = readDefaultDisplayDensity();
    }

    public GridSpec createGridSpec(int windowWidth, boolean card) {
        // Card mode ignores the width and always returns the four-column spec.
        if (card) {
            return new GridSpec(windowWidth, 2, 480, 4, 8, MarginDimens.margins, MarginDimens.cardMargins);
        }
        // Thresholds are in dp and converted with dp2Px. At density 3.0 a 1080 px window is past
        // 600 px but within 1440 px, so it gets the four-column spec.
        if (windowWidth <= dp2Px(200.0f)) {
            return new GridSpec(windowWidth, 1, 200, 2, 8, 8, 8);
        }
        if (windowWidth <= dp2Px(480.0f)) {
            return new GridSpec(windowWidth, 2, 480, 4, 8, MarginDimens.margins, MarginDimens.cardMargins);
        }
        if (windowWidth <= dp2Px(920.0f)) {
            return new GridSpec(windowWidth, 4, 920, 8, 8, FoldableMargins.margins, FoldableMargins.cardMargins);
        }
        return new GridSpec(windowWidth, 8, 2000, 12, 8, LargeMargins.margins, LargeMargins.cardMargins);
    }
}
