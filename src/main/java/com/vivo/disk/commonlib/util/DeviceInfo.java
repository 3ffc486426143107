/*
 * Caches the screen size, the brand and this app's package version in static fields. initInfo must
 * run first; until then the size getters return 0, isVivoDevice is false, and PackageUtil returns
 * -1, "0" and null.
 */
package com.vivo.disk.commonlib.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;

import com.vivo.disk.um.uploadlib.util.UmLog;

public class DeviceInfo {
    private static final String TAG = "DeviceInfo";
    private static final String INVALID_VERNAME = "0";
    public static final int INVALID_VERCODE = -1;

    private static String sBrand;

    private static int mScreenWidth;
    private static int mScreenHeight;

    private static int sVerCode = INVALID_VERCODE;
    private static String sVerName = INVALID_VERNAME;
    private static String sAppName;

    public static int getDeviceHeight() {
        return mScreenHeight;
    }

    public static int getDeviceWidth() {
        return mScreenWidth;
    }

    public static void initInfo(Context cxt) {
        Resources re = cxt.getResources();
        // If reading the display metrics throws, the size falls back to 720 by 1080 and sBrand
        // keeps its earlier value.
        try {
            mScreenWidth = re.getDisplayMetrics().widthPixels;
            mScreenHeight = re.getDisplayMetrics().heightPixels;
            sBrand = Build.BRAND;
        } catch (Exception ex){
            UmLog.e(TAG, "get Resource is null or getDisplaymetrics is null");
            mScreenWidth = 720;
            mScreenHeight = 1080;
        }

        // Package info is read whether or not the screen step threw.
        PackageUtil.initPackageInfo(cxt);
    }

    public static class PackageUtil {
        public static int getVerCode() {
            return sVerCode;
        }

        public static String getVerName() {
            return sVerName;
        }

        public static String getAppName() {
            return sAppName;
        }

        public static void initPackageInfo(Context cxt) {
            PackageManager pm = cxt.getPackageManager();
            // On a null PackageManager, a null PackageInfo or NameNotFoundException, the three
            // fields keep their previous values.
            if (pm != null) {
                try {
                    PackageInfo pi = pm.getPackageInfo(cxt.getPackageName(), 0);
                    if (pi != null) {
                        sVerCode = pi.versionCode;
                        sVerName = pi.versionName;
                        sAppName = pi.packageName;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static boolean isVivoDevice() {
        // The match ignores case, so "VIVO" also matches; a null sBrand gives false.
        return "vivo".equalsIgnoreCase(sBrand);
    }
}
