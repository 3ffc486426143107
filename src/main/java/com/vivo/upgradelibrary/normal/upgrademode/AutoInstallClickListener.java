package com.vivo.upgradelibrary.normal.upgrademode;

import android.view.View;

import com.vivo.upgradelibrary.common.upgrademode.UpgradeDialogHelper;
import com.vivo.upgradelibrary.normal.upgrademode.install.UpdateConfig;

/**
 * "Install on leaving": the package is kept for install when the app's main screen closes
 * (UpdateConfig.tryInstall), and the dialog closes.
 */
final class AutoInstallClickListener implements View.OnClickListener {
    final NormalUpgradeDialogHelper dialog;
    final String filePath;

    AutoInstallClickListener(NormalUpgradeDialogHelper dialog, String filePath) {
        this.dialog = dialog;
        this.filePath = filePath;
    }

    @Override
    public void onClick(View v) {
        UpdateConfig.getInstance().setApkPath(filePath);
        UpdateConfig.getInstance().setPending(true);
        UpgradeDialogHelper.dismissDialog();
    }
}
