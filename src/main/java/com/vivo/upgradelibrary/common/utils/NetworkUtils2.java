package com.vivo.upgradelibrary.common.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridge;
import com.vivo.upgradelibrary.common.prefs.SharedPreferenceManager;
import com.vivo.upgradelibrary.common.query.app.AppUpdateResult;
import com.vivo.upgradelibrary.common.report.ReportService;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

import java.io.Closeable;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The library's environment checks (network, region, install permission, the app store's install
 * service) and the shortcuts that send its usage events through the report service.
 */
public final class NetworkUtils2 {
    private static final String TAG = "NetworkUtils";
    /** The maker's app store, whose install service installs downloaded packages. */
    static final String APP_STORE_PACKAGE = "com.vivo.appstore";

    private NetworkUtils2() {
    }

    // ---- region ----

    /** True on an overseas build of the ROM (ro.vivo.product.overseas = yes). */
    public static boolean isOverseas() {
        return "yes".equals(SystemPropertyUtils.getSystemProperty("ro.vivo.product.overseas", ""));
    }

    public static boolean isOversea() {
        return isOverseas();
    }

    /**
     * Overseas, the silent levels (silent download 2, 7, 8 and in-house silent 9) are not allowed:
     * true when the update asks for one of them there.
     */
    public static boolean isOverseasLevelNonCompliant(AppUpdateInfo info) {
        if (info == null || !isOverseas()) {
            return false;
        }
        int level = info.level;
        return level == 2 || level == 7 || level == 8 || level == 9;
    }

    // ---- device and permissions ----

    /** Whether the app may install packages itself (a system app holding INSTALL_PACKAGES). */
    public static boolean hasSilentPermission(Context context) {
        if (context == null) {
            return false;
        }
        return context.checkCallingOrSelfPermission("android.permission.INSTALL_PACKAGES")
                == PackageManager.PERMISSION_GRANTED;
    }

    /** Silent install works only where the app may install packages itself. */
    public static boolean isSilentSupported() {
        return hasSilentPermission(ModuleBridge.getInstance().getContext());
    }

    /** Scoped storage (Android 10 on): a plain app can't write a shared download folder. */
    public static boolean isStorageRestricted() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /**
     * Patch downloads need the maker's patch engine, which this build doesn't carry; the full
     * package is always downloaded.
     */
    public static boolean isPatchV3Supported() {
        return false;
    }

    /** See isPatchV3Supported. */
    public static boolean isPatchV2Supported() {
        return false;
    }

    /** ROMs whose dialogs don't show the download progress inside the dialog (none known here). */
    public static boolean isSpecialRom() {
        return !TextUtils.isEmpty(SystemPropertyUtils.getSystemProperty("ro.vivo.upgrade.special_rom", ""));
    }

    /** Devices that keep the system font size for the dialogs (none known here). */
    public static boolean isExcludedDevice() {
        return !TextUtils.isEmpty(SystemPropertyUtils.getSystemProperty("ro.vivo.upgrade.font_excluded", ""));
    }

    /** Starts the activity; false when none answers the intent. */
    public static boolean startActivitySafely(Context context, Intent intent) {
        if (context == null || intent == null) {
            return false;
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            Logger.warn(TAG, "start activity failed: " + e);
            return false;
        }
    }

    /** Whether the maker's app store, which can install the package for the app, is present. */
    public static boolean isAppStoreSupported() {
        Context context = ModuleBridge.getInstance().getContext();
        if (context == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(APP_STORE_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        } catch (RuntimeException e) {
            Logger.warn(TAG, "app store check failed: " + e);
            return false;
        }
    }

    /**
     * Whether downloads may go to the shared download folder: from Android 10 the library writes
     * its own folders and needs nothing, before it needs the storage permission.
     */
    public static boolean hasStoragePermission() {
        Context context = ModuleBridge.getInstance().getContext();
        if (context == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return true;
        }
        return context.checkCallingOrSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE")
                == PackageManager.PERMISSION_GRANTED;
    }

    // ---- network ----

    public static boolean isNetworkConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable() {
        return isNetworkConnected(ModuleBridge.getInstance().getContext());
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            Logger.debug(TAG, "close failed: " + e);
        }
    }

    // ---- versions the user chose to skip ----

    /** The version the user chose to skip (kept in the library's preferences). */
    public static final class IgnoreVersionChecker {
        static final String KEY = "vivo_upgrade_ignore_version_code";

        private IgnoreVersionChecker() {
        }

        public static boolean isIgnored(AppUpdateInfo info) {
            if (info == null) {
                return false;
            }
            int ignored = SharedPreferenceManager.getManager().getInt(KEY, -1);
            return ignored != -1 && ignored == info.vercode;
        }

