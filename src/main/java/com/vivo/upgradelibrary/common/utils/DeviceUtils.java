package com.vivo.upgradelibrary.common.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.provider.Settings;
import android.view.accessibility.AccessibilityManager;

import com.vivo.upgradelibrary.common.modulebridge.ModuleBridge;

/**
 * Screen-reader and light/dark checks of the upgrade dialogs.
 */
public final class DeviceUtils {
    private DeviceUtils() {
    }

    /**
     * True while a touch-exploration screen reader (TalkBack) is on.
     */
    public static boolean isTalkbackEnabled() {
        Context context = ModuleBridge.getInstance().getContext();
        if (context == null) {
            return false;
        }
        AccessibilityManager manager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        return manager != null && manager.isEnabled() && manager.isTouchExplorationEnabled();
    }

    /**
     * True when the user turned animations off (developer option "animator duration scale" 0).
     */
    public static boolean isAnimDisabled() {
        Context context = ModuleBridge.getInstance().getContext();
        if (context == null) {
            return false;
        }
        return Settings.Global.getFloat(context.getContentResolver(), Settings.Global.ANIMATOR_DURATION_SCALE, 1.0f) == 0f;
    }

    /**
     * True when the context's configuration is not in night mode.
     */
    public static boolean isLightMode(Context context) {
        if (context == null) {
            return true;
        }
        int night = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return night != Configuration.UI_MODE_NIGHT_YES;
    }
}
