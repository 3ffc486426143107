/*
 * Click handler that only closes the upgrade dialog through the static
 * UpgradeDialogHelper.dismissDialog(). onClick never reads the helper reference it stores.
 */
package com.vivo.upgradelibrary.normal.upgrademode;

import android.view.View;

import com.vivo.upgradelibrary.common.upgrademode.UpgradeDialogHelper;

/**
 * <p>Description: 关闭dialog监听</p>
 */
final class CloseDialogClickListener implements View.OnClickListener {

	final NormalUpgradeDialogHelper dialog;

	/**
	 * <p>Constructor for CloseDialogClickListener.</p>
	 *
	 * @param dialog a {@link NormalUpgradeDialogHelper} object.
	 */
	CloseDialogClickListener(NormalUpgradeDialogHelper dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		UpgradeDialogHelper.dismissDialog();
	}

}
