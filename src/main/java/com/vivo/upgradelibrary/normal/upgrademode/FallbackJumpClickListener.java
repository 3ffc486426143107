/*
 * Click handler that reports event 00035|165 with d_param1 = 1. It then either opens the app store
 * or starts a download, chosen by the update info's jump-to-store flag.
 */
package com.vivo.upgradelibrary.normal.upgrademode;

import android.view.View;

import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.upgrademode.UpgradeDialogHelper;
import com.vivo.upgradelibrary.common.utils.NetworkUtils2;

import java.util.HashMap;
import java.util.Map;

final class FallbackJumpClickListener implements View.OnClickListener {

	final NormalUpgradeDialogHelper dialog;

	FallbackJumpClickListener(NormalUpgradeDialogHelper dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		final Map<String, String> params = new HashMap<String, String>();
		params.put("d_param1", "1");
		NetworkUtils2.reportEvent("00035|165", dialog.upgradeController, params);

		// There is no null check on getAppupdateInfo() here, so the update info must be non-null
		// when the button is clicked.
		final boolean bJumpToStore = dialog.upgradeController.getAppupdateInfo().isJumpToStore();
		if (bJumpToStore) {
			Logger.i("NormalUpgradeDialogHelper", "jump to appStore");
			dialog.jumpToAppStore(dialog.upgradeController.getAppupdateInfo().getThParam());
			UpgradeDialogHelper.dismissDialog();
		} else {
			Logger.i("NormalUpgradeDialogHelper", "click left button start download!");
			// The store branch dismisses the dialog, but this branch leaves it open while
			// download(false) runs.
			dialog.upgradeController.download(false);
		}
	}

}
