package com.vivo.upgradelibrary.normal.upgrademode;

import com.vivo.upgradelibrary.UpgrageModleHelper;
import com.vivo.upgradelibrary.common.upgrademode.BaseNormalUpgrade;
import com.vivo.upgradelibrary.common.upgrademode.BaseUpgrade;

/**
 * Level 1, the normal upgrade: a dialog offers the new version; the user starts the download, and
 * the install dialog follows the download.
 */
public class NormalUpgrade extends BaseNormalUpgrade {
    public NormalUpgrade(BaseUpgrade.BaseUpgradeBuilder builder) {
        super(builder);
        this.upgradeNotifier = new NormalUpgradeDialogHelper(context, this);
    }

    @Override
    public int getUpgradeLevel() {
        return UpgrageModleHelper.LEVEL_NORMAL_UPGRADE;
    }

    /** The user chose to download: the progress shows and the download task starts. */
    @Override
    public void download(boolean checkCancel) {
        prepareDownload();
        startDownloadTask(checkCancel);
    }

    /** After a failed patch the full package is downloaded. */
    @Override
    protected void retry() {
        setComplateModeDownload();
        download(false);
    }

    /**
     * The download is going on already: a forced upgrade shows it in the force dialog, any other
     * shows its progress.
     */
    void handleDownloading(boolean force) {
        if (force) {
            ((NormalUpgradeDialogHelper) upgradeNotifier).showForceDialogWhenDownload(progress, exitApplicationCallback);
        } else {
            upgradeNotifier.showProgress(progress, true);
        }
    }

    @Override
    public void installAfterDownload(String filePath) {
        upgradeNotifier.showInstallDialog(filePath, false);
    }

    @Override
    public void installWhenFileExist(String filePath) {
        upgradeNotifier.showInstallDialog(filePath, false);
    }

    @Override
    public void installByorder(String filePath) {
        ModeInstaller.install(context, appUpdateInfo, filePath, getUpgradeLevel());
    }
}
