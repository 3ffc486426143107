/*
 * Opens a fixed page in the com.vivo.browser app and checks whether that app is installed.
 */
package com.vivo.tipshelper.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import java.util.Base64;

public class VivoBrowserUtils {
    public static void openVivoBrowserPage(Context context) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setPackage("com.vivo.browser");
        // The page address is stored URL-safe Base64 encoded and decoded on each call.
        byte[] bytes = Base64.getUrlDecoder().decode("aHR0cHM6Ly93d3cudml2by5jb20uY24va2VmdQ==");
        intent.setData(Uri.parse(new String(bytes)));
        IntentUtils.startActivitySafely(context, intent);
    }

    /**
     * Any lookup failure, such as NameNotFoundException, counts as not installed.
     */
    public static boolean isVivoBrowserInstalled(Context context) {
        PackageInfo pInfo = null;
        try {
            pInfo = context.getPackageManager().getPackageInfo("com.vivo.browser", 0);
        } catch (Exception e) {
        }
        return pInfo != null;
    }
}
