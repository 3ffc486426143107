/*
 * Handles the install button: it reports the click, asks the controller to install the file, then
 * closes the dialog.
 */
package com.vivo.upgradelibrary.normal.upgrademode;

import android.view.View;

import com.vivo.upgradelibrary.common.upgrademode.UpgradeDialogHelper;

/**
 * "Install": the downloaded package is installed the mode's way, and the dialog closes.
 */
final class InstallFileClickListener implements View.OnClickListener {
    final NormalUpgradeDialogHelper dialog;
    final String filePath;

    InstallFileClickListener(NormalUpgradeDialogHelper dialog, String filePath) {
        this.dialog = dialog;
        this.filePath = filePath;
    }

    @Override
    public void onClick(View v) {
        dialog.reportClick("00007|165");
        // With no controller nothing is installed, but the dialog still closes; for NormalUpgrade
        // the install tries the system installer first, then the app store.
        if (dialog.upgradeController != null) {
            dialog.upgradeController.installByorder(filePath);
        }
        UpgradeDialogHelper.dismissDialog();
    }
}
