/*
 * Static permission checks and a request helper built on ContextCompat and ActivityCompat. Each
 * check logs its raw result, and hasRecordPermission combines several checks depending on the SDK
 * level.
 */
package com.vivo.recordbase.core.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionUtils2 {
    public static boolean hasReadPhoneStatePermission(Context context) {
        // Tablets always report false, without the permission being checked.
        if (DeviceUtils3.isTablet()) {
            return false;
        }
        return checkPermissionInContext(Manifest.permission.READ_PHONE_STATE, context);
    }

    public static boolean checkPermissionInActivity(String permission, Activity activity) {
        // Starts at -1, the same value as PERMISSION_DENIED, so a null activity or an empty
        // permission yields false.
        int hasPermission = -1;
        if (activity != null && !TextUtils.isEmpty(permission)) {
            hasPermission = ContextCompat.checkSelfPermission(
                    activity, permission);
        }
        RecorderLog.debugTagged("SR/PermissionUtils",
                "<checkPermission>, activity= " + activity + ", permission:" + permission
                        + ", hasPermission=" + hasPermission);
        return hasPermission == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean checkPermissionInContext(String permission, Context context) {
        int hasPermission = -1;
        if (context != null && !TextUtils.isEmpty(permission)) {
            hasPermission = ContextCompat.checkSelfPermission(context, permission);
        }
        RecorderLog.debugTagged("SR/PermissionUtils",
                "<checkPermission>, context= " + context + ", permission:" + permission
                        + ", hasPermission=" + hasPermission);
        return hasPermission == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasRecordPermission(Context context) {
        // Needs RECORD_AUDIO plus one storage condition. When isSdkAtLeastR is false, the second
        // clause requires WRITE_EXTERNAL_STORAGE and the third is true. When it is true, the
        // second clause is skipped and ReflectUtils.isExternalStorageManagerEnabled decides.
        boolean hasRecordPermission =
                checkPermissionInContext(Manifest.permission.RECORD_AUDIO, context)
                        && (DeviceUtils2.isSdkAtLeastR
                        || checkPermissionInContext(Manifest.permission.WRITE_EXTERNAL_STORAGE, context))
                        && (!DeviceUtils2.isSdkAtLeastR
                        || ReflectUtils.isExternalStorageManagerEnabled());
        RecorderLog.debugTagged("SR/PermissionUtils",
                "<checkRecordPermission>, isRecordPermission= " + hasRecordPermission);
        return hasRecordPermission;
    }

    public static void requestPermission(String permission, int requestCode, Activity activity) {
        RecorderLog.debugTagged("SR/PermissionUtils",
                "<requestPermissionsByName>, permission= " + permission + ",requestCode:" +
                        requestCode);
        // Asks for one permission; the outcome arrives later in the activity's permission-result
        // callback with this requestCode.
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
    }
}
