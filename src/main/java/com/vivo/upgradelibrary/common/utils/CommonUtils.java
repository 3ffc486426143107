/*
 * Static helpers for the upgrade flow: size formatting into localized strings, resource lookup
 * through the UI module bridge, a dialog display record kept in global settings, the choice of the
 * final upgrade level of an AppUpdateInfo, and exiting the host process. Most helpers read the
 * shared Context from ModuleBridge, so that bridge must hold a context before they run. Size
 * formatting goes through formatNumber, which rounds a value and then passes the digits to
 * getLocalizedString as the format argument. adjustUpdateLevel combines request flags, network
 * type, ignore and low-mode checks, silent-download switches and permissions into one level that
 * it writes back into the object.
 */
package com.vivo.upgradelibrary.common.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import com.vivo.upgradelibrary.UpgradeModleBuilder;
import com.vivo.upgradelibrary.common.bean.DialogShowTimes;
import com.vivo.upgradelibrary.common.net.RequestContext;
import com.vivo.upgradelibrary.common.interfaces.OnExitApplicationCallback;
import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridge;
import com.vivo.upgradelibrary.common.modulebridge.UiModuleBridge;
import com.vivo.upgradelibrary.common.modulebridge.FlagUtils;
import com.vivo.upgradelibrary.common.modulebridge.bridge.ActivityLifecycleBridge;
import com.vivo.upgradelibrary.common.modulebridge.bridge.DialogBridge;
import com.vivo.upgradelibrary.common.upgrademode.install.silenttiming.SilentInstallStatusBroadcast;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;
import com.vivo.upgradelibrary.utils.ThreadPool;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.regex.Pattern;

public final class CommonUtils {
    public static final Pattern IP_V4_PATTERN =
        Pattern.compile("^((2(5[0-5]|[0-4]\\d))|[0-1]?\\d{1,2})(\\.((2(5[0-5]|[0-4]\\d))|[0-1]?\\d{1,2})){3}$");
    /**
     * Set once in the static block, and true only when the system property is exactly "yes".
     */
    private static boolean isOverSea;
    /**
     * Holds the region property, or the fallback property when the first one is empty, and can
     * stay empty if both are.
     */
    private static String countryCode;

    static {
        // These values are read once at class load, so later changes to the system properties are
        // not seen.
        isOverSea = "yes".equals(SystemPropertyUtils.getSystemProperty("ro.vivo.product.overseas", ""));
        Logger.info("ExtendUtils", "isOverSea : " + isOverSea);

        String systemProperty = SystemPropertyUtils.getSystemProperty("ro.product.country.region", "");
        // The fallback property is read only when the first lookup returns null or an empty
        // string.
        if (TextUtils.isEmpty(systemProperty)) {
            systemProperty = SystemPropertyUtils.getSystemProperty("ro.product.customize.bbk", "");
        }
        Logger.info("ExtendUtils", "countryCode : " + systemProperty);
        countryCode = systemProperty;
    }

    /**
     * The optional cache clean runs on the calling thread. The deletion of the latest package
     * files is always queued on the shared pool, so those files may still exist when this returns.
     */
    public static void cleanCachedFiles(boolean cleanCache) {
        if (cleanCache) {
            ModuleBridge.getInstance().getUpgradeManager().cleanCache(ModuleBridge.getInstance().getContext(), 0x20);
        }
        ThreadPool.getExecutor().execute(new LatestVersionCleaner());
    }

