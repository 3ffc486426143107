package com.vivo.upgradelibrary.normal.upgrademode.install;

import com.vivo.upgradelibrary.common.upgrademode.install.InstallResult;

/**
 * Checks the package and hands it to the app store, off the main thread.
 */
final class CheckAndInstallTask implements Runnable {
    private final AppStoreInstallMode mode;
    private final InstallResult result;

    CheckAndInstallTask(AppStoreInstallMode mode, InstallResult result) {
        this.mode = mode;
        this.result = result;
    }

    @Override
    public void run() {
        if (!mode.checkAndInstall(result)) {
            result.setResultInfo("app store install not started");
        }
    }
}
