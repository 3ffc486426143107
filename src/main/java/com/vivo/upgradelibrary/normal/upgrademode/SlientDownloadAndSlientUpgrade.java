/*
 * Downloads the upgrade package in the background and installs it without a dialog. prepareUpgrade
 * ignores forced and starts the silent download. Once the file is there, either just downloaded or
 * already present, it goes to installByorder instead of the install dialog that the notify mode
 * shows.
 */
package com.vivo.upgradelibrary.normal.upgrademode;

import com.vivo.upgradelibrary.UpgrageModleHelper;
import com.vivo.upgradelibrary.common.upgrademode.BaseUpgrade;

/**
 * Level 8: the package downloads and installs without asking.
 */
public class SlientDownloadAndSlientUpgrade extends NormalUpgrade {
    private static final String TAG = "SlientDownloadAndSlientUpgrade";

    public SlientDownloadAndSlientUpgrade(BaseUpgrade.BaseUpgradeBuilder builder) {
        super(builder);
    }

    @Override
    public int getUpgradeLevel() {
        return UpgrageModleHelper.LEVEL_SLIENT_DOWNLOAD_AND_SLIENT_UPGRADE;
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
        // This shares its path with installWhenFileExist, so an existing file and a new one
        // install the same way.
        installByorder(filePath);
    }

    @Override
    public void installWhenFileExist(String filePath) {
        installByorder(filePath);
    }
}
