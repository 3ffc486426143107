/*
 * Decides whether an interrupted upgrade dialog should be brought back, and if so brings it back.
 * tryRecoverUpgrade runs a fixed chain of checks against the UI bridge, module bridge and module
 * state. Any failed check returns false without side effects beyond the dialog bridge's update.
 * Only when all checks pass does it cancel pending app queries and ask the dialog bridge to
 * recover its activity.
 */
package com.vivo.upgradelibrary.moduleui.common;

import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.query.app.AppRequestManager;
import com.vivo.upgradelibrary.common.modulebridge.AnalyticsBridge;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridge;
import com.vivo.upgradelibrary.common.modulebridge.ModuleStateManager;
import com.vivo.upgradelibrary.common.modulebridge.UiModuleBridge;
import com.vivo.upgradelibrary.common.modulebridge.bridge.DialogBridge;
import com.vivo.upgradelibrary.upmode.appdialog.VivoUpgradeActivityDialog;

public final class UIModuleManager {
    final String tag = "UIModuleManager";

    private UIModuleManager() {
    }

    /**
     * Lazily created: the JVM initializes SingletonHolder once, on the first call here, so every
     * caller gets the same instance.
     */
    public static UIModuleManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Returns true only when it actually triggered recovery; false covers a missing dialog bridge,
     * context or upgrade info, a notification already on screen, or a high threshold of 80 or
     * more.
     */
    public static boolean tryRecoverUpgrade() {
        Logger.debug("UIModuleManager", "tryToRecoveryUpgrade VivoUpgradeActivityDialog.isActive()>>" + VivoUpgradeActivityDialog.isActive() + "VivoUpgradeActivityDialog.isDialogInfoExists()>>");
        DialogBridge dialogBridge = UiModuleBridge.getInstance().getDialogBridge();
        if (dialogBridge == null) {
            return false;
        }
        // update runs before the other checks, so the dialog bridge is refreshed even when
        // recovery is then refused.
        dialogBridge.update();
        if (ModuleBridge.getInstance().getContext() == null || UiModuleBridge.getInstance().getUpgradeInfo() == null) {
            return false;
        }
        if (UiModuleBridge.getInstance().getNotification().isNotificationShown()) {
            return false;
        }
        Logger.debug("UIModuleManager", "tryToRecoveryUpgrade haveInstalled>>" + (ModuleStateManager.getInstance().getHighThreshold(AnalyticsBridge.getInstance().getPackageName()) >= 80));
        // A package threshold of 80 or above stops recovery; 79 still lets it continue.
        if (ModuleStateManager.getInstance().getHighThreshold(AnalyticsBridge.getInstance().getPackageName()) >= 80) {
            return false;
        }
        Logger.debug("UIModuleManager", "tryToRecoveryUpgradestopAllQueryThread");
        // Pending queries are cancelled before the dialog activity is recovered, so a query result
        // cannot arrive alongside the restored dialog.
        AppRequestManager.getInstance().cancelQuery();
        Logger.debug("UIModuleManager", "tryToRecoveryUpgraderecovery mDialog");
        dialogBridge.recoverActivity();
        return true;
    }

    private static final class SingletonHolder {
        private static UIModuleManager INSTANCE = new UIModuleManager();
    }
}
