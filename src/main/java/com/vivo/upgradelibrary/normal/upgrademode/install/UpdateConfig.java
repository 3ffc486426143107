/*
 * Process-wide holder, created lazily through a holder class, for an install that waits until the
 * app leaves the foreground. InstallToolsImpl sets the pending flag and the APK path. tryInstall
 * consumes them once, trying DefaultInstallMode first and falling back to AppStoreInstallMode.
 */
package com.vivo.upgradelibrary.normal.upgrademode.install;

import android.text.TextUtils;

import com.vivo.upgradelibrary.common.modulebridge.ModuleBridge;
import com.vivo.upgradelibrary.common.upgrademode.UpgradeController;
import com.vivo.upgradelibrary.common.upgrademode.install.BaseInstallMode;
import com.vivo.upgradelibrary.common.upgrademode.install.DefaultInstallMode;
import com.vivo.upgradelibrary.common.utils.DeviceUtils;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

public final class UpdateConfig {

  private boolean pending;

  private String apkPath;

  private UpdateConfig() {
  }

  public static UpdateConfig getInstance() {
    return UpdateConfigHolder.instance;
  }

  public void setApkPath(String apkPath) {
    this.apkPath = apkPath;
  }

  public void setPending(boolean pending) {
    this.pending = pending;
  }

  private static final class UpdateConfigHolder {
    static UpdateConfig instance = new UpdateConfig();
  }

  public void tryInstall() {
    if (!pending) {
      return;
    }

    if (TextUtils.isEmpty(apkPath)) {
      return;
    }

    // While the app is in the foreground nothing happens, and the request stays pending for a
    // later call.
    boolean isForeground = DeviceUtils.isForeground(ModuleBridge.getInstance().getContext());
    if (isForeground) {
      return;
    }

    // Cleared before installing, so one setPending(true) leads to at most one attempt, even if
    // both modes fail.
    pending = false;

    BaseInstallMode sErrorTask = null;
    UpgradeController upgradeController =
        ModuleBridge.getInstance()
            .getUpgradeController();
    AppUpdateInfo appUpdateInfo = null;
    if (upgradeController != null) {
      appUpdateInfo = ModuleBridge.getInstance().getUpgradeController().getAppupdateInfo();
    }

    if (appUpdateInfo != null) {
      sErrorTask = new DefaultInstallMode(ModuleBridge.getInstance().getContext(),
          appUpdateInfo);
    }

    boolean sErrorInstall = false;
    if (sErrorTask != null) {
      sErrorInstall = sErrorTask.install(apkPath, -1);
    }
    // Also reached when no update info exists; the app store mode is then built with null info.
    if (!sErrorInstall) {
      // 其他安装方式不可用或失败时, 交给应用商店安装
      AppStoreInstallMode taskMode =
          new AppStoreInstallMode(ModuleBridge.getInstance().getContext(),
              appUpdateInfo);
      taskMode.install(apkPath, -1);
    }
  }
}
