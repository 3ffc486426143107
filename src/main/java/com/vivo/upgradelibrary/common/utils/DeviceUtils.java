package com.vivo.upgradelibrary.common.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.PowerManager;
import android.os.Process;
import android.provider.Settings;
import android.view.accessibility.AccessibilityManager;

import com.vivo.upgradelibrary.common.modulebridge.ModuleBridge;

import java.util.List;

/**
 * Screen-reader and light/dark checks of the upgrade dialogs.
 * Device-form checks of the upgrade library.
 * What kind of device and process the library runs in.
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
        String name = SystemPropertyUtils.getSystemProperty("ro.vivo.os.name", "");
        return name == null || name.isEmpty() ? "Android" : name;
    }

    /** The ROM's version number (ro.vivo.os.version, e.g. 13.0); 0 when the device has none. */
    public static float getOsVersion() {
        String version = SystemPropertyUtils.getSystemProperty("ro.vivo.os.version", "");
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
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }

    /** "tablet" on a large screen, else "phone". */
    public static String getDeviceType() {
        return isPad() ? "tablet" : "phone";
    }

    public static boolean isPhone() {
        return "phone".equals(getDeviceType());
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    /** The ROM's build number (what Settings shows as the build). */
    public static String getBuildNumber() {
        return Build.DISPLAY;
    }

    /** Whether the app runs as the system user. */
    public static boolean isSystemUid(Context context) {
        if (context == null) {
            return false;
        }
        return context.getApplicationInfo().uid == Process.SYSTEM_UID;
    }

    /** Battery saver on: silent downloads give way to a prompt. */
    public static boolean isLowMode(Context context) {
        if (context == null) {
            return false;
        }
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return powerManager != null && powerManager.isPowerSaveMode();
    }

    /** The battery is below 20 percent and not charging: no silent install now. */
    public static boolean isLowPower(Context context) {
        if (context == null) {
            return false;
        }
        android.os.BatteryManager battery = (android.os.BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        if (battery == null) {
            return false;
        }
        int level = battery.getIntProperty(android.os.BatteryManager.BATTERY_PROPERTY_CAPACITY);
        return level > 0 && level < 20 && !battery.isCharging();
    }

    /** Whether this process is in the foreground. */
    public static boolean isForeground(Context context) {
        if (context == null) {
            return false;
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        int pid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.pid == pid) {
                return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    /**
     * From Android 10 an app in the background may not open the installer screen: it is offered
     * through the status bar instead.
     */
    public static boolean shouldShowByStatusBar(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !isForeground(context);
    }

    /**
     * Tablets close their windows with an animation: the exit waits for it there.
     */
    public static boolean shouldDelayExit() {
        return isPad();
    }
}
