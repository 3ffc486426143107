package com.vivo.upgradelibrary.normal.upgrademode;

import android.view.View;

import com.vivo.upgradelibrary.common.upgrademode.UpgradeDialogHelper;

/**
 * "Later": the install dialog closes; the package stays for the next time.
 */
final class LaterInstallClickListener implements View.OnClickListener {
    final NormalUpgradeDialogHelper dialog;

    LaterInstallClickListener(NormalUpgradeDialogHelper dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.reportClick("00008|165");
        UpgradeDialogHelper.dismissDialog();
    }
}
