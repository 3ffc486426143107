/*
 * Runs one silent-install attempt on a worker thread after all of the app's activities have been
 * destroyed. It checks the downloaded file hash, then power, network and age limits, then a shared
 * attempt counter, then whether the server still offers the same package. When all pass, it
 * installs with mode 2. A bad file or changed update info deletes cached files and resets
 * silent-upgrade state, while a failed runtime condition changes nothing.
 */
package com.vivo.upgradelibrary.common.upgrademode.install.silenttiming;

import android.content.Context;

import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.utils.CommonUtils;

final class AllPageCheckTask implements Runnable {
    final Context context;
    final AllPageFinishSilentTime owner;

    AllPageCheckTask(AllPageFinishSilentTime owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public final void run() {
        // A null context ends the attempt without counting it.
        if (context == null) {
            return;
        }
        if (!owner.installUtils.isFileValid()) {
            CommonUtils.cleanCachedFiles(false);
            CommonUtils.resetSilentUpgradeState();
            Logger.debug(AllPageFinishSilentTime.TAG, "check file error ，"
                    + "delete apk and unRegisterAllSilentTiming");
            return;
        }
        // This runs before the counter is incremented, so an offline or low-battery device does
        // not use up one of the limited attempts.
        if (!owner.installUtils.checkPowerCondition(context) || !owner.installUtils
                .checkNotOverTime()) {
            Logger.debug(AllPageFinishSilentTime.TAG, "runtime condition error , do nothing");
            return;
        }
        // checkCount is static and shared by every trigger task here: counts 1 to 3 go on to
        // check, and the 4th resets state and stops.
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
