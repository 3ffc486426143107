package com.vivo.upgradelibrary.common.upgrademode;

import android.content.Context;
import android.content.Intent;

import com.vivo.upgradelibrary.common.interfaces.OnExitApplicationCallback;
import com.vivo.upgradelibrary.common.interfaces.OnUpgradeButtonOnClickListener;
import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridge;
import com.vivo.upgradelibrary.common.upgrademode.download.DownloadService;
import com.vivo.upgradelibrary.common.modulebridge.UiModuleBridge;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

/**
 * Starts the upgrade of an answered query: the upgrade mode registered for the update's level is
 * built (BaseUpgrade.BaseUpgradeBuilder), becomes the running upgrade and starts (its dialog,
 * download or silent install). Also keeps the notification's progress mark.
 */
public final class DownloadController {
    private static final String TAG = "DownloadController";
    private static volatile boolean initialized;
    private static volatile int notifiedProgress;

    private DownloadController() {
    }

    /** Makes sure the library's bridge is there before a download is driven. */
    public static synchronized void init() {
        if (initialized) {
            return;
        }
        initialized = ModuleBridge.getInstance().getContext() != null;
        Logger.debug(TAG, "init " + initialized);
    }

    /**
     * Forgets the progress last shown, so the next download notification starts afresh, and lets
     * the download service that carried the notification in the foreground go.
     */
    public static void resetNotification() {
        notifiedProgress = 0;
        Context context = ModuleBridge.getInstance().getContext();
        if (context != null) {
            context.stopService(new Intent(context, DownloadService.class));
        }
    }

    public static int getNotifiedProgress() {
        return notifiedProgress;
    }

    public static void setNotifiedProgress(int progress) {
        notifiedProgress = progress;
    }

    /**
     * Builds and starts the upgrade for the update; false when there is no update, no context or no
     * mode for its level.
     */
    public static boolean startDownload(AppUpdateInfo info, OnExitApplicationCallback exitCallback,
            OnUpgradeButtonOnClickListener buttonListener, boolean isUpdate) {
        Context context = ModuleBridge.getInstance().getContext();
        if (info == null || context == null) {
            Logger.warn(TAG, "nothing to download");
            return false;
        }
        if (ModuleBridge.getInstance().getUpgradeModeClass(info.level) == null) {
            Logger.info(TAG, "no upgrade mode for level " + info.level);
            return false;
        }
        BaseUpgrade upgrade;
        try {
            upgrade = new BaseUpgrade.BaseUpgradeBuilder(context, info.level)
                    .setAppUpdateInfo(info)
                    .setLevel(info.level)
                    .setUpgradeButtonOnClickListener(buttonListener)
                    .setExitApplicationCallback(exitCallback)
                    .setStateCallBack(UiModuleBridge.getInstance().getStateCallback())
                    .build();
        } catch (RuntimeException e) {
            Logger.error(TAG, "can't build the upgrade for level " + info.level, e);
            return false;
        }
        Logger.info(TAG, "start upgrade level " + info.level + (isUpdate ? " (update)" : " (download)"));
        upgrade.startUpgrade();
        return true;
    }
}
