/*
 * Routes a numbered jump request to one of three targets: a guide activity in an external package,
 * the in-app TipsJumperActivity, or an install of that external package from a bundled APK. The
 * choice depends on TipsUtils capability checks and caller flags. Every successful jump records
 * the host app's version code under the jump id in the tips_jump preferences, which getJumpState
 * reads back. Click and exposure events go to StatReporter with the host package and its label.
 * The network environment lives in static fields: setEnv picks one of three Base64 strings, and
 * getBaseUrl decodes the current one on each call.
 */
package com.vivo.tipshelper.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.vivo.tipshelper.R;
import com.vivo.tipshelper.TipsHelperSdk;
import com.vivo.tipshelper.data.NetEnv;
import com.vivo.tipshelper.ui.TipsJumperActivity;
import com.vivo.tipshelper.util.common.SLog;
import com.vivo.tipshelper.util.common.TipsUtils;

import java.io.File;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import analytics.StatReporter;

public final class LibUtil {

    /**
     * currentEnv and baseUrl change together only in setEnv; the initial pair matches the ENV_USER
     * case.
     */
    private static NetEnv currentEnv = NetEnv.ENV_USER;
    private static String baseUrl = "aHR0cHM6Ly90aXBzLnZpdm8uY29tLmNu";
    private static Map<String, String> pageParams = new HashMap<>();
    private static Map<String, String> reportParams = new HashMap<>();
    private static Map<String, String> labelCache = new HashMap<>();

    /**
     * Returns the version code that saveJumpVersion stored for this jump id, or -1 when the jump
     * was never recorded. Preference mode 0 is MODE_PRIVATE.
     */
    public static int getJumpState(Context context, int jumpId) {
        int state = context.getSharedPreferences("tips_jump", 0).getInt(String.valueOf(jumpId), -1);
        SLog.i("LibUtil", "isJumpCompleted:" + state);
        return state;
    }

    public static Intent createJumpIntent(Context context, int jumpId, boolean needFilter) {
        return createJumpIntentWithHook(context, jumpId, needFilter, false);
    }

    public static Intent createJumpIntentWithHook(Context context, int jumpId, boolean needFilter, boolean isHookWebView) {
        return createJumpIntentFull(context, jumpId, needFilter, isHookWebView, true);
    }

    /**
     * Picks the first usable route. That is the external guide activity when tipsHelpGuideSupport
     * holds, else the in-app jumper when isHookWebView is set, else the install intent when
     * installation is supported, and otherwise null. The version is saved as soon as an intent
     * exists, before anyone launches it, so getJumpState reports the jump even if the caller never
     * starts the intent.
     */
    public static Intent createJumpIntentFull(Context context, int jumpId, boolean needFilter, boolean isHookWebView, boolean hasParams) {
        Intent intent = null;
        if (TipsUtils.tipsHelpGuideSupport(context)) {
            intent = buildHelpGuideIntent(context, jumpId, needFilter);
        } else if (isHookWebView) {
            intent = buildActivityIntentWithHook(context, jumpId, needFilter, hasParams);
        } else if (TipsUtils.tipsHelpGuideSupportInstall(context)) {
            intent = createInstallIntent(context);
        }

        if (intent != null) {
            saveJumpVersion(context, jumpId);
        }

        return intent;
    }

    /**
     * Decodes baseUrl with the URL-safe Base64 alphabet on every call and builds the string with
     * the platform default charset. Input that is not valid Base64 makes decode throw
     * IllegalArgumentException.
     */
    public static String getBaseUrl() {
        byte[] bytes = Base64.getUrlDecoder().decode(baseUrl);
        return new String(bytes);
    }

