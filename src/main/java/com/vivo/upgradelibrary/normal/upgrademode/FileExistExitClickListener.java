/*
 * Exit-button handler for the file-exists dialog. It reports event 00010|165, then dismisses the
 * dialog with the shared exit code and quits through the stored callback.
 */
package com.vivo.upgradelibrary.normal.upgrademode;

import android.view.View;

import com.vivo.upgradelibrary.common.interfaces.OnExitApplicationCallback;
import com.vivo.upgradelibrary.common.utils.NetworkUtils2;

final class FileExistExitClickListener implements View.OnClickListener {

	final NormalUpgradeDialogHelper dialog;
	final OnExitApplicationCallback exitCallback;

	FileExistExitClickListener(NormalUpgradeDialogHelper dialog,
			OnExitApplicationCallback exitCallback) {
		this.dialog = dialog;
		this.exitCallback = exitCallback;
	}

	@Override
	public void onClick(View v) {
		NetworkUtils2.reportEvent("00010|165",dialog.upgradeController);
		NormalUpgradeDialogHelper.dismissAndExit(v, exitCallback);
	}

}