    /**
     * Dismisses any upgrade dialog and runs the callback if there is one. Then, unless
     * quitByInstall is true, it force-stops its own package. When quitByInstall is true it returns
     * right after the callback and leaves the process running.
     */
    static void exitApplicationProcess(boolean quitByInstall, OnExitApplicationCallback callback) {
        DialogBridge dialogBridge = UiModuleBridge.getInstance().getDialogBridge();
        if (dialogBridge != null) {
            dialogBridge.dismiss();
        }

        if (callback != null) {
            callback.onExitApplication();
            Logger.info("ExtendUtils", "callback from upgrade:mExitApplicationCallback called");
            if(quitByInstall) {
                Logger.info("ExtendUtils", "quit kill process");
                return;
            }
        }
        else if(quitByInstall) {
            Logger.info("ExtendUtils", "quit kill process");
            return;
        }

        try {
            Context context = ModuleBridge.getInstance().getContext();
            // Without a context there is no package name to stop, so the method returns quietly.
            if (context == null)
                return;
            ActivityManager activeManager = (ActivityManager) context.getSystemService("activity");
            // forceStopPackage is not in the public SDK, so it is found by name at runtime. Any
            // failure along the way is caught and ignored.
            Class<?> activityManagerClass = Class.forName("android.app.ActivityManager");
            Method method = activityManagerClass.getMethod("forceStopPackage", new Class[]{String.class});
            method.invoke(activeManager, new Object[]{context.getPackageName()});
        }
        catch (Exception e) {
        }
    }

    /**
     * The divisor is 1000 when ScreenUtils reports decimal units and 1024 otherwise, but the bands
     * are picked by binary shifts. Example with unit 1024: 1,572,864 bytes gives size>>20 = 1 and
     * size>>30 = 0, so 1572864/1048576 = 1.5 goes to resource index 84. Zero or negative sizes
     * print 0 with index 83.
     */
    public static String formatFileSize(long size) {
        float unit = 1024f;
        if(ScreenUtils.isDecimalUnit()) {
            unit = 1000f;
        }

        if (size <= 0) {
            return CommonUtils.formatNumber(0f, 0, 83);
        }

        // Values in this band are still divided by the unit, so 512 bytes with unit 1024 becomes
        // 0.5 under index 83.
        if(size < 1024) {
            return CommonUtils.formatNumber(size / unit, 2, 83);
        }

        if((size >> 20) == 0) {
            return CommonUtils.formatNumber(size / unit, 2, 83);
        }

        if((size >> 30) == 0) {
            return CommonUtils.formatNumber(size / (unit * unit), 2, 84);
        }
        return CommonUtils.formatNumber(size / (unit * unit * unit), 2, 85);
    }

    /**
     * Maps the library's resource index to a real resource id through the progress bridge and
     * loads the string from the shared Context. Any exception in that chain is logged and yields
     * an empty string. That includes a null bridge or context, or an id the resources don't have.
     */
    public static String getLocalizedString(int resIndex) {
        String localizedString = "";
        try {
            Context context = ModuleBridge.getInstance().getContext();
            UiModuleBridge uiModuleBridge = UiModuleBridge.getInstance();
            int resId = uiModuleBridge.getProgressBridge().getResId(resIndex);
            localizedString = context.getString(resId);
            return localizedString;
        }
        catch (Exception e) {
            Logger.error("ExtendUtils", "Exception:" + e, e);
        }
        return localizedString;
    }

    /**
     * This works like the one-argument form, but formatArg fills the format placeholder of the resolved
     * string.
     */
    public static String getLocalizedString(int resIndex, Object formatArg) {
        String localizedString = "";
        try {
            Context context = ModuleBridge.getInstance().getContext();
            UiModuleBridge uiModuleBridge = UiModuleBridge.getInstance();
            int resId = uiModuleBridge.getProgressBridge().getResId(resIndex);
            // A format argument that does not fit the placeholder throws here, and the caller then
            // gets an empty string.
            localizedString = context.getString(resId, formatArg);
            return localizedString;
        }
        catch (Exception e) {
            Logger.error("ExtendUtils", "Exception:" + e, e);
        }

        return localizedString;
    }

    /**
     * Uses its own resource templates. Under 1024 bytes it shows the raw count with no decimals,
     * the two middle bands get one decimal, and sizes from 2^30 up get two. Example with unit
     * 1000: 2,500,000 bytes is past 2^20 and below 2^30, so 2.5 goes to index 88. A non-positive
     * size returns the literal "size_error".
     */
    public static String formatFileSizeShort(long size) {
        float unit = 1024f;

        if (ScreenUtils.isDecimalUnit()) {
            unit = 1000f;
        }

        if (size <= 0) {
            return "size_error";
        }

        if (size < 1024) {
            return CommonUtils.formatNumber(size, 0, 86);
        }
        if ((size >> 20) == 0) {
            return CommonUtils.formatNumber(size / unit, 1, 87);
        }
        if ((size >> 30) == 0) {
            return CommonUtils.formatNumber(size / (unit * unit), 1, 88);
        }

        return CommonUtils.formatNumber(size / (unit * unit * unit), 2, 89);
    }

