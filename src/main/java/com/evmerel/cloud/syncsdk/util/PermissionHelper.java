/*
 * Checks that every listed runtime permission is granted to the given context, returning true for
 * a null or empty list and false at the first permission not granted.
 */
package com.evmerel.cloud.syncsdk.util;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class PermissionHelper {
    public static boolean isAllPermissionGranted(String[] permissions, Context context) {
        if (permissions == null || permissions.length == 0) {
            return true;
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
