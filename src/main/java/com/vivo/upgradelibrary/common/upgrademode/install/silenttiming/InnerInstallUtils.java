/*
 * Holds the checks and the install step shared by every silent-timing trigger, each built around
 * one update info record. Triggers call isFileValid, then checkPowerCondition and
 * checkNotOverTime, then checkUpdateInfo, and finally startInstall. The static checkCount and
 * overTimeMillis are shared by all instances.
 */
package com.vivo.upgradelibrary.common.upgrademode.install.silenttiming;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.modulebridge.AnalyticsBridge;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridge;
import com.vivo.upgradelibrary.common.modulebridge.PathManager;
import com.vivo.upgradelibrary.common.request.CheckRequest;
import com.vivo.upgradelibrary.common.upgrademode.install.DefaultInstallMode;
import com.vivo.upgradelibrary.common.utils.DeviceUtils;
import com.vivo.upgradelibrary.common.utils.NetworkUtils2;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

public final class InnerInstallUtils {
    /**
     * 36 hours: 36 × 60 × 60 × 1000 = 129,600,000 ms allowed after the silent download time.
     */
    public static final Long overTimeMillis = 36L * 60L * 60L * 1000L;
    /**
     * Counts attempts across every trigger and instance, and the tasks stop checking once it
     * reaches 4.
     */
    public static int checkCount;
    private AppUpdateInfo updateInfo;

    final boolean isFileValid() {
        if (updateInfo == null) {
            return false;
        }
        String sha256 = updateInfo.getSha256();
        if (TextUtils.isEmpty(sha256)) {
            Logger.debug("InnerInstallUtils", " no file sha256");
            return false;
        }
        // The hash is computed over the APK at the path for this app's package name, so any
        // different file there fails the check.
        String currentSha256 = ModuleBridge.getInstance().getNormalHash()
                .computeSha256(PathManager.getInstance().getApkPath
                        (AnalyticsBridge.getInstance().getPackageName()));
        if (!sha256.equals(currentSha256)) {
            Logger.debug("InnerInstallUtils", " sha256 diff fileSha256 is " + sha256 + ","
                    + " currentFile256 is "
                    + currentSha256);
            return false;
        }
        return true;
    }

    final boolean checkNotOverTime() {
        boolean isOver = isOverTime(updateInfo);
        if (isOver) {
            if (updateInfo != null) {
                Logger.debug("InnerInstallUtils", "over time");
                // An expired package is reported with state 4, while a null update info counts as
                // over time but is not reported.
                NetworkUtils2.reportInstallState(updateInfo, 4);
            }
            return false;
        }
        return true;
    }

    final boolean checkUpdateInfo(Context context) {
        // The stored info's file message is the baseline, and an empty one fails the check so the
        // caller discards the package.
        String tmpFileMsg = NetworkUtils2.getFileMessage(updateInfo, context);
        if (TextUtils.isEmpty(tmpFileMsg)) {
            return false;
        }
        CheckRequest<AppUpdateInfo> icheckRequest = ModuleBridge.getInstance().getCheckRequest();
        if (icheckRequest == null) {
            // With no check request, or when the request below returns null, the stored info is
            // accepted as current.
            return true;
        }
        AppUpdateInfo newUpdateInfo = icheckRequest.request(ModuleBridge.getInstance().getCheckParams());
        if (newUpdateInfo == null) {
            Logger.debug("InnerInstallUtils", "check request info : RESUME . check request fail");
            return true;
        }
        String newFileMsg = NetworkUtils2.getFileMessage(newUpdateInfo, context);
        // A matching file message means the server still offers this package. A different one
        // reports update state 2 and returns false.
        if (tmpFileMsg.equals(newFileMsg)) {
            return true;
        } else {
            Logger.debug("InnerInstallUtils", "checkUpdateInfo , has new info");
            AnalyticsBridge.getInstance().getPackageName();
            NetworkUtils2.reportUpdateState(updateInfo, 2);
            return false;
        }
    }

    final boolean checkPowerCondition(Context context) {
        // When sic is present with condition false, network and battery are not required, so even
        // an offline, low-battery device passes.
        if (updateInfo != null && updateInfo.sic != null && !updateInfo.sic.condition) {
            return true;
        }
        boolean isConditionPass = NetworkUtils2.isNetworkConnected(context)
                && !DeviceUtils.isLowPower(context);
        if (!isConditionPass) {
            Logger.debug("InnerInstallUtils", "power condition fail");
        }
        return isConditionPass;
    }

    final void startInstall(final Context context, int installMode) {
        if (updateInfo != null) {
            DefaultInstallMode iInstaller = new DefaultInstallMode(context, updateInfo);
            iInstaller.install(PathManager.getInstance().getApkPath(AnalyticsBridge
                    .getInstance().getPackageName()), installMode);
        }
    }

    public InnerInstallUtils(AppUpdateInfo appUpdateInfo) {
        updateInfo = appUpdateInfo;
    }

    public static boolean isOverTime(AppUpdateInfo appUpdateInfo) {
        if (appUpdateInfo == null) {
            return true;
        }
        long leastValidTime = appUpdateInfo.silentDownloadTime;
        // A zero download time is replaced with now, so the elapsed time is about 0 and the result
        // is false. Example: a download at t with now at t + 37 h gives 133,200,000 ms >
        // 129,600,000 ms, which is over time.
        if (leastValidTime == 0) {
            leastValidTime = System.currentTimeMillis();
        }
        long now = System.currentTimeMillis();
        Logger.debug("InnerInstallUtils", "leastTime time is " + leastValidTime
                + " , now is " + now);
        return leastValidTime != 0 && (now - leastValidTime) > overTimeMillis;
    }
}
