/*
 * Reads the manifest metadata of the companion cloud package to learn what it supports. One method
 * returns an integer version number stored there. Another checks whether a module id appears in a
 * comma-separated list kept under a second key. Both look the package up with metadata enabled and
 * fall back to 0 or false when the package is absent, has no metadata, or lacks the key. A third
 * method returns a fixed SDK version without consulting the package.
 */
package com.evmerel.cloud.syncsdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.BaseBundle;
import android.text.TextUtils;

/**
 * 获取包信息的工具类
 */
public class PackageManagerUtil {
    private static final String TAG = "PackageManagerUtil";
    private static final String BBKCLOUD_PKG_NAME = "com.evmerel.cloud";
    private static final String BBKCLOUD_VERSIONKEY_FOR_SYNCSDK = "sync_sdk_support_version";
    private static final String SYNC_SDK_VERSION = "sync_sdk_version";

    /**
     * com.evmerel.cloud 是否支持此 VERSION的功能
     */
    public static final int VERSION_3 = 3;
    public static final int VERSION_4 = 4;
    public static final int VERSION_5 = 5;
    public static final int VERSION_6 = 6;
    /**
     * Metadata key whose string value lists supported module ids separated by SPLIT_TAG.
     */
    private static final String SUPPORT_SYNCSDK_KEY = "com.evmerel.cloud.SYNCSDK_SUPPORT_LIST";
    private static final String SPLIT_TAG = ",";

    //获取com.bbk.cloud 是否支持此 VERSION的功能
    public static int getBBKCloudVersionForSyncSdk(Context context) {
        if (context == null) {
            return 0;
        }
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo appInfo;
        try {
            appInfo = packageManager.getApplicationInfo(BBKCLOUD_PKG_NAME, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(TAG, "isBBKCloudVersionForSyncSdk exception, ", e);
            return 0;
        }
        if (appInfo == null || appInfo.metaData == null || !appInfo.metaData.containsKey(BBKCLOUD_VERSIONKEY_FOR_SYNCSDK)) {
            return 0;
        }
        // Bundle.getInt returns 0 when the value was stored as another type, so callers see the
        // same 0 as for a missing key.
        int version = appInfo.metaData.getInt(BBKCLOUD_VERSIONKEY_FOR_SYNCSDK);

        LogUtil.d(TAG, "isBBKCloudVersionForSyncSdk : " + version);

        return version;
    }

    /**
     * 获取 SyncSdk的版本号
     */
    public static int getSyncSdkVersion(Context context) {
        // Fixed value; the context argument is not read.
        return 2222;
    }

    /**
     * 按模块判断bbkcloud是否支持
     *
     * @param moduleId 模块id
     */
    public static boolean isBBKCloudSupportSync(int moduleId, Context context) {
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo appInfo;
        try {
            appInfo = packageManager.getApplicationInfo(BBKCLOUD_PKG_NAME, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(TAG, "isBBKCloudSupportSync exception, ", e);
            return false;
        }
        if (appInfo == null || appInfo.metaData == null || !appInfo.metaData.containsKey(SUPPORT_SYNCSDK_KEY)) {
            return false;
        }
        String moduleListString = appInfo.metaData.getString(SUPPORT_SYNCSDK_KEY);

        LogUtil.d(TAG, "isBBKCloudSupportSync moduleListString: " + moduleListString);
        // The list is searched only if it holds at least one comma. For "3,5" and moduleId 5,
        // split gives ["3","5"] and the second entry equals the string "5". Matching is exact, so
        // an entry with surrounding spaces does not match.
        if (!TextUtils.isEmpty(moduleListString) && moduleListString.contains(SPLIT_TAG)) {
            String[] modules = moduleListString.split(SPLIT_TAG);
            if (modules != null && modules.length > 0) {
                for (String module : modules) {
                    if (StringUtil.equals(module, String.valueOf(moduleId))) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
