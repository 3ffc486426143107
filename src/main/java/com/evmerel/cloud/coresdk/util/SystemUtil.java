/*
 * Gathers device and package facts for the SDK through the Context held by CloudCoreSdk. These are
 * the support level declared in the cloud package's meta-data, the marketed model name from system
 * properties, package versions, and per-module sync switches stored in Settings.Global.
 * isSyncSwitchDisabled combines a fresh DevicePolicy check with CloudCoreSdk's per-module support
 * test. Every method that reads the context needs CloudCoreSdk.getInstance().getContext() to
 * return a non-null Context.
 */
package com.evmerel.cloud.coresdk.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.evmerel.cloud.coresdk.CloudCoreSdk;

import java.lang.reflect.Method;

/**
 * 系统工具类.
 *
 */
@SuppressWarnings({"PMD.LongVariable", "checkstyle:AvoidEscapedUnicodeCharacters", "checkstyle:AvoidStarImport", "checkstyle:EmptyBlock", "checkstyle:EmptyCatchBlock"})
public class SystemUtil {
    private static final String TAG = "SystemUtil";
    private static final String BBK_CLOUD_CORE_SDK_SUPPORT = "cloud_core_sdk_support";

    private static final String BBK_CLOUD_PKG_NAME = "com.evmerel.cloud";
    private static final String BBK_SWITCH_STATE = "com.evmerel.cloud.spkey.backup_restore_service_switch_state";
    public static final String PRODUCT_SERIES_IQOO = "iqoo";
    private static final String PRODUCT_SERIES_VIVO = "vivo";
    private static final String PROP_VIVO_IN_NAME = "ro.vivo.internet.name"; // C端机型名称
    private static final String PROP_VIVO_NAME  = "ro.vivo.market.name"; // B端机型名称 （c端直版机名称空）

