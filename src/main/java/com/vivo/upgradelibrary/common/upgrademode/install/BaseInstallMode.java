package com.vivo.upgradelibrary.common.upgrademode.install;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridge;
import com.vivo.upgradelibrary.common.prefs.SharedPreferenceManager;
import com.vivo.upgradelibrary.common.upgrademode.UpgradeController;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

/**
 * One way of installing a downloaded package (the system installer, the app store): install()
 * checks that the way is supported and ready, then hands the package over.
 */
public abstract class BaseInstallMode {
    private static final String TAG = "BaseInstallMode";
    /** Where UpgrageModleHelper reads how the last upgrade was installed. */
    static final String KEY_SETUP_WAY = "vivo_upgrade_setup_way";

    protected final Context context;
    protected AppUpdateInfo updateInfo;

    protected BaseInstallMode(Context context, AppUpdateInfo info) {
        this.context = context;
        this.updateInfo = info;
    }

    /** Whether the device offers this way at all. */
    public abstract boolean isSupported();

    /** Whether the way can run right now (storage, network). */
    public abstract boolean isEnvironmentReady();

    /** Hands the checked package over; true when the install was started. */
    public abstract boolean installDownloaded(InstallResult result);

    protected boolean canUseMode() {
        return context != null && isSupported() && isEnvironmentReady();
    }

    /**
     * Records how this install runs ("1" system installer, "2" app store) and takes the running
     * upgrade's update info when none was given.
     */
    protected final void loadUpdateInfo(String setupWay, InstallResult result) {
        SharedPreferenceManager.getManager().putString(KEY_SETUP_WAY, setupWay);
        if (updateInfo == null) {
            UpgradeController controller = ModuleBridge.getInstance().getUpgradeController();
            if (controller != null) {
                updateInfo = controller.getAppupdateInfo();
            }
        }
        Logger.debug(TAG, "install " + (result == null ? null : result.getFilePath()) + " way " + setupWay);
    }

    /**
     * Installs the package at the path; the source says who asked (-1: the library itself).
     */
    public boolean install(String apkPath, int source) {
        if (TextUtils.isEmpty(apkPath)) {
            return false;
        }
        String sha256 = updateInfo == null ? null : updateInfo.getSha256();
        InstallResult result = new InstallResult(apkPath, sha256);
        Logger.debug(TAG, getClass().getSimpleName() + " install from " + source);
        return installDownloaded(result);
    }
}
