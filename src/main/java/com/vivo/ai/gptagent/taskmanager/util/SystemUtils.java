package com.vivo.ai.gptagent.taskmanager.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.util.List;

/**
 * Device facts for the request headers and the log switch, read from system properties and the
 * framework.
 */
public final class SystemUtils {
    private SystemUtils() {
    }

    /**
     * Debug logs are on when the device's log switch property says "yes".
     */
    public static boolean isBBkLogOpen() {
        return "yes".equals(SystemPropertiesCompat.get("persist.sys.log.ctrl", "no"));
    }

    public static boolean isOversea() {
        return "yes".equals(SystemPropertiesCompat.get("ro.vivo.product.overseas", "no"));
    }

    public static String getVAID() {
        return VivoIdentifierImpl.getInstance().getVAID();
    }

    public static String getPlatformName() {
        return SystemPropertiesCompat.get("ro.board.platform", "");
    }

    /**
     * Total size of the data partition, in bytes.
     */
    public static String getRomSize(Context context) {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return String.valueOf(stat.getTotalBytes());
    }

    /**
     * Total memory, in bytes.
     */
    public static String getRamSize(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return String.valueOf(info.totalMem);
    }

    public static boolean isAppForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.processName.equals(context.getPackageName())) {
                return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }
}
