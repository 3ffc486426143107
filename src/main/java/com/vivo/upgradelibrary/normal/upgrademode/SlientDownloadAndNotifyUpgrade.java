/*
 * Fetches the upgrade package in the background, then asks the user to install it. prepareUpgrade
 * ignores forced and starts the silent download, and download runs the task itself. Whether the
 * file was just downloaded or was already on disk, the same install dialog is shown for its path.
 */
package com.vivo.upgradelibrary.normal.upgrademode;

import com.vivo.upgradelibrary.UpgrageModleHelper;
import com.vivo.upgradelibrary.common.upgrademode.BaseUpgrade;

/**
 * Level 2: the package downloads without asking; once it is there a dialog offers to install it.
 */
public final class SlientDownloadAndNotifyUpgrade extends NormalUpgrade {
    private static final String TAG = "SlientDownloadAndNotifyUpgrade";

    public SlientDownloadAndNotifyUpgrade(BaseUpgrade.BaseUpgradeBuilder builder) {
        super(builder);
    }

    @Override
    public int getUpgradeLevel() {
        return UpgrageModleHelper.LEVEL_SLIENT_DOWNLOAD_AND_NOTIFY_UPGRADE;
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
        // This is the same call as in installWhenFileExist, so a package found on disk gets the
        // same dialog as a fresh download.
        upgradeNotifier.showInstallAutoDialog(filePath, false);
    }

    @Override
    public void installWhenFileExist(String filePath) {
        upgradeNotifier.showInstallAutoDialog(filePath, false);
    }
}
