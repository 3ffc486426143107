package com.vivo.upgradelibrary.common.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.PowerManager;
import android.os.Process;

import java.util.List;

/**
 * What kind of device and process the library runs in.
 */
public final class DeviceUtils3 {
    private DeviceUtils3() {
    }

    /** "tablet" on a large screen, else "phone". */
    public static String getDeviceType() {
        return DeviceUtils.isPad() ? "tablet" : "phone";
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
        return DeviceUtils.isPad();
    }
}