        /**
         * Whether the dialog may offer to install automatically later: the server allows silent
         * install for the update and the user hasn't skipped it.
         */
        public static boolean isAutoUpgradeAllowed(AppUpdateInfo info) {
            return info != null && info.allowSiUpdate != 0 && !isIgnored(info);
        }
    }

    // ---- reports ----

    /** "1" when the app store installs the package, "0" when the library installs it. */
    public static String getInstallType(AppUpdateInfo info) {
        return info != null && info.appstoreUpdate == 1 && isAppStoreSupported() ? "1" : "0";
    }

    public static void reportEvent(String eventName, String targetVersion, String level, String install,
            String originLevel, Map<String, String> params) {
        ReportService service = ModuleBridge.getInstance().getReportService();
        if (service == null) {
            Logger.debug(TAG, "no report service for " + eventName);
            return;
        }
        service.reportStandardEvent(eventName, targetVersion, level, install, originLevel,
                params == null ? new HashMap<String, String>() : params);
    }

    /** An event about one update: its version, level, install way and original level. */
    public static void reportEvent(String eventName, AppUpdateInfo info, Map<String, String> params) {
        if (info == null) {
            reportEvent(eventName, "", "", "", "", params);
            return;
        }
        reportEvent(eventName, String.valueOf(info.vercode), String.valueOf(info.level), getInstallType(info),
                String.valueOf(info.originalLevel), params);
    }

    /** An event about the running upgrade's update. */
    public static void reportEvent(String eventName, com.vivo.upgradelibrary.common.upgrademode.UpgradeController controller) {
        reportEvent(eventName, controller, null);
    }

    /** An event about the running upgrade's update, with more parameters. */
    public static void reportEvent(String eventName, com.vivo.upgradelibrary.common.upgrademode.UpgradeController controller,
            Map<String, String> params) {
        reportEvent(eventName, controller == null ? null : controller.getAppupdateInfo(), params);
    }

    public static void reportUpdateInfoEvent(String eventName, AppUpdateInfo info, Map<String, String> params) {
        reportEvent(eventName, info, params);
    }

    public static void reportInstallResultEvent(String eventName, AppUpdateInfo info, String downloadTime, String resultInfo) {
        Map<String, String> params = new HashMap<>();
        params.put("d_param1", downloadTime);
        params.put("d_param2", resultInfo);
        reportEvent(eventName, info, params);
    }

    /** A silent download turned into a prompted one, with the update's reason. */
    public static void reportSilentDownUpgrade(AppUpdateInfo info, int state) {
        if (info == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("d_param1", String.valueOf(state));
        params.put("d_param2", String.valueOf(info.silentDownUpgradeReason));
        reportEvent("00020|165", info, params);
    }

    /** What identifies the downloaded update: version code, file name and SHA-256; "" without one. */
    public static String getFileMessage(AppUpdateInfo info, Context context) {
        if (info == null || TextUtils.isEmpty(info.getSha256())) {
            return "";
        }
        return info.vercode + "|" + info.filename + "|" + info.getSha256();
    }

    // ---- the update info a silent download keeps ----

    static final String KEY_SAVED_INFO = "vivo_upgrade_silent_saved_info";

    /** The update info the last silent download saved (with its first-seen time); null without one. */
    public static AppUpdateInfo loadSavedInfo(Context context) {
        String json = SharedPreferenceManager.getManager().getString(KEY_SAVED_INFO, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new Gson().fromJson(json, AppUpdateResult.class);
        } catch (JsonParseException e) {
            Logger.warn(TAG, "saved info unreadable: " + e);
            return null;
        }
    }

    public static void saveInfo(Context context, AppUpdateInfo info) {
        SharedPreferenceManager.getManager().putString(KEY_SAVED_INFO, info == null ? null : new Gson().toJson(info));
    }

    /** A silent install's state (4: the download is too old to install). */
    public static void reportInstallState(AppUpdateInfo info, int state) {
        Map<String, String> params = new HashMap<>();
        params.put("d_param1", String.valueOf(state));
        reportEvent("00014|165", info, params);
    }

    /** The waiting update's state (2: the server has a newer one). */
    public static void reportUpdateState(AppUpdateInfo info, int state) {
        Map<String, String> params = new HashMap<>();
        params.put("d_param1", String.valueOf(state));
        reportEvent("00013|165", info, params);
    }

    /** A download the user or the library cancelled. */
    public static void cancelUpdate(AppUpdateInfo info) {
        ReportService service = ModuleBridge.getInstance().getReportService();
        if (service != null && info != null) {
            service.reportUpdateEvent(info, "cancel");
        }
    }
}
