package com.vivo.upgradelibrary.common.upgrademode;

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
}
