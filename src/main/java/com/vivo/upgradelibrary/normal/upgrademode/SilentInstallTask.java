package com.vivo.upgradelibrary.normal.upgrademode;

import com.vivo.upgradelibrary.common.utils.CommonUtils;
import com.vivo.upgradelibrary.common.utils.NetworkUtils2;

/**
 * 静默下载并退出升级模式下的安装任务
 */
final class SilentInstallTask implements Runnable {
  /**
   * Apk的下载路径
   */
  final String apkPath;

  final SlientDownloadAndExitUpgrade upgrade;

  /**
   * @param upgrade SlientDownloadAndExitUpgrade
   * @param apkPath 更新文件的路径
   */
  SilentInstallTask(SlientDownloadAndExitUpgrade upgrade, String apkPath) {
    this.upgrade = upgrade;
    this.apkPath = apkPath;
  }

  /**
   * Silent install is tried only when both the platform support check and the upgrade check pass;
   * otherwise the install dialog is shown and the app store is never reached.
   */
  @Override public void run() {
    if (NetworkUtils2.isSilentSupported() && CommonUtils.canSilentUpgrade(upgrade.appUpdateInfo)) {
      if (upgrade.silentInstallMode.install(apkPath, -1)) {
        return;
      }
    } else {
      upgrade.upgradeNotifier.showInstallAndExistInstallDialog(apkPath, true, false, true);
      return;
    }

    // 静默安装失败时交给应用商店安装
    upgrade.appStoreInstallMode.install(apkPath, -1);
  }
}
