/*
 * Runnable that refreshes the silent-download bookkeeping on a SilentInternalUpgrade and may then
 * start the upgrade. It compares a signature of the current update info with one of the saved
 * info. When they match, it keeps the saved download time; when they differ, it saves the current
 * info with a fresh time. Both paths leave upgrade.cachedInfo set, and the download checker
 * decides whether checkAndStartUpgrade runs.
 */
package com.vivo.upgradelibrary.normal.upgrademode;

import android.text.TextUtils;

import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.utils.NetworkUtils2;

final class SilentDownloadTask implements Runnable {

	final SilentInternalUpgrade upgrade;

	SilentDownloadTask(SilentInternalUpgrade upgrade) {
		this.upgrade = upgrade;
	}
		
    @Override
    	public void run() {
			upgrade.appUpdateInfo.silentCurrentDownTime = System.currentTimeMillis();
			final String oldSignature =
					NetworkUtils2.getFileMessage(upgrade.appUpdateInfo, upgrade.context);
			upgrade.cachedInfo = NetworkUtils2.loadSavedInfo(upgrade.context);
			final String newSignature = NetworkUtils2.getFileMessage(upgrade.cachedInfo, upgrade.context);
			// An empty saved signature always counts as a change, so a missing record is
			// overwritten with the current info and time.
			if (!TextUtils.isEmpty(newSignature) && newSignature.equals(oldSignature)) {
				Logger.i("SilentInternalUpgrade", "download info not change ,do nothing");
				// This guards the copy in case loadSavedInfo returned null.
				if (upgrade.cachedInfo != null) {
					upgrade.appUpdateInfo.silentDownloadTime = upgrade.cachedInfo.silentDownloadTime;
				}
			} else {
				Logger.i("SilentInternalUpgrade", "info change, save info and time");
				upgrade.appUpdateInfo.silentDownloadTime = System.currentTimeMillis();
				NetworkUtils2.saveInfo(upgrade.context, upgrade.appUpdateInfo);
				upgrade.cachedInfo = upgrade.appUpdateInfo;
			}
			// The checker can stop the run here, but only after the bookkeeping above has already
			// been saved.
			if (upgrade.downloadChecker.needDownUpdate()) {
				Logger.i("SilentInternalUpgrade",
						"SilentInternalUpgrade startUpgrade but need downUpdate");
				return;
			}
			upgrade.checkAndStartUpgrade();
		}

}
