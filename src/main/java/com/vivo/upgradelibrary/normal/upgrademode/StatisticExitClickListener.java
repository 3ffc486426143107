/*
 * Exit handler for the forced patch error dialog. It reports event 00035|165 with d_param1 = 0,
 * where the jump handlers send 1, then dismisses the dialog and exits.
 */
package com.vivo.upgradelibrary.normal.upgrademode;

import android.view.View;

import com.vivo.upgradelibrary.common.interfaces.OnExitApplicationCallback;
import com.vivo.upgradelibrary.common.utils.NetworkUtils2;

import java.util.HashMap;
import java.util.Map;

final class StatisticExitClickListener implements View.OnClickListener {

	final NormalUpgradeDialogHelper dialog;
	final OnExitApplicationCallback exitCallback;

	StatisticExitClickListener(NormalUpgradeDialogHelper dialog,
			OnExitApplicationCallback exitCallback) {
		this.dialog = dialog;
		this.exitCallback = exitCallback;
	}

	@Override
	public void onClick(View v) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("d_param1", "0");
		NetworkUtils2.reportEvent("00035|165", dialog.upgradeController, params);
		NormalUpgradeDialogHelper.dismissAndExit(v, exitCallback);
	}

}
