package com.vivo.upgradelibrary.common.upgrademode;

import com.vivo.upgradelibrary.upmode.UpGradeState;

/**
 * Tells the app's state callback of an upgrade's state, on the main thread.
 */
final class UpgradeStateTask implements Runnable {
    private final BaseUpgrade upgrade;
    private final UpGradeState state;

    UpgradeStateTask(BaseUpgrade upgrade, UpGradeState state) {
        this.upgrade = upgrade;
        this.state = state;
    }

    @Override
    public void run() {
        if (upgrade.stateCallBack != null) {
            upgrade.stateCallBack.onUpgradeStateChanged(state);
        }
    }
}
