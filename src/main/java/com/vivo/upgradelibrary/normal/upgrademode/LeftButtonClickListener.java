/*
 * Left-button handler for the default bean built in createDialogBean. It records the click through
 * reportClick, then jumps to the app store or starts a download, depending on the update info.
 */
package com.vivo.upgradelibrary.normal.upgrademode;

import android.view.View;

import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.upgrademode.UpgradeDialogHelper;

final class LeftButtonClickListener implements View.OnClickListener {

	final NormalUpgradeDialogHelper dialog;

	LeftButtonClickListener(NormalUpgradeDialogHelper dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.reportClick("00003|165");
		// This is the same store-or-download choice as the statistic handlers, but the click is
		// recorded through reportClick instead of reportEvent.
		final boolean bJumpToStore = dialog.upgradeController.getAppupdateInfo()
                .isJumpToStore();
		if (bJumpToStore) {
			Logger.i("NormalUpgradeDialogHelper", "jump to appStore");
			dialog.jumpToAppStore(dialog.upgradeController.getAppupdateInfo().getThParam());
			UpgradeDialogHelper.dismissDialog();
		} else {
			Logger.i("NormalUpgradeDialogHelper", "click left button start download!");
			dialog.upgradeController.download(false);
		}
	}

}
