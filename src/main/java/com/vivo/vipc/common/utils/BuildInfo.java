package com.vivo.vipc.common.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

/**
 * The device model and the package name the data bus files its tables under; a package name set
 * with setOverridePkgName is used instead of the context's.
 */
public final class BuildInfo {

    private static volatile String overridePkgName;

    private BuildInfo() {
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getPackageName(Context context) {
        String override = overridePkgName;
        if (!TextUtils.isEmpty(override)) {
            return override;
        }
        return context == null ? null : context.getPackageName();
    }

    public static void setOverridePkgName(String pkgName) {
        overridePkgName = pkgName;
    }
}
