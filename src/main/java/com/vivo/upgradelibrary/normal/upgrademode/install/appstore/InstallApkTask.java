/*
 * Asks the bound app store service to install one APK silently; it runs on AppStoreImpl's executor
 * after the store confirms callback registration.
 */
package com.vivo.upgradelibrary.normal.upgrademode.install.appstore;

import android.os.RemoteException;

import com.vivo.appstore.installserver.ApkInfo;
import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.modulebridge.PathManager;

final class InstallApkTask implements Runnable {
  final AppStoreImpl owner;

  final String apkPath;

  final ApkInfo apkInfo;

  InstallApkTask(AppStoreImpl owner, String apkPath, ApkInfo apkInfo) {
    this.owner = owner;
    this.apkPath = apkPath;
    this.apkInfo = apkInfo;
  }

  @Override public void run() {
    try {
      Logger.debug("AppStoreImpl", "apkpath is :" + apkPath);
      // A path that is not external is not set, so the store receives the ApkInfo without a path.
      if (PathManager.getInstance().isExternalPath(apkPath)) {
        apkInfo.setApkPath(apkPath);
      }

      // Remote and other failures are only logged, and no result is reported back to the caller.
      owner.installService.installApkWithSilent(apkInfo, true,
          0);
    } catch (RemoteException e) {
      Logger.error("AppStoreImpl", "onStartInstall RemoteException Exception:" + e);
    } catch (Exception e) {
      Logger.error("AppStoreImpl", "onStartInstall Exception Exception:" + e);
    }
  }
}
