package com.vivo.upgradelibrary.common.upgrademode;

import com.vivo.upgradelibrary.common.interfaces.OnExitApplicationCallback;
import com.vivo.upgradelibrary.common.interfaces.OnUpgradeButtonOnClickListener;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

/**
 * The running upgrade as the dialogs and click handlers see it; BaseUpgrade implements it.
 */
public interface UpgradeController {
    AppUpdateInfo getAppupdateInfo();

    int getUpgradeLevel();

    void download(boolean checkCancel);

    void setComplateModeDownload();

    void installWhenFileExist(String filePath);

    OnUpgradeButtonOnClickListener getOnUpgradeButtonOnClickListener();

    OnExitApplicationCallback getExitApplicationCallback();

    /** Installs the package at the path in the order the mode installs (prompt, silent ...). */
    void installByorder(String filePath);

    /** The download goes on in the background; the dialog leaves. */
    void switchDownloadToBack();

    void cancelDownload();

    void stopUpgrade();

    /** Starts the download of the update (forced: no asking first). */
    void prepareUpgrade(boolean forced);

    /** The download is about to start: the progress shows. */
    void prepareDownload();
}
