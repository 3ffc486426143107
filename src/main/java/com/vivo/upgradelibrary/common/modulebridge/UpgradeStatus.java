package com.vivo.upgradelibrary.common.modulebridge;

/**
 * The app's upgrade status as the library keeps it per package in ModuleStateManager: the
 * download stage (50 while a download runs) and whether the user stopped the upgrade.
 */
public final class UpgradeStatus {
    /** A download is running. */
    public static final int DOWNLOADING = 50;

    private UpgradeStatus() {
    }

    public static int getStatus() {
        return ModuleStateManager.getInstance().getMidThreshold(AnalyticsBridge.getInstance().getPackageName());
    }

    public static boolean isStopped() {
        return ModuleStateManager.getInstance().isEnabled(AnalyticsBridge.getInstance().getPackageName());
    }
}