    /**
     * The setting stores "time|count". If the setting is absent or does not have exactly two
     * fields, the object keeps what its constructor set with the current time. A parse failure is
     * logged, and any field already set before the failure stays.
     */
    public static com.vivo.upgradelibrary.common.bean.DialogShowTimes getDialogShowTimes()
    {
        Logger.info("ExtendUtils", "getDialogShowTimes");
        com.vivo.upgradelibrary.common.bean.DialogShowTimes dialogShowTimes = new DialogShowTimes(System.currentTimeMillis());
        try
        {
            Context context = ModuleBridge.getInstance().getContext();
            String showTimesStr = Settings.Global.getString(context.getContentResolver(), "vivo.upgrade.sdk.dialog.showtimes");
            if (!TextUtils.isEmpty(showTimesStr))
            {
                // The pipe is escaped because a bare | in a regex means alternation and would not
                // split on the character.
                String[] updateInfoArray = showTimesStr.split("\\" + "|");
                if (updateInfoArray.length == 2)
                {
                    dialogShowTimes.setTime(Long.parseLong(updateInfoArray[0]));
                    dialogShowTimes.setCount(Integer.parseInt(updateInfoArray[1]));
                }
            }
            Logger.info("ExtendUtils", "getDialogShowTimes showtimes from setting:" + dialogShowTimes.toString());
        }
        catch (Exception e)
        {
            Logger.error("ExtendUtils", "", e);
        }
        return dialogShowTimes;
    }

    /**
     * Used only to build log text. Any level not listed, such as 4 or -1, comes back as
     * NOT_HANDLE.
     */
    private static String getUpgradeModeName(int level) {
        String levelName = "NOT_HANDLE";
        if(1 == level) {
            levelName = "NORMAL_MODE";
        }
        else if(2 == level) {
            levelName = "WIFI_SLIENTDOWLOAD_NOTIFYSETUP_MODE";
        }
        else if(3 == level) {
            levelName = "FORCE_MODE";
        }
        else if(5 == level) {
            levelName = "HAND_MODE";
        }
        else if(6 == level) {
            levelName = "WIFI_FORCE_MODE";
        }
        else if(7 == level) {
            levelName = "WIFI_SLIENTDOWLOAD_EXITSETUP_MODE";
        }
        else if(8 == level) {
            levelName = "SLIENT_DOWLOAD_SLIENT_INSTALL";
        }
        else if(9 == level) {
            levelName = "LEVEL_SILENT_UPGRADE_IN_INTERNAL";
        }
        return levelName;
    }

    /**
     * First sends the silent-install status broadcast. Then it detaches the foreground and exit
     * listeners if a lifecycle bridge exists, and last it clears the silent installer.
     * adjustUpdateLevel calls this when level 9 is dropped for lack of permission.
     */
    public static void resetSilentUpgradeState() {
        SilentInstallStatusBroadcast.sendSilentInstallBroadcast(ModuleBridge.getInstance().getContext());
        ActivityLifecycleBridge activityLifecycleBridge = UiModuleBridge.getInstance().getLifecycleBridge();
        if (activityLifecycleBridge != null) {
            activityLifecycleBridge.releaseForegroundListener();
            activityLifecycleBridge.clearExitListener();
        }
        UiModuleBridge.getInstance().clearSilentInstaller();
    }

    /**
     * Overwrites the stored record with a fresh one stamped with the current time. Its toString is
     * what getDialogShowTimes later splits. Writing global settings needs a system-level
     * permission, and any failure is only logged as a warning.
     */
    public static void clearShowTimes()
    {
        Logger.info("ExtendUtils", "clearShowTimes");
        try
        {
            Context context = ModuleBridge.getInstance().getContext();
            com.vivo.upgradelibrary.common.bean.DialogShowTimes info = new DialogShowTimes(System.currentTimeMillis());
            Settings.Global.putString(context.getContentResolver(), "vivo.upgrade.sdk.dialog.showtimes", info.toString());
        }
        catch (Exception e)
        {
            Logger.warn("ExtendUtils", "Exception:" + e);
        }
    }