    /**
     * Any failure, including an unknown package, yields an empty string, so the report parameters
     * always get a non-null label.
     */
    public static String getAppLabel(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo appInfo = pm.getApplicationInfo(packageName, 0);
            return pm.getApplicationLabel(appInfo).toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static void installTipsApp(Context context) {
        Intent intent = createInstallIntent(context);
        IntentUtils.startActivitySafely(context, intent);
    }

    /**
     * Builds click parameters from the jump id, the host package name from TipsHelperSdk and its
     * label; eventId becomes click_id. The event id string and the numeric argument go to
     * StatReporter as given.
     */
    public static void reportClickData(Context context, int jumpId, int eventId) {
        Map<String, String> stringParams = new HashMap<>();
        stringParams.put("control_id", String.valueOf(jumpId));
        String pkg = TipsHelperSdk.getInstance().getCurPackageInfo().packageName;
        stringParams.put("show_pkg", pkg);
        String label = getAppLabel(context, pkg);
        stringParams.put("show_pkg_name", label);
        stringParams.put("click_id", String.valueOf(eventId));
        StatReporter.getInstance().reportEvent(context, "46|37|1|10", 1, stringParams);
    }

    /**
     * Uses the same route order as createJumpIntentFull but starts the activity itself. On the
     * guide route, isAllowNet becomes launchIntent's launchUser flag, which picks the user-0
     * launch. The install route never sets isJumpSuccess, so installing saves no version.
     */
    public static void jumpToTipsGuide(Context context, int jumpId, boolean needFilter, boolean isHookWebView, boolean hasParams, boolean isAllowNet) {
        boolean isJumpSuccess = false;
        if (TipsUtils.tipsHelpGuideSupport(context)) {
            isJumpSuccess = startHelpGuideWithFlag(context, jumpId, needFilter, isAllowNet);
        } else if (isHookWebView) {
            isJumpSuccess = startTipsActivity(context, jumpId, needFilter);
        } else if (TipsUtils.tipsHelpGuideSupportInstall(context)) {
            installTipsApp(context);
        }

        if (isJumpSuccess) {
            saveJumpVersion(context, jumpId);
        }
    }

    /**
     * Sets the environment together with its matching encoded base URL; any other value falls back
     * to the ENV_USER string.
     */
    public static void setEnv(NetEnv env) {
        currentEnv = env;
        switch (env) {
            case ENV_USER:
                baseUrl = "aHR0cHM6Ly90aXBzLnZpdm8uY29tLmNu";
                break;
            case ENV_PRE:
                baseUrl = "aHR0cHM6Ly90aXBzLXByZS52aXZvLmNvbS5jbg==";
                break;
            case ENV_TEST:
                baseUrl = "aHR0cHM6Ly90aXBzLWFwaS10ZXN0LnZtaWMueHl6";
                break;
            default:
                baseUrl = "aHR0cHM6Ly90aXBzLnZpdm8uY29tLmNu";
                break;
        }
    }

    public static NetEnv getEnv() {
        return currentEnv;
    }

    /**
     * Builds an intent for the APK at a fixed system path; overseas builds use a custom install
     * action, and others use ACTION_VIEW. FileProvider.getUriForFile throws
     * IllegalArgumentException when no provider with authority packageName + ".provider" is
     * declared or its paths do not cover the file.
     */
    public static Intent createInstallIntent(Context context) {
        File tipsApp = new File("/system/custom/app/VivoTips/VivoTips.apk");
        Intent intent = new Intent(TipsUtils.isOverseas() ? "vivo.app.install.action" : Intent.ACTION_VIEW);
        intent.putExtra("install_tip", context.getResources().getString(R.string.tips_sdk_install_tip));
        intent.putExtra("system_install", true);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // A file URI may not leave the app from Android 7 on, so the package goes out as a content
        // URI of the app's FileProvider, readable by the installer.
        intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".provider", tipsApp), MimeTypeMap.getSingleton().getMimeTypeFromExtension("apk"));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    /**
     * Reports an exposure with the same parameters as reportClickData, minus click_id, under a
     * different event id.
     */
    public static void reportExposure(Context context, int jumpId) {
        SLog.v("LibUtil", "reportContainerExposureData");
        Map<String, String> stringParams = new HashMap<>();
        stringParams.put("control_id", String.valueOf(jumpId));
        String pkg = TipsHelperSdk.getInstance().getCurPackageInfo().packageName;
        stringParams.put("show_pkg", pkg);
        String label = getAppLabel(context, pkg);
        stringParams.put("show_pkg_name", label);
        StatReporter.getInstance().reportEvent(context, "46|36|1|7", 1, stringParams);
    }

    public static void jumpToTips(Context context, int jumpId, boolean needFilter) {
        jumpToTipsNoReport(context, jumpId, needFilter, false);
    }

    public static void jumpToTipsNoReport(Context context, int jumpId, boolean needFilter, boolean isAllowNet) {
        jumpToTipsWithReport(context, jumpId, needFilter, isAllowNet, true);
    }

    /**
     * Unlike jumpToTipsGuide, the second choice here is gated by isAllowNet rather than a webview
     * flag, and the guide route uses a plain start. A click is reported when needReport is set and
     * the build is overseas or isAllowNet is true, whether or not the jump succeeded. Example:
     * jumpToTips(ctx, 5, false) on a domestic device without guide support ends in installTipsApp
     * if installation is supported; it saves nothing and reports nothing, since isAllowNet is
     * false.
     */
    public static void jumpToTipsWithReport(Context context, int jumpId, boolean needFilter, boolean isAllowNet, boolean needReport) {
        SLog.d("LibUtil", "jumpToTips jumpId = " + jumpId + ", needFilter = " + needFilter + ", isAllowNet = " + isAllowNet + ", report = " + needReport);
        boolean isJumpSuccess = false;
        if (TipsUtils.tipsHelpGuideSupport(context)) {
            isJumpSuccess = startHelpGuide(context, jumpId, needFilter);
        } else if (isAllowNet) {
            isJumpSuccess = startTipsActivity(context, jumpId, needFilter);
        } else if (TipsUtils.tipsHelpGuideSupportInstall(context)) {
            installTipsApp(context);
        }

        if (isJumpSuccess) saveJumpVersion(context, jumpId);
        if (TipsUtils.isOverseas() || isAllowNet) {
            if (needReport) {
                reportClickData(context, jumpId, 0);
            }
        }
    }

