/*
 * Left-button handler for the non-forced patch error dialog. It reports 00035|165 with d_param1 =
 * 1, then opens the app store or starts a download.
 */
package com.vivo.upgradelibrary.normal.upgrademode;

import android.view.View;

import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.upgrademode.UpgradeDialogHelper;
import com.vivo.upgradelibrary.common.utils.NetworkUtils2;

import java.util.HashMap;
import java.util.Map;

final class StatisticJumpClickListener implements View.OnClickListener {

	final NormalUpgradeDialogHelper dialog;

	StatisticJumpClickListener(NormalUpgradeDialogHelper dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		final Map<String, String> params = new HashMap<String, String>();
		params.put("d_param1", "1");
		NetworkUtils2.reportEvent("00035|165", dialog.upgradeController, params);

        // A null update info falls through to download(false) instead of throwing; with non-null
        // info, the jump flag decides the branch.
        if (dialog.upgradeController.getAppupdateInfo() != null &&
                dialog.upgradeController.getAppupdateInfo().isJumpToStore()) {
			Logger.i("NormalUpgradeDialogHelper", "jump to appStore");
			dialog.jumpToAppStore(dialog.upgradeController.getAppupdateInfo().getThParam());
			UpgradeDialogHelper.dismissDialog();
        } else {
			Logger.i("NormalUpgradeDialogHelper", "click left button start download!");
			dialog.upgradeController.download(false);
        }
	}

}