    /**
     * Rounds half-up to the given scale with BigDecimal, then formats the double with the
     * default-locale NumberFormat. That adds grouping and local separators and drops trailing
     * zeros. Example: 1.005f is held as a float slightly below 1.005, so at scale 2 it rounds to
     * 1.00 and prints as "1".
     */
    private static String formatNumber(float value, int scale, int resIndex) {
        BigDecimal bd = new BigDecimal(((double)value));
        return CommonUtils.getLocalizedString(resIndex, NumberFormat.getInstance(Locale.getDefault()).format(bd.setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue()));
    }

    /**
     * Returns false at once when silent support is not reported. Catching Throwable means a
     * linkage error while loading DynamicColors also counts as unavailable, not only
     * ClassNotFoundException.
     */
    public static boolean isMaterialColorAvailable() {
        boolean available = false;
        if (!NetworkUtils2.isSilentSupported()) {
            return false;
        }

        try {
            Class.forName("com.google.android.material.color.DynamicColors");
            available = true;
        }
        catch (Throwable t) {
        }
        return available;
    }

    /**
     * The exit always runs on the main thread. Devices flagged by shouldDelayExit get it posted
     * with a 100 ms delay. On the main looper it calls exitApplicationProcess directly, with
     * immediate as quitByInstall. From any other thread it posts it without delay.
     */
    public static void exitApp(boolean immediate, OnExitApplicationCallback callback) {
        Logger.info("ExtendUtils", "exitApp and is quitByInstall " + immediate);
        if (DeviceUtils.shouldDelayExit()) {
            new Handler(Looper.getMainLooper()).postDelayed(new ExitApplicationTask(immediate, callback), 100);
            return;
        }

        if (Looper.myLooper() == Looper.getMainLooper()) {
            CommonUtils.exitApplicationProcess(immediate, callback);
            return;
        }
        new Handler(Looper.getMainLooper()).post(new ExitApplicationTask(immediate, callback));
    }

