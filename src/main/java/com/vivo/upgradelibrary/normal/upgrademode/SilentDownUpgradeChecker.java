package com.vivo.upgradelibrary.normal.upgrademode;

import com.vivo.upgradelibrary.common.upgrademode.install.silenttiming.InnerInstallUtils;

/**
 * Whether the in-house silent upgrade has to give way: the update was first seen longer ago than
 * the silent install window (InnerInstallUtils.isOverTime) and was not installed in it.
 */
final class SilentDownUpgradeChecker {
    private final SilentInternalUpgrade upgrade;

    SilentDownUpgradeChecker(SilentInternalUpgrade upgrade) {
        this.upgrade = upgrade;
    }

    boolean needDownUpdate() {
        return InnerInstallUtils.isOverTime(upgrade.appUpdateInfo);
    }
}
