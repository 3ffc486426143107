package com.vivo.upgradelibrary.common.utils;

import com.vivo.upgradelibrary.common.modulebridge.ModuleBridge;
import com.vivo.upgradelibrary.common.upgrademode.UpgradeController;

/**
 * What the running upgrade allows the dialog to do.
 */
public final class AppUtils {
    /** UpgrageModleHelper.LEVEL_FORCE_UPGRADE. */
    private static final int LEVEL_FORCE_UPGRADE = 3;

    private AppUtils() {
    }

    /**
     * A dialog may be closed with back unless the running upgrade is a force upgrade.
     */
    public static boolean isCancelableEnabled() {
        UpgradeController controller = ModuleBridge.getInstance().getUpgradeController();
        return controller == null || controller.getUpgradeLevel() != LEVEL_FORCE_UPGRADE;
    }
}
