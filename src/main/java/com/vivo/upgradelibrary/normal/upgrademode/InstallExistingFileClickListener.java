/*
 * Install-button handler for the file-exists dialog. It reports event 00007|165 and installs the
 * file if PathManager accepts the path; otherwise it shows a localized toast.
 */
package com.vivo.upgradelibrary.normal.upgrademode;

import android.view.View;

import com.vivo.upgradelibrary.common.modulebridge.PathManager;
import com.vivo.upgradelibrary.common.upgrademode.UpgradeDialogHelper;
import com.vivo.upgradelibrary.common.utils.CommonUtils;
import com.vivo.upgradelibrary.common.utils.NetworkUtils2;

final class InstallExistingFileClickListener implements View.OnClickListener {

	final NormalUpgradeDialogHelper dialog;
	final String fileName;

	InstallExistingFileClickListener(NormalUpgradeDialogHelper dialog,
			String fileName) {
		this.dialog = dialog;
		this.fileName = fileName;
	}

	@Override
	public void onClick(View v) {
		NetworkUtils2.reportEvent("00007|165",dialog.upgradeController);
		if(PathManager.getInstance().isValidFile(this.fileName)) {
            dialog.upgradeController.installWhenFileExist(this.fileName);
		}else{
			dialog.showToast(CommonUtils.getLocalizedString(8), 8);
		}
		// Dismissal runs on both branches, so the dialog closes whether or not the install
		// started.
		UpgradeDialogHelper.dismissDialog();
	}

}
