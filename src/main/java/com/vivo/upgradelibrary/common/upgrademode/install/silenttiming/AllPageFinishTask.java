/*
 * Runs one silent-install attempt on a worker thread when register finds no open activities, using
 * the same steps as the task for the destroyed-activities callback. The file hash is checked
 * first, then network, power and age, then a counter shared across tasks, then whether the update
 * info still matches the server. Only after that is the package installed with mode 2. An invalid
 * file or changed info clears cached files and silent-upgrade state, while failed runtime
 * conditions return without changes.
 */
package com.vivo.upgradelibrary.common.upgrademode.install.silenttiming;

import android.content.Context;

import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.utils.CommonUtils;

final class AllPageFinishTask implements Runnable {
    final Context context;
    final AllPageFinishSilentTime owner;

    AllPageFinishTask(AllPageFinishSilentTime allPageFinishSilentTime, Context context) {
        owner = allPageFinishSilentTime;
        this.context = context;
    }

    @Override
    public final void run() {
        Logger.debug(AllPageFinishSilentTime.TAG, "AllPageFinish , work start ");
        if (context == null) {
            return;
        }
        // A hash mismatch means the cached package cannot be installed, so it is deleted and
        // silent timing is reset.
        if (!owner.installUtils.isFileValid()) {
            CommonUtils.cleanCachedFiles(false);
            CommonUtils.resetSilentUpgradeState();
            Logger.debug(AllPageFinishSilentTime.TAG, "check file error ，"
                    + "delete apk and unRegisterAllSilentTiming");
            return;
        }
        if (!owner.installUtils.checkPowerCondition(context) || !owner.installUtils
                .checkNotOverTime()) {
            Logger.debug(AllPageFinishSilentTime.TAG, "runtime condition error , do nothing");
            return;
        }
        // The static counter is shared with the other trigger tasks, so the 4th counted attempt
        // resets state without contacting the server.
        InnerInstallUtils.checkCount++;
        if (InnerInstallUtils.checkCount >= 4) {
            Logger.debug(AllPageFinishSilentTime.TAG, "check request > 3 , fail ,"
                    + " and unRegisterAllSilentTiming");
            CommonUtils.resetSilentUpgradeState();
            return;
        }
        boolean isUpdateInfoOk = owner.installUtils.checkUpdateInfo(context);
        if (isUpdateInfoOk) {
            Logger.debug(AllPageFinishSilentTime.TAG, "install now , and unRegisterAllSilentTiming");
            CommonUtils.resetSilentUpgradeState();
            owner.installUtils.startInstall(context, 2);
            Logger.debug(AllPageFinishSilentTime.TAG, "check update info ok, "
                    + "mCheckUpdateInfoCount is "
                    + InnerInstallUtils.checkCount + ", "
                    + "unRegisterAllSilentTiming");
        } else {
            CommonUtils.cleanCachedFiles(false);
            CommonUtils.resetSilentUpgradeState();
            Logger.debug(AllPageFinishSilentTime.TAG, "check update info error, mCheckUpdateInfoCount"
                    + " is "
                    + InnerInstallUtils.checkCount
                    + " delete file and unRegisterAllSilentTiming");
        }
    }
}
