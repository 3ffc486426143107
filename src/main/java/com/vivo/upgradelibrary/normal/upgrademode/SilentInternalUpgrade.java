package com.vivo.upgradelibrary.normal.upgrademode;

import com.vivo.upgradelibrary.UpgrageModleHelper;
import com.vivo.upgradelibrary.common.upgrademode.BaseUpgrade;

/**
 * Level 9, the in-house silent upgrade (domestic builds, apps allowed to install packages):
 * downloads and installs without asking, like level 8.
 */
public final class SilentInternalUpgrade extends SlientDownloadAndSlientUpgrade {
    public SilentInternalUpgrade(BaseUpgrade.BaseUpgradeBuilder builder) {
        super(builder);
    }

    @Override
    public int getUpgradeLevel() {
        return UpgrageModleHelper.LEVEL_SILENT_UPGRADE_IN_INTERNAL;
    }
}