    /**
     * Rewrites info.level in place and does nothing on null. The flags come from RequestContext's
     * thread-local, so they reflect the calling thread's request. With flag 0x4000000 set, every
     * network, ignore and switch rule is skipped and the level starts at 1.
     */
    public static void adjustUpdateLevel(AppUpdateInfo info) {
        if (info == null) {
            return;
        }

        Logger.debug("ExtendUtils", "adjustUpdateLevel original upgrade level is " + CommonUtils.getUpgradeModeName(info.level));
        ThreadLocal<Integer> currentFlags = RequestContext.flags;
        boolean checkedByUser = FlagUtils.hasFlag(currentFlags.get(), Integer.valueOf(0x4000000));
        int finalLevel = 2;
        int adjustedLevel;
        if (checkedByUser) {
            Logger.debug("ExtendUtils", "adjustUpdateLevel  check by user");
            adjustedLevel = 1;
        } else {
            int netType = NetworkTypeUtils.getNetworkType(ModuleBridge.getInstance().getContext());
            // On Wi-Fi (type 1), levels 3 and 6 become 3. Levels 1, 2, 7, 8 and 9 go through the
            // low-mode check, and anything else becomes -1. Any other network type starts from -1
            // here.
            if (1 == netType) {
                Logger.debug("ExtendUtils", "adjustUpdateLevel network is TYPE_WIFI");
                int wifiLevel = info.level;
                Logger.debug("ExtendUtils", "wifiLevelAdjust: " + wifiLevel);
                if (wifiLevel == 3 || wifiLevel == 6) {
                    adjustedLevel = 3;
                } else if (wifiLevel == 1 || wifiLevel == 7 || wifiLevel == 2 || wifiLevel == 8 || wifiLevel == 9) {
                    adjustedLevel = adjustLevelForLowMode(info);
                } else {
                    adjustedLevel = -1;
                }
            } else {
                adjustedLevel = -1;
            }

            // On mobile (type 0), levels 1, 2 and 6 become 1. Levels 3, 8 and 9 go through the
            // low-mode check, and the rest become -1. Example: level 6 yields 1 on mobile but 3 on
            // Wi-Fi.
            if (0 == netType) {
                Logger.debug("ExtendUtils", "adjustUpdateLevel network is TYPE_MOBILE");
                int mobileLevel = info.level;
                Logger.debug("ExtendUtils", "mobileNetWorkLevelAdjust: " + mobileLevel);
                if (mobileLevel != 1 && mobileLevel != 6 && mobileLevel != 2) {
                    if (mobileLevel != 3 && mobileLevel != 8 && mobileLevel != 9) {
                        adjustedLevel = -1;
                    } else {
                        adjustedLevel = adjustLevelForLowMode(info);
                    }
                } else {
                    adjustedLevel = 1;
                }
            }

            int originalLevel = info.level;
            int ignoreCheckedLevel;
            // The ignore check can drop only levels 1, 2, 7, 8 and 9, so 3 and 6 survive an
            // ignored version. An incoming level of -1 also forces -1.
            if (NetworkUtils2.IgnoreVersionChecker.isIgnored(info) && (originalLevel == 1 || originalLevel == 7
                    || originalLevel == 2 || originalLevel == 8 || originalLevel == 9)) {
                Logger.info("ExtendUtils", "Ignore Version , change level to -1");
                ignoreCheckedLevel = -1;
            } else {
                ignoreCheckedLevel = info.level;
            }
            if (-1 == ignoreCheckedLevel) {
                adjustedLevel = -1;
            }

            // Net config 0 allows both networks. For level 8, config 1 is required on Wi-Fi and 2
            // on mobile, and otherwise the level falls back to 1. Example: level 8 on Wi-Fi with
            // config 2 becomes 1.
            if (NetworkUtils2.isSilentSupported()) {
                if (info.silentUpgradeNetConfig == 0) {
                    Logger.info("ExtendUtils", "adjustSilentDownloadNetConfig netConfig is wifi and mobile");
                } else if (adjustedLevel == 8) {
                    int currentNetType = NetworkTypeUtils.getNetworkType(ModuleBridge.getInstance().getContext());
                    if (currentNetType == 1 && info.silentUpgradeNetConfig != 1) {
                        Logger.info("ExtendUtils", "adjustSilentDownloadNetConfig netConfig is not wifi");
                        adjustedLevel = 1;
                    } else if (currentNetType == 0 && info.silentUpgradeNetConfig != 2) {
                        Logger.info("ExtendUtils", "adjustSilentDownloadNetConfig netConfig is not mobile");
                        adjustedLevel = 1;
                    }
                }
            }

            // This runs after every earlier step, so the user switch also demotes levels those
            // steps produced, turning 2, 7, 8 or 9 into 1.
            if ((adjustedLevel == 8 || adjustedLevel == 2 || adjustedLevel == 7 || adjustedLevel == 9)
                    && !UpgradeModleBuilder.isAllowSilentDownload()) {
                Logger.info("ExtendUtils", "adjustSilentDownloadByUserSwitch userSwitch is off");
                adjustedLevel = 1;
            }
        }

        // level 7 without silent-install permission or an enabled silent config keeps the default level 2
        if (adjustedLevel != 7 || NetworkUtils2.hasSilentPermission(ModuleBridge.getInstance().getContext())
                || ModuleBridge.getInstance().getSilentConfig() != null
                && ModuleBridge.getInstance().getSilentConfig().isEnabled()) {
            // Level 9 needs silent-install permission. Without it, the silent state is reset
            // before the level drops to 1.
            if (adjustedLevel == 9 && !NetworkUtils2.hasSilentPermission(ModuleBridge.getInstance().getContext())) {
                Logger.debug("ExtendUtils", "has no SilentInstallPermission LEVEL_SILENT_UPGRADE_IN_INTERNAL -> LEVEL_NORMAL_UPGRADE");
                resetSilentUpgradeState();
                finalLevel = 1;
            } else {
                finalLevel = adjustedLevel;
            }
        }
        info.level = finalLevel;

        // Flag 8 turns a final -1 into 1. The overseas check below runs afterwards and can set -1
        // again.
        if (FlagUtils.hasFlag(currentFlags.get(), Integer.valueOf(8)) && -1 == info.level) {
            info.level = 1;
        }

        // This check has the last word and can replace any level with -1.
        if (NetworkUtils2.isOverseasLevelNonCompliant(info)) {
            Logger.debug("ExtendUtils", "OverSeaLevelCompliance : from" + CommonUtils.getUpgradeModeName(info.level) + " to -1");
            info.level = -1;
            return;
        }
        Logger.debug("ExtendUtils", "adjustUpdateLevel adjust upgrade level is " + CommonUtils.getUpgradeModeName(info.level) + " level: " + info.level);
    }

