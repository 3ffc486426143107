package com.vivo.upgradelibrary.normal.upgrademode;

import android.content.Context;

import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.upgrademode.install.DefaultInstallMode;
import com.vivo.upgradelibrary.normal.upgrademode.install.AppStoreInstallMode;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

/**
 * Installs a downloaded package for the upgrade modes: through the system installer, else through
 * the app store's install service.
 */
final class ModeInstaller {
    private ModeInstaller() {
    }

    static boolean install(Context context, AppUpdateInfo info, String apkPath, int source) {
        if (new DefaultInstallMode(context, info).install(apkPath, source)) {
            return true;
        }
        Logger.info("ModeInstaller", "system installer refused, try the app store");
        return new AppStoreInstallMode(context, info).install(apkPath, source);
    }
}
