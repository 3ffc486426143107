/*
 * Runs the forced upgrade on top of NormalUpgrade. The remind, download and no-network steps show
 * force dialogs, and each of them is given exitApplicationCallback. Both install paths pass true
 * where NormalUpgrade passes false.
 */
package com.vivo.upgradelibrary.normal.upgrademode;

import com.vivo.upgradelibrary.UpgrageModleHelper;
import com.vivo.upgradelibrary.common.upgrademode.BaseUpgrade;

/**
 * Level 3, the forced upgrade: the dialog can't be passed by; leaving it leaves the app, and the
 * download shows its progress in the dialog.
 */
public final class ForceUpgrade extends NormalUpgrade {
    public ForceUpgrade(BaseUpgrade.BaseUpgradeBuilder builder) {
        super(builder);
    }

    @Override
    public int getUpgradeLevel() {
        return UpgrageModleHelper.LEVEL_FORCE_UPGRADE;
    }

    @Override
    public void prepareUpgrade(boolean forced) {
        ((NormalUpgradeDialogHelper) upgradeNotifier).showForceRemindUpgradeDialog(exitApplicationCallback);
    }

    @Override
    public void download(boolean checkCancel) {
        ((NormalUpgradeDialogHelper) upgradeNotifier).showForceDialogWhenDownload(progress, exitApplicationCallback);
        // The dialog is shown before the task starts, so the progress the task reports already has
        // a dialog to show in.
        startDownloadTask(checkCancel);
    }

    @Override
    public void dealNoneNetWorkBeforeDownload() {
        ((NormalUpgradeDialogHelper) upgradeNotifier).showForceNetErrorDialog(exitApplicationCallback);
    }

    @Override
    public void installAfterDownload(String filePath) {
        upgradeNotifier.showInstallDialog(filePath, true);
    }

    @Override
    public void installWhenFileExist(String filePath) {
        upgradeNotifier.showInstallDialog(filePath, true);
    }
}