    /**
     * Returns the level unchanged unless DeviceUtils reports low mode. In low mode it reports an
     * event, then turns 7 and 2 into 1 and 8 into -1. Level 9 becomes 1 when there is no
     * silent-install config or its condition is true. A 9 whose condition is false, and every
     * other level, pass through unchanged.
     */
    private static int adjustLevelForLowMode(AppUpdateInfo info) {
        int level = info.level;
        int vercode = info.vercode;
        String originalLevel = String.valueOf(info.originalLevel);
        if (!DeviceUtils.isLowMode(ModuleBridge.getInstance().getContext())) {
            return level;
        }
        if (level == 7) {
            info.getPkgName();
            NetworkUtils2.reportEvent("00019|165", String.valueOf(vercode), String.valueOf(level), "", originalLevel, null);
            Logger.debug("ExtendUtils", "low mode exit_upgrade");
            return 1;
        }
        if (level == 2) {
            info.getPkgName();
            NetworkUtils2.reportEvent("00018|165", String.valueOf(vercode), String.valueOf(level), "", originalLevel, null);
            Logger.debug("ExtendUtils", "low mode notify_upgrade");
            return 1;
        }
        if (level == 8) {
            info.getPkgName();
            NetworkUtils2.reportEvent("00020|165", String.valueOf(vercode), String.valueOf(level), "", originalLevel, null);
            Logger.debug("ExtendUtils", "low mode silent_upgrade");
            return -1;
        }
        if (level == 9) {
            AppUpdateInfo.SilentInstallConfig sic = info.sic;
            if (sic == null || sic.condition) {
                info.getPkgName();
                NetworkUtils2.reportEvent("00020|165", String.valueOf(vercode), String.valueOf(level), "", originalLevel, null);
                Logger.debug("ExtendUtils", "low mode internal_silent_upgrade");
                // The reason is set before reportSilentDownUpgrade, which receives info and so
                // sees the new value.
                info.silentDownUpgradeReason = 2;
                NetworkUtils2.reportSilentDownUpgrade(info, 1);
                return 1;
            }
        }
        return level;
    }

    /**
     * True when the app is in the background, or no lifecycle bridge exists to say otherwise. It
     * also needs either silent support to be off or allowSiUpdate to be non-zero.
     */
    public static boolean canSilentUpgrade(AppUpdateInfo info) {
        if (info == null) {
            return false;
        }

        ActivityLifecycleBridge activityLifecycleBridge = UiModuleBridge.getInstance().getLifecycleBridge();
        return (activityLifecycleBridge == null || activityLifecycleBridge.isInBackground())
                && (!NetworkUtils2.isSilentSupported() || info.allowSiUpdate != 0);
    }

    /**
     * Loads the current record, or a fresh one, adds one to its count and stores it back. The
     * stored time is kept, so the count builds up from the time last written.
     */
    public static void setDialogShowTimes() {
        Logger.info("ExtendUtils", "setDialogShowTimes");
        try {
            Context context = ModuleBridge.getInstance().getContext();
            com.vivo.upgradelibrary.common.bean.DialogShowTimes info = CommonUtils.getDialogShowTimes();
            info.setCount(info.getCount() + 1);
            Settings.Global.putString(context.getContentResolver(), "vivo.upgrade.sdk.dialog.showtimes", info.toString());
            Logger.info("ExtendUtils", "set showtimes to setting:" + info.toString());
        }
        catch (Exception e) {
            Logger.warn("ExtendUtils", "Exception:" + e);
        }
    }
}
