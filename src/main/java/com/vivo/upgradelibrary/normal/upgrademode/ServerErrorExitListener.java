/*
 * Exit-button handler for the server-error dialog. It only dismisses the dialog and exits the app
 * through dismissAndExit, passing the stored callback.
 */
package com.vivo.upgradelibrary.normal.upgrademode;

import android.view.View;

import com.vivo.upgradelibrary.common.interfaces.OnExitApplicationCallback;

final class ServerErrorExitListener implements View.OnClickListener {

	final NormalUpgradeDialogHelper dialog;
	final OnExitApplicationCallback exitCallback;

	ServerErrorExitListener(NormalUpgradeDialogHelper dialog,
			OnExitApplicationCallback exitCallback) {
		this.dialog = dialog;
		this.exitCallback = exitCallback;
	}

	@Override
	public void onClick(View v) {
		NormalUpgradeDialogHelper.dismissAndExit(v, exitCallback);
	}

}
