/*
 * Implements InstallTools for the normal upgrade mode around one APK path. installNow hands the
 * file straight to the system installer. doInstall either runs an InstallRunnable on the thread
 * pool, which uses this object's installing flag, handler and DefaultInstallMode, or records the
 * path in UpdateConfig so that tryInstall can install it later.
 */
package com.vivo.upgradelibrary.normal.upgrademode.install;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridge;
import com.vivo.upgradelibrary.common.upgrademode.UpgradeController;
import com.vivo.upgradelibrary.common.upgrademode.install.DefaultInstallMode;
import com.vivo.upgradelibrary.common.upgrademode.install.system.SystemInstaller;
import com.vivo.upgradelibrary.common.utils.DeviceUtils;
import com.vivo.upgradelibrary.upmode.InstallTools;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;
import com.vivo.upgradelibrary.utils.ThreadPool;

public final class InstallToolsImpl implements InstallTools {

  private String extraInfo;

  private Context context;

  /**
   * 是否正在安装, 防止重复安装
   */
  boolean installing;

  Handler mainHandler;

  String apkPath;

  DefaultInstallMode installer;

  /**
   * The update info stays null when there is no upgrade controller, and the install mode is built
   * with it either way. The handler targets the main looper so that InstallRunnable can post UI
   * work from its worker thread.
   */
  public InstallToolsImpl(Context context, String apkPath, String extraInfo) {
    this.apkPath = apkPath;
    this.context = context;
    this.extraInfo = extraInfo;
    UpgradeController upgradeController =
        ModuleBridge.getInstance()
            .getUpgradeController();
    AppUpdateInfo appUpdateInfo = null;
    if (upgradeController != null) {
      appUpdateInfo = upgradeController.getAppupdateInfo();
    }
    this.installer =
        new DefaultInstallMode(context, appUpdateInfo);
    mainHandler = new Handler(Looper.getMainLooper());
  }

  /**
   * Skips the DefaultInstallMode and goes straight to SystemInstaller; it returns false only for
   * an empty path.
   */
  @Override public boolean installNow() {
    Logger.debug("InstallToolsImp", "install now");

    boolean silentInstallTried = true;

    if (TextUtils.isEmpty(apkPath)) {
      return false;
    }

    Context context = this.context;
    String outPath = this.apkPath;

    boolean showByStatusBar =
        DeviceUtils.shouldShowByStatusBar(ModuleBridge.getInstance().getContext());

    SystemInstaller.install(context, outPath, silentInstallTried, showByStatusBar);


    return true;
  }

  @Override public void installOnAppExit() {
    Logger.debug("InstallToolsImp", "install on app exit");
    doInstall(false);
  }

  public void doInstall(boolean tryInstallImmediately) {
    if (TextUtils.isEmpty(apkPath)) {
      Logger.debug("InstallToolsImp", "empty apk path");
      return;
    }

    // True installs now on the pool. False defers the install: UpdateConfig.tryInstall installs
    // the saved path later, once the app is in the background.
    if (tryInstallImmediately) {
      ThreadPool.getExecutor().execute(new InstallRunnable(this));
    } else {
      UpdateConfig.getInstance().setPending(true);
      UpdateConfig.getInstance().setApkPath(apkPath);
    }
  }
}
