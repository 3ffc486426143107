/*
 * Runs one silent-install attempt on a worker thread each time install is called through
 * SilentInstaller. The checks come in the same order as the other triggers (file hash, power and
 * age limits, shared attempt counter, server freshness), and a full pass installs with mode 3. An
 * invalid file or changed update info resets silent-upgrade state and deletes cached files. Failed
 * runtime conditions change nothing and leave the attempt uncounted.
 */
package com.vivo.upgradelibrary.common.upgrademode.install.silenttiming;

import android.content.Context;

import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.utils.CommonUtils;

final class CustomSilentTask implements Runnable {
    final Context context;
    final CustomSilentTime owner;

    CustomSilentTask(CustomSilentTime customSilentTime, Context context) {
        owner = customSilentTime;
        this.context = context;
    }

    @Override
    public final void run() {
        Logger.debug(CustomSilentTime.TAG, "work start ");
        if (context == null) {
            return;
        }
        if (!owner.installUtils.isFileValid()) {
            CommonUtils.cleanCachedFiles(false);
            CommonUtils.resetSilentUpgradeState();
            Logger.debug(CustomSilentTime.TAG, "check file error and unRegisterAllSilentTiming");
            return;
        }
        if (!owner.installUtils.checkPowerCondition(context) || !owner.installUtils
                .checkNotOverTime()) {
            Logger.debug(CustomSilentTime.TAG, "runtime condition error , do nothing");
            return;
        }
        InnerInstallUtils.checkCount++;
        // The count is static across all triggers, so custom calls share the same limit of three
        // checked attempts.
        if (InnerInstallUtils.checkCount >= 4) {
            Logger.debug(CustomSilentTime.TAG, "check request > 3 , fail , and unRegisterAllSilentTiming");
            CommonUtils.resetSilentUpgradeState();
            return;
        }
        boolean isUpdateOk = owner.installUtils.checkUpdateInfo(context);
        if (isUpdateOk) {
            Logger.debug(CustomSilentTime.TAG, "install now and unRegisterAllSilentTiming");
            CommonUtils.resetSilentUpgradeState();
            owner.installUtils.startInstall(context, 3);
            Logger.debug(CustomSilentTime.TAG, "check update info ok, mCheckUpdateInfoCount is " + InnerInstallUtils.checkCount + ", unRegisterAllSilentTiming");
        } else {
            // This branch runs when the stored file message is empty or the server now describes a
            // different file, and both cases end this package's silent upgrade.
            CommonUtils.resetSilentUpgradeState();
            Logger.debug(CustomSilentTime.TAG, "check update info error, mCheckUpdateInfoCount is"
                    + " " + InnerInstallUtils.checkCount + ", unRegisterAllSilentTiming");
            CommonUtils.cleanCachedFiles(false);
        }
    }
}
