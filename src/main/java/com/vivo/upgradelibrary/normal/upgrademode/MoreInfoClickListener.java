/*
 * Handles the more button: it opens the app store with the update info's getThParam value, then
 * closes the dialog.
 */
package com.vivo.upgradelibrary.normal.upgrademode;

import android.view.View;

import com.vivo.upgradelibrary.common.upgrademode.UpgradeDialogHelper;

/**
 * "More": the update's page in the app store, and the dialog closes.
 */
final class MoreInfoClickListener implements View.OnClickListener {
    final NormalUpgradeDialogHelper dialog;

    MoreInfoClickListener(NormalUpgradeDialogHelper dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The store opens only when both the controller and its update info exist; the dialog
        // closes either way.
        if (dialog.upgradeController != null && dialog.upgradeController.getAppupdateInfo() != null) {
            dialog.jumpToAppStore(dialog.upgradeController.getAppupdateInfo().getThParam());
        }
        UpgradeDialogHelper.dismissDialog();
    }
}
