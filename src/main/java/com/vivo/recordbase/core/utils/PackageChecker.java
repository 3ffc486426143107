/*
 * Answers whether certain packages are installed, and whether a given package is the default SMS
 * app. It does this through a singleton whose methods call PackageManager.getPackageInfo. A
 * NameNotFoundException leaves the info null, which means "not installed". Which clock package is
 * checked depends on the overseas flag.
 */
package com.vivo.recordbase.core.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Telephony;

public final class PackageChecker {

    private PackageChecker() {
    }

    /**
     * The holder class is initialized on the first getInstance call, and JVM class initialization
     * makes that creation happen once.
     */
    public static PackageChecker getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public boolean isDeskClockInstalled(Context context) {
        PackageInfo packageInfo = null;
        try {
            if (OverseasUtils.isOverseas()) {
                packageInfo = context.getPackageManager().getPackageInfo("com.android.deskclock", 0);
            } else {
                packageInfo = context.getPackageManager().getPackageInfo("com.android.BBKClock", 0);
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        // True only when getPackageInfo returned without throwing.
        return packageInfo != null;
    }

    public boolean isSecurityAppInstalled(Context context) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo("com.iqoo.secure", 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return packageInfo != null;
    }

    public boolean isDefaultSmsApp(Context context) {
        // The package name is the receiver of equals, so a null default SMS package gives false
        // rather than throwing.
        return "com.android.mms".equals(Telephony.Sms.getDefaultSmsPackage(context));
    }

    public boolean isMmsInstalled(Context context) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo("com.android.mms", 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return packageInfo != null;
    }

    private static class SingletonHolder {
        private static PackageChecker INSTANCE = new PackageChecker();
    }
}
