/*
 * Click handler for the button on the forced download-progress dialog. It pauses the download task
 * for the host package name, then dismisses the dialog and exits the app through the caller's
 * callback.
 */
package com.vivo.upgradelibrary.normal.upgrademode;

import android.view.View;

import com.vivo.upgradelibrary.common.interfaces.OnExitApplicationCallback;
import com.vivo.upgradelibrary.common.upgrademode.download.DownloadManager2;

final class DownloadRetryClickListener implements View.OnClickListener {

	final NormalUpgradeDialogHelper dialog;
	final OnExitApplicationCallback exitCallback;

    DownloadRetryClickListener(NormalUpgradeDialogHelper dialog,
            OnExitApplicationCallback exitCallback) {
        this.dialog = dialog;
        this.exitCallback = exitCallback;
    }

    @Override
    public void onClick(View v) {
        // The task is paused before dismissAndExit runs, so the download stops ahead of the exit.
        DownloadManager2.getInstance().pauseTask(com.vivo.upgradelibrary.common.modulebridge.AnalyticsBridge
                .getInstance().getPackageName());
        NormalUpgradeDialogHelper.dismissAndExit(v, exitCallback);
    }

}
