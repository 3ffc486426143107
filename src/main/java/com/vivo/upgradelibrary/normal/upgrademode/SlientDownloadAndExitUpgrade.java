package com.vivo.upgradelibrary.normal.upgrademode;

import com.vivo.upgradelibrary.UpgrageModleHelper;
import com.vivo.upgradelibrary.common.modulebridge.UiModuleBridge;
import com.vivo.upgradelibrary.common.upgrademode.BaseUpgrade;
import com.vivo.upgradelibrary.common.upgrademode.install.BaseInstallMode;
import com.vivo.upgradelibrary.common.upgrademode.install.DefaultInstallMode;
import com.vivo.upgradelibrary.normal.upgrademode.install.AppStoreInstallMode;
import com.vivo.upgradelibrary.normal.upgrademode.install.UpdateConfig;
import com.vivo.upgradelibrary.utils.ThreadPool;

/**
 * Level 7: the package downloads without asking and installs when the app's main screen closes
 * (UpgrageModleHelper.onMainActivityDestroy -> UpdateConfig.tryInstall); a download that ends
 * while the app is in the background installs at once (SilentInstallTask).
 */
public final class SlientDownloadAndExitUpgrade extends NormalUpgrade {
    private static final String TAG = "SlientDownloadAndExitUpgrade";
    /** The silent install: the system's install session, silent for an app that may install. */
    final BaseInstallMode silentInstallMode;
    final BaseInstallMode appStoreInstallMode;

    public SlientDownloadAndExitUpgrade(BaseUpgrade.BaseUpgradeBuilder builder) {
        super(builder);
        silentInstallMode = new DefaultInstallMode(context, appUpdateInfo);
        appStoreInstallMode = new AppStoreInstallMode(context, appUpdateInfo);
    }

    @Override
    public int getUpgradeLevel() {
        return UpgrageModleHelper.LEVEL_SLIENT_DOWNLOAD_AND_EXIT_UPGRADE;
    }

    @Override
    public void prepareUpgrade(boolean forced) {
        startSilentDownload(TAG, true);
    }

    @Override
    public void download(boolean checkCancel) {
        startDownloadTask(checkCancel);
    }

    @Override
    public void installAfterDownload(String filePath) {
        if (UiModuleBridge.getInstance().getLifecycleBridge().isInBackground()) {
            ThreadPool.getExecutor().execute(new SilentInstallTask(this, filePath));
            return;
        }
        UpdateConfig.getInstance().setApkPath(filePath);
        UpdateConfig.getInstance().setPending(true);
    }

    @Override
    public void installWhenFileExist(String filePath) {
        installAfterDownload(filePath);
    }
}
