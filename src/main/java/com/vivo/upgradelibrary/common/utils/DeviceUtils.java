package com.vivo.upgradelibrary.common.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.view.accessibility.AccessibilityManager;

import com.vivo.upgradelibrary.common.modulebridge.ModuleBridge;

/**
 * Screen-reader and light/dark checks of the upgrade dialogs.
 * Device-form checks of the upgrade library.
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

    /**
     * A tablet: the app's smallest screen width is at least 600dp.
     */
    public static boolean isPad() {
        Context context = ModuleBridge.getInstance().getContext();
        if (context == null) {
            return false;
        }
        Configuration configuration = context.getResources().getConfiguration();
        return configuration.smallestScreenWidthDp >= 600;
    }

    /** The ROM's name (ro.vivo.os.name), "Android" when the device has none. */
    public static String getOsName() {
        String name = ColorUtils2.getSystemProperty("ro.vivo.os.name", "");
        return name == null || name.isEmpty() ? "Android" : name;
    }

    /** The ROM's version number (ro.vivo.os.version, e.g. 13.0); 0 when the device has none. */
    public static float getOsVersion() {
        String version = ColorUtils2.getSystemProperty("ro.vivo.os.version", "");
        try {
            return version == null || version.isEmpty() ? 0f : Float.parseFloat(version.trim());
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    /**
     * The 1.1 dialog style: ROM versions from 1.1 up to (not including) 2.0.
     */
    public static boolean isOs11() {
        float version = getOsVersion();
        return version >= 1.1f && version < 2.0f;
    }

    /**
     * The 2.0 dialog style: ROM version 2.0 and later.
     */
    public static boolean isOs20() {
        return getOsVersion() >= 2.0f;
    }

    /**
     * Any of the new ROM dialog styles (1.1 and later).
     */
    public static boolean isNewOsStyle() {
        return isOs11() || isOs20();
    }

    /**
     * A ROM older than the new styles (or none): fonts are picked through the ROM's typeface call.
     */
    public static boolean isOldSystem() {
        return !isNewOsStyle();
    }

    /**
     * The maker's own widget style (the ROM's themed check boxes and colour wheels) is there:
     * a ROM of the new dialog styles.
     */
    public static boolean isVivoStyleSupported() {
        return isNewOsStyle();
    }

    /**
     * The gaming-phone ROM, whose name contains "Monster".
     */
    public static boolean isMonsterUi() {
        return getOsName().toLowerCase().contains("monster");
    }

    /**
     * Android 12 and later, which carries the Material You colour overlays.
     */
    public static boolean isMaterialYouOs() {
        return Build.VERSION.SDK_INT >= 31;
    }
}
