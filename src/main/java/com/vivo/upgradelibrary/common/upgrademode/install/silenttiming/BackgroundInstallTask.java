/*
 * Performs the install check that runs after the app has stayed in the background for the
 * configured delay, reading owner and context from the posted task. It follows the same order as
 * the other triggers: file hash, power and age limits, the shared attempt counter, then server
 * freshness. Just before installing with mode 1, it asks the lifecycle bridge again whether the
 * app is still in the background.
 */
package com.vivo.upgradelibrary.common.upgrademode.install.silenttiming;

import android.content.Context;

import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.modulebridge.UiModuleBridge;
import com.vivo.upgradelibrary.common.modulebridge.bridge.ActivityLifecycleBridge;
import com.vivo.upgradelibrary.common.utils.CommonUtils;

final class BackgroundInstallTask implements Runnable {
    final BackgroundSilentTask task;

    BackgroundInstallTask(BackgroundSilentTask backgroundSilentTask) {
        task = backgroundSilentTask;
    }

    @Override
    public final void run() {
        Logger.debug(BackgroundSilentTime.TAG, "install work");
        BackgroundSilentTask backgroundSilentTask = task;
        BackgroundSilentTime backgroundSilentTime = backgroundSilentTask.owner;
        Context context = backgroundSilentTask.context;
        if (context == null) {
            return;
        }
        if (!backgroundSilentTime.installUtils.isFileValid()) {
            CommonUtils.cleanCachedFiles(false);
            CommonUtils.resetSilentUpgradeState();
            Logger.debug(BackgroundSilentTime.TAG, "check file error ，"
                    + "delete apk and unRegisterAllSilentTiming");
            return;
        }
        if (!backgroundSilentTime.installUtils.checkPowerCondition
                (context) || !backgroundSilentTime.installUtils.checkNotOverTime()) {
            Logger.debug(BackgroundSilentTime.TAG, "runtime condition error , do nothing");
            return;
        }
        InnerInstallUtils.checkCount++;
        // Example: if three earlier attempts from any trigger were counted, this one makes 4, and
        // silent upgrade is reset instead of checked.
        if (InnerInstallUtils.checkCount >= 4) {
            Logger.debug(BackgroundSilentTime.TAG, "check request > 3 , fail , "
                    + "and unRegisterAllSilentTiming");
            CommonUtils.resetSilentUpgradeState();
            return;
        }
        boolean isUpdateOk = backgroundSilentTime.installUtils.checkUpdateInfo(context);
        if (isUpdateOk) {
            Logger.debug(BackgroundSilentTime.TAG, "install now , and unRegisterAllSilentTiming");
            ActivityLifecycleBridge lifecycleBridge =
                    UiModuleBridge.getInstance().getLifecycleBridge();
            // With no lifecycle bridge, the update info is accepted but nothing is installed or
            // reset.
            if (lifecycleBridge != null) {
                // checkUpdateInfo may run a server request, so the background state is read again
                // afterwards. Returning here leaves silent-upgrade state set and this attempt
                // still counted in checkCount.
                if (!lifecycleBridge.isInBackground()) {
                    return;
                }
                CommonUtils.resetSilentUpgradeState();
                backgroundSilentTime.installUtils.startInstall(context, 1);
                Logger.debug(BackgroundSilentTime.TAG, "check update info ok, "
                        + "mCheckUpdateInfoCount is "
                        + InnerInstallUtils.checkCount + ", "
                        + "unRegisterAllSilentTiming");
            }
        } else {
            CommonUtils.cleanCachedFiles(false);
            CommonUtils.resetSilentUpgradeState();
            Logger.debug(BackgroundSilentTime.TAG, "check update info error, mCheckUpdateInfoCount is"
                    + " "
                    + InnerInstallUtils.checkCount
                    + " delete file and unRegisterAllSilentTiming");
        }
    }
}
