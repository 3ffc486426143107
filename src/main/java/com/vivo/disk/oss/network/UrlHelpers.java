/*
 * Builds a cookie-style string of client details: package name, version code, device model, SDK
 * level and the current time in milliseconds, written as key=value pairs.
 */
package com.vivo.disk.oss.network;

import android.os.Build;

import com.vivo.disk.CoApplication;
import com.vivo.disk.commonlib.util.DeviceInfo;

/**
 * The client's general information, sent as a cookie with each request to the cloud storage
 * server.
 */
public class UrlHelpers {

    public static String appendGeneralInformationInCookie(String url) {
        StringBuilder cookie = new StringBuilder();
        append(cookie, CoRequestParams.APP_PKG_NAME, CoApplication.getApplication().getPackageName());
        append(cookie, CoRequestParams.APP_VERSION_CODE, String.valueOf(DeviceInfo.PackageUtil.getVerCode()));
        append(cookie, CoRequestParams.MODEL, Build.MODEL);
        append(cookie, CoRequestParams.ANDROID_VER, String.valueOf(Build.VERSION.SDK_INT));
        append(cookie, CoRequestParams.TIMESTAMP, String.valueOf(System.currentTimeMillis()));
        return cookie.toString();
    }

    private static void append(StringBuilder cookie, String key, String value) {
        // Only pairs after the first get the separator, so the result never starts with "; ". For
        // example, two pairs give "a=1; b=2".
        if (cookie.length() > 0) {
            cookie.append("; ");
        }
        cookie.append(key).append('=').append(value);
    }
}
