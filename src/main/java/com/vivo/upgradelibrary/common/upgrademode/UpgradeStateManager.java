package com.vivo.upgradelibrary.common.upgrademode;

/**
 * The states of the running upgrade; an upgrade keeps an observer of them.
 */
public final class UpgradeStateManager {
    private UpgradeStateManager() {
    }

    /** Watches the running upgrade's state (kept by BaseUpgrade; nothing in this tree sets one). */
    public interface UpgradeObserver {
    }
}
