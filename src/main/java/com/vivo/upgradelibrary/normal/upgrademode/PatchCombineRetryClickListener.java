package com.vivo.upgradelibrary.normal.upgrademode;

import android.view.View;

/**
 * "Retry" after a patch could not be applied: the full package is downloaded (the controller was
 * switched to it before the dialog showed).
 */
final class PatchCombineRetryClickListener implements View.OnClickListener {
    final NormalUpgradeDialogHelper dialog;

    PatchCombineRetryClickListener(NormalUpgradeDialogHelper dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog.upgradeController != null) {
            dialog.upgradeController.download(false);
        }
    }
}
