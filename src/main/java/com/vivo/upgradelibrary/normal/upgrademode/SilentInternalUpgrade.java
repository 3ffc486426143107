package com.vivo.upgradelibrary.normal.upgrademode;

import com.vivo.upgradelibrary.UpgrageModleHelper;
import com.vivo.upgradelibrary.common.upgrademode.BaseUpgrade;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;
import com.vivo.upgradelibrary.utils.ThreadPool;

/**
 * Level 9, the in-house silent upgrade (domestic builds, apps allowed to install packages):
 * downloads and installs without asking, like level 8. Before it starts, SilentDownloadTask keeps
 * the time the update was first seen (the silent install window counts from it).
 */
public final class SilentInternalUpgrade extends SlientDownloadAndSlientUpgrade {
    /** The update info the last silent download saved. */
    AppUpdateInfo cachedInfo;
    final SilentDownUpgradeChecker downloadChecker = new SilentDownUpgradeChecker(this);

    public SilentInternalUpgrade(BaseUpgrade.BaseUpgradeBuilder builder) {
        super(builder);
    }

    @Override
    public int getUpgradeLevel() {
        return UpgrageModleHelper.LEVEL_SILENT_UPGRADE_IN_INTERNAL;
    }

    @Override
    public void startUpgrade() {
        ThreadPool.getExecutor().execute(new SilentDownloadTask(this));
    }
}
