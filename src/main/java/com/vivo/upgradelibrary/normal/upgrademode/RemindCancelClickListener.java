/*
 * Cancel handler for the forced remind dialog. It logs, reports event 00004|165 with the helper's
 * controller, then dismisses the dialog and exits the app through the caller's callback.
 */
package com.vivo.upgradelibrary.normal.upgrademode;

import android.view.View;

import com.vivo.upgradelibrary.common.interfaces.OnExitApplicationCallback;
import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.utils.NetworkUtils2;

final class RemindCancelClickListener implements View.OnClickListener {

	final NormalUpgradeDialogHelper dialog;
	final OnExitApplicationCallback exitCallback;

	RemindCancelClickListener(NormalUpgradeDialogHelper dialog, OnExitApplicationCallback exitCallback) {
		this.dialog = dialog;
		this.exitCallback = exitCallback;
	}

	@Override
	public void onClick(View v) {
		Logger.i("NormalUpgradeDialogHelper", "showDialogBeforeDownload TEXTVIEW_BUTTON_RIGHT_CANCEL onClick");
		NetworkUtils2.reportEvent("00004|165",dialog.upgradeController);
		NormalUpgradeDialogHelper.dismissAndExit(v, exitCallback);
	}

}
