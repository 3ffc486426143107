/*
 * Static lookups about the app through PackageManager: the package name picked by the overseas
 * flag, this app's own version code and name, and whether a given package is installed.
 */
package com.vivo.recordbase.core.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppInfoUtils {
    public static String getAppPackageName() {
        return OverseasUtils.isOverseas() ? "com.vivo.soundrecorder"
                : "com.android.bbksoundrecorder";
    }

    public static int getAppVersionCode(Context context) {
        // -1 covers a null context, a package that cannot be found and a null PackageInfo alike.
        if (context == null) {
            return -1;
        }
        try {
            PackageManager pm = context.getPackageManager();
            // Queries the calling context's own package with no extra flags.
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            return pi != null ? pi.versionCode : -1;
        } catch (PackageManager.NameNotFoundException e) {
            RecorderLog.logErrorWithThrowable("SR/AppVersionInfoUtils",
                    "fail to get app version code, exception is ", e);
            return -1;
        }
    }

    /**
     * Null stands for a missing manager, a package that cannot be found or a null PackageInfo.
     */
    public static String getAppVersionName(Context context) {
        String result = null;
        try {
            PackageManager pm = context.getPackageManager();
            if (pm == null) {
                return null;
            }
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            result = pi != null ? pi.versionName : null;
        } catch (PackageManager.NameNotFoundException e) {
            RecorderLog.logErrorWithThrowable("SR/AppVersionInfoUtils",
                    "fail to get app version name, exception is ", e);
        }
        return result;
    }

    @SuppressLint("SecDev_Quality_DR_28")
    public static boolean isAppInstalled(Context context, String packageName) {
        boolean isInstalled = false;
        if (context == null) {
            return false;
        }
        PackageManager pckManager = context.getPackageManager();
        try {
            // The only test is whether this lookup succeeds; any exception, not only a missing
            // package, yields false.
            pckManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            isInstalled = true;
        } catch (Exception e) {
            RecorderLog.logError("SR/AppVersionInfoUtils",
                    "isAppInstalled Exception e : " + e);
        }
        return isInstalled;
    }
}
