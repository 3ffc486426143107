package com.vivo.upgradelibrary.normal.upgrademode;

import com.vivo.upgradelibrary.UpgrageModleHelper;
import com.vivo.upgradelibrary.common.upgrademode.BaseUpgrade;
import com.vivo.upgradelibrary.normal.upgrademode.install.UpdateConfig;

/**
 * Level 7: the package downloads without asking and installs when the app's main screen closes
 * (UpgrageModleHelper.onMainActivityDestroy -> UpdateConfig.tryInstall).
 */
public final class SlientDownloadAndExitUpgrade extends NormalUpgrade {
    private static final String TAG = "SlientDownloadAndExitUpgrade";

    public SlientDownloadAndExitUpgrade(BaseUpgrade.BaseUpgradeBuilder builder) {
        super(builder);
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
        UpdateConfig.getInstance().setApkPath(filePath);
        UpdateConfig.getInstance().setPending(true);
    }

    @Override
    public void installWhenFileExist(String filePath) {
        installAfterDownload(filePath);
    }
}
