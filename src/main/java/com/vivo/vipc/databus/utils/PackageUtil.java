/*
 * Maps a process id or a uid to a package name through ActivityManager and PackageManager. The pid
 * lookup scans the running processes and returns the matching process name as the package name, or
 * "" when nothing matches.
 */
package com.vivo.vipc.databus.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;

import vipc.producer.VipcLog;

import java.util.List;

/**
 * @Description: 获取包名工具类
 */
public class PackageUtil {
    private static final String TAG = "PackageUtil";

    public static String getPackageNameForPid(@NonNull Context context,int pid) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfos = activityManager.getRunningAppProcesses();
        PackageManager packageManager = context.getPackageManager();

        for (ActivityManager.RunningAppProcessInfo processInfo : runningAppProcessInfos){
            try{
                if (processInfo.pid == pid){
                    // getApplicationInfo serves as a check that the process name is an installed
                    // package. If it throws, the exception is logged, the loop moves on, and the
                    // method ends with "" when no other entry matches.
                    ApplicationInfo applicationInfo = packageManager.getApplicationInfo(processInfo.processName,
                            PackageManager.GET_META_DATA);
                    packageManager.getApplicationLabel(applicationInfo);
                    return processInfo.processName;
                }
            }catch (Exception e){
                VipcLog.info(TAG, "getPackageNameForPid Exception:" + e);
            }
        }
        return "";
    }

    public static String getPackagesForUid(@NonNull Context context,int uid) {
        PackageManager pm = context.getPackageManager();
        // When several packages share the uid, only the first in the returned array is given back.
        String[] packages = pm.getPackagesForUid(uid);
        return packages[0];
    }
}