    /**
     * apply updates the in-memory preferences at once and writes to disk in the background, so
     * getJumpState sees the new value right away.
     */
    private static void saveJumpVersion(Context context, int jumpId) {
        SharedPreferences.Editor edit = context.getSharedPreferences("tips_jump", 0).edit();
        edit.putInt(String.valueOf(jumpId), TipsHelperSdk.getInstance().getCurPackageInfo().versionCode);
        edit.apply();
    }

    public static void gatherToTips(Context context, int jumpId, boolean needFilter) {
        gatherToTipsNoReport(context, jumpId, needFilter, false);
    }

    public static void gatherToTipsNoReport(Context context, int jumpId, boolean needFilter, boolean isAllowNet) {
        gatherToTipsWithReport(context, jumpId, needFilter, isAllowNet, true);
    }

    /**
     * Returns at once on overseas builds, so nothing is launched or reported there. The first
     * route depends on tipsGatheringsSupport instead of tipsHelpGuideSupport, but it still opens
     * the same guide activity through startHelpGuide. Reporting needs both isAllowNet and
     * needReport.
     */
    public static void gatherToTipsWithReport(Context context, int jumpId, boolean needFilter, boolean isAllowNet, boolean needReport) {
        if (TipsUtils.isOverseas()) {
            return;
        }

        boolean isJumpSuccess = false;
        if (TipsUtils.tipsGatheringsSupport(context)) {
            isJumpSuccess = startHelpGuide(context, jumpId, needFilter);
        } else if (isAllowNet) {
            isJumpSuccess = startTipsActivity(context, jumpId, needFilter);
        } else if (TipsUtils.tipsHelpGuideSupportInstall(context)) {
            installTipsApp(context);
        }

        if (isJumpSuccess) saveJumpVersion(context, jumpId);
        if (isAllowNet) {
            if (needReport) {
                reportClickData(context, jumpId, 0);
            }
        }
    }

    /**
     * NEW_TASK is added for non-Activity contexts because starting an activity from outside an
     * activity task otherwise throws AndroidRuntimeException.
     */
    private static Intent buildActivityIntent(Context context, int jumpId, boolean needFilter) {
        Intent intent = new Intent(context, TipsJumperActivity.class);
        intent.putExtra("jumpId", jumpId);
        intent.putExtra("needFilter", needFilter);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        return intent;
    }

    private static Intent buildActivityIntentWithHook(Context context, int jumpId, boolean needFilter, boolean isHookWebView) {
        Intent intent = new Intent(context, TipsJumperActivity.class);
        intent.putExtra("jumpId", jumpId);
        intent.putExtra("needFilter", needFilter);
        intent.putExtra("isHookWebView", isHookWebView);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        return intent;
    }

    private static boolean startTipsActivity(Context context, int jumpId, boolean needFilter) {
        Intent intent = buildActivityIntent(context, jumpId, needFilter);
        return IntentUtils.startActivitySafely(context, intent);
    }

    /**
     * The isHookWebView argument is passed on as launchIntent's launchUser flag; jumpToTipsGuide
     * fills it with its isAllowNet value.
     */
    private static boolean startHelpGuideWithFlag(Context context, int jumpId, boolean needFilter, boolean isHookWebView) {
        Intent intent = buildHelpGuideIntent(context, jumpId, needFilter);
        return IntentUtils.launchIntent(context, intent, isHookWebView);
    }

    private static boolean startHelpGuide(Context context, int jumpId, boolean needFilter) {
        Intent intent = buildHelpGuideIntent(context, jumpId, needFilter);
        return IntentUtils.startActivitySafely(context, intent);
    }

    /**
     * The target component is fixed per region: overseas builds use HelpGuideActivity and others
     * use TipsHelpGuideActivity, both in the same external package. The host package name and
     * version code travel with the jump id and filter flag.
     */
    private static Intent buildHelpGuideIntent(Context context, int jumpId, boolean needFilter) {
        Intent intent = new Intent();
        intent.setComponent(TipsUtils.isOverseas() ?
                new ComponentName("com.vivo.Tips", "com.vivo.mvvm.helpguide.activity.HelpGuideActivity") :
                new ComponentName("com.vivo.Tips", "com.vivo.Tips.activity.TipsHelpGuideActivity"));

        intent.setAction("com.vivo.Tips.action.LOAD_SDK_CONTENT");
        intent.putExtra("jumpId", jumpId);
        intent.putExtra("appPkg", TipsHelperSdk.getInstance().getCurPackageInfo().packageName);
        intent.putExtra("appVersion", TipsHelperSdk.getInstance().getCurPackageInfo().versionCode);
        intent.putExtra("needFilter", needFilter);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        return intent;
    }
}
