/*
 * Process-wide entry point to app store silent install. A static check decides once whether the
 * store's install interface classes can be loaded, and only then is an AppStoreImpl created. Every
 * method forwards to it, returning false or doing nothing when it is absent.
 */
package com.vivo.upgradelibrary.normal.upgrademode.install.appstore;

import com.vivo.appstore.installserver.ApkInfo;
import com.vivo.appstore.installserver.IApkInstallInterface;
import com.vivo.appstore.installserver.IApkInstallStatusCallback;
import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.upgrademode.install.InstallTask;
import com.vivo.upgradelibrary.common.utils.NetworkUtils2;

public final class AppStoreInstaller implements InstallTask {
  private volatile AppStoreImpl instance;

  private static boolean sAvailable;

  // 检查应用商店安装接口相关类是否存在
  static {
    // When the store is not supported, the check is skipped and sAvailable keeps its default of
    // false.
    if (NetworkUtils2.isAppStoreSupported()) {
      try {
        if (!ApkInfo.class.getSimpleName()
            .equals("")) {
          Logger.debug("AppStoreInstallUtils", "com.vivo.appstore.installserver.ApkInfo ok ");
        }
        if (!IApkInstallInterface.class.getSimpleName()
            .equals("")) {
          Logger.debug("AppStoreInstallUtils",
              "com.vivo.appstore.installserver.IApkInstallInterface ok ");
        }
        if (!IApkInstallStatusCallback.class.getSimpleName()
            .equals("")) {
          Logger.debug("AppStoreInstallUtils",
              "com.vivo.appstore.installserver.IApkInstallStatusCallback ok ");
        }
        sAvailable = true;
      } catch (Throwable e) {
        sAvailable = false;
        Logger.error("AppStoreInstallUtils", "mHasAppStoreTool error " + e);
      }
    }

    Logger.info("AppStoreInstallUtils", "mHasAppStoreTool is " + sAvailable);
  }

  @Override public void setCanUse(boolean isAppStoreCanUse) {
    if (instance != null) {
      instance.setCanUse(isAppStoreCanUse);
    }
  }

  private AppStoreInstaller() {
    if (sAvailable) {
      instance = new AppStoreImpl();
    }
  }

  @Override public boolean connect() {
    return instance != null && instance.connect();
  }

  /**
   * Binds with autoInstall true. The install itself starts later from
   * AppStoreCallback.onRegisterJoin, so true only means the bind was accepted.
   */
  public boolean installSilently(final String apkPath) {
    return instance != null && instance.bindAppStore(apkPath, true);
  }

  public static AppStoreInstaller getInstance() {
    return AppStoreInstallerHolder.INSTANCE;
  }

  @Override public void disconnect() {
    if (instance != null) {
      instance.disconnect();
    }
  }

  @Override public boolean canUse() {
    return instance != null && instance.canUse();
  }

  private static final class AppStoreInstallerHolder {
    private static AppStoreInstaller INSTANCE = new AppStoreInstaller();
  }
}