    // Returns the int stored under BBK_CLOUD_CORE_SDK_SUPPORT in the cloud package's meta-data, or
    // 0 when the package is not installed or the key is absent.
    public static int getSupportCloudCoreSdkMeta() {
        PackageManager packageManager = CloudCoreSdk.getInstance().getContext().getPackageManager();
        ApplicationInfo info;
        try {
            // GET_META_DATA is needed; without it metaData would be null.
            info = packageManager.getApplicationInfo(BBK_CLOUD_PKG_NAME, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            CLog.e(TAG, "supportCloudCoreSdk exception, ", e);
            return 0;
        }
        if (info != null && info.metaData != null && info.metaData.containsKey(BBK_CLOUD_CORE_SDK_SUPPORT)) {
            int support = info.metaData.getInt(BBK_CLOUD_CORE_SDK_SUPPORT);
            CLog.d(TAG, "supportCloudCoreSdk : " + support);
            return support;
        }
        return 0;
    }

    /**
     * 判断是否支持集成云服务.
     */
    public static boolean isSupportCloudCoreSdk() {
        int support = getSupportCloudCoreSdkMeta();
        // Support starts at level 2, so levels 0 and 1 count as unsupported.
        return support >= 2;
    }


    /**
     * 判断当前是否定制机.
     */
    private static boolean isCustomizedDevice() {
        // 定制机暂不支持
        DevicePolicy.getInstance().checkPolicy(CloudCoreSdk.getInstance().getContext());
        // Rights are read after checkPolicy so the latest policy status applies, and any status
        // other than forbidden or default leaves the previous answer.
        return !DevicePolicy.getInstance().isCommonRights();
    }

    public static boolean isNullOrEmpty(String text) {
        if (TextUtils.isEmpty(text)) {
            return true;
        }

        // The literal text "null" or "NULL", ignoring surrounding spaces, also counts as empty;
        // other casings such as "Null" do not.
        return text.trim().equals("null") || text.trim().equals("NULL");
    }

    /**
     * 获取机型名称，format: vivo/iqoo该机型名称
     * @return 机型名称
     */
    public static String getProductName() {
        String vivoInName = getSystemProperties(PROP_VIVO_IN_NAME, "unknown");
        // The second property is read when the first is unset or holds the "null" text.
        if (isNullOrEmpty(vivoInName) || "unknown".equals(vivoInName)) {
            vivoInName = getSystemProperties(PROP_VIVO_NAME, "unknown");
        }

        String vivoInNameLowerCase = vivoInName.toLowerCase();
        // Build.MODEL is used only when the fallback property holds the "null" text; if both
        // properties are unset, the name stays "unknown".
        if (isNullOrEmpty(vivoInNameLowerCase)) {
            return Build.MODEL;
        }
        // A name that already contains either series word, in any case, is kept as it is;
        // otherwise PRODUCT_SERIES_VIVO and a space are prepended, so "unknown" becomes that
        // prefix followed by "unknown".
        return (vivoInNameLowerCase.contains(PRODUCT_SERIES_VIVO)
                || vivoInNameLowerCase.contains(PRODUCT_SERIES_IQOO)) ? vivoInName : (
                PRODUCT_SERIES_VIVO + " " + vivoInName);
    }


    /**
     * 获取系统属性
     *
     * @param key          该键值的value
     * @param defaultValue 未能获取此key时返回的默认值
     * @return 若获取到该key的值后，返回该值，反之返回defaultValue
     */
    public static String getSystemProperties(String key, String defaultValue) {
        String result;
        try {
            // SystemProperties is looked up by reflection, and any failure or a null or empty
            // value yields defaultValue.
            Class<?> cls = Class.forName("android.os.SystemProperties");
            Method method = cls.getMethod("get", String.class);
            // The one-argument get is used, so an unset key comes back as an empty string and is
            // replaced with defaultValue below.
            result = (String) method.invoke(null, key);
        } catch (Throwable e) {
            e.printStackTrace();
            result = defaultValue;
        }
        if (result == null || result.length() == 0) {
            result = defaultValue;
        }
        return result;
    }

    public static String getVersionName(String packageName) {
        Context context = CloudCoreSdk.getInstance().getContext();
        PackageManager pm = context.getPackageManager();
        // Stays "0" when the package is not installed.
        String version = "0";
        if (pm != null) {
            try {
                // Flags 0 fetches only basic package info, which includes the version fields.
                PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
                if (packageInfo != null) {
                    version = packageInfo.versionName;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return version;
    }

    // Exposes the same package name used for the meta-data lookup.
    public static String getCloudPackageName() {
        return BBK_CLOUD_PKG_NAME;
    }

    public static int getVersionCode(String packageName) {
        Context context = CloudCoreSdk.getInstance().getContext();
        PackageManager pm = context.getPackageManager();
        // Stays -1 when the package is not installed.
        int code = -1;
        if (pm != null) {
            try {
                PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
                if (packageInfo != null) {
                    code = packageInfo.versionCode;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return code;
    }

    /**
     * 获取模块同步状态.
     * @param moduleId 模块
     * @param defaultValue 未读取到时的默认值
     * @return 0, 关闭; 1, 打开
     */
    public static int getModuleAutoStatus(int moduleId, int defaultValue) {
        // defaultValue is returned both for module ids not listed below and when the setting is
        // absent.
        int result = defaultValue;
        ContentResolver resolver = CloudCoreSdk.getInstance().getContext().getContentResolver();
        // Several ids share one key: 3, 35, 36 and 37 read the bookmark state, 6, 39 and 40 read
        // the black-list state, and 12 and 33 read the calendar state.
        switch (moduleId) {
            case 1:
                result = Settings.Global.getInt(resolver, "com.evmerel.cloud.spkey.CONTACT_AUTO_SYNC_STATE", result);
                break;
            case 2:
                result = Settings.Global.getInt(resolver, "com.evmerel.cloud.spkey.SMS_AUTO_BACKUP_STATE", result);
                break;
            case 3:
            case 35:
            case 36:
            case 37:
                result = Settings.Global.getInt(resolver, "com.evmerel.cloud.spkey.BOOK_MARK_AUTO_SYNC_STATE", result);
                break;
            case 6:
            case 39:
            case 40:
                result = Settings.Global.getInt(resolver, "com.evmerel.cloud.spkey.BLACK_LIST_AUTO_SYNC_STATE", result);
                break;
            case 8:
                result = Settings.Global.getInt(resolver, "com.evmerel.cloud.spkey.NOTE_AUTO_SYNC_STATE", result);
                break;
            case 12:
            case 33:
                result = Settings.Global.getInt(resolver, "com.evmerel.cloud.spkey.CALENDAR_AUTO_SYNC_STATE", result);
                break;
            case 30:
                result = Settings.Global.getInt(resolver,
                        "com.evmerel.cloud.spkey.SDK_SYNC_BLUETOOTH_SWITCH_OPEN", result);
                break;
            case 31:
                result = Settings.Global.getInt(resolver, "com.evmerel.cloud.spkey.SDK_SYNC_WLAN_SWITCH_OPEN", result);
                break;
            case 38:
                result = Settings.Global.getInt(resolver, "com.evmerel.cloud.spkey.SDK_SYNC_RECORD_SWITCH_OPEN", result);
                break;
            default:
                CLog.w(TAG, "unSupport module: " + moduleId);
                break;
        }
        return result;
    }

    private static boolean isCloudSwitchStatus() {
        ContentResolver contentResolver = CloudCoreSdk.getInstance().getContext().getContentResolver();
        // An unset key counts as on, because 1 is the fallback.
        int status = Settings.Global.getInt(contentResolver, BBK_SWITCH_STATE, 1);
        return status == 1;
    }

    /**
     * isSyncSwitchDisabled.
     *
     * @param moduleId module id
     * @return is sync switch disabled
     */
    public static boolean isSyncSwitchDisabled(int moduleId) {
        // 不支持集成或者定制机不能使用此功能
        return isCustomizedDevice() || !CloudCoreSdk.getInstance().isSupportCloudCoreSdk(moduleId);
    }
}
