/*
 * Receives install progress and errors from the app store's install service on behalf of an
 * AppStoreImpl. Status changes and errors are only logged, and an error also unbinds the service.
 * onRegisterJoin, the store's signal that callback registration succeeded, marks the store usable
 * and starts a pending silent install on the owner's executor.
 */
package com.vivo.upgradelibrary.normal.upgrademode.install.appstore;

import android.os.RemoteException;
import android.text.TextUtils;

import com.vivo.appstore.installserver.ApkInfo;
import com.vivo.appstore.installserver.IApkInstallStatusCallback;
import com.vivo.upgradelibrary.common.log.Logger;

final class AppStoreCallback extends IApkInstallStatusCallback.Stub {
  final AppStoreImpl owner;

  AppStoreCallback(AppStoreImpl owner) {
    this.owner = owner;
  }

  @Override public void onInstallStatusChanged(String apkPath, int status, int source) {
    String stateStr = null;
    // Codes 1000, 1001 and 1002 map to pre-install verification, installing and success; any other
    // code is logged as null.
    switch (status) {
      case 1000:
        stateStr = "安装前校验";
        break;
      case 1001:
        stateStr = "安装中";
        break;
      case 1002:
        stateStr = "安装成功";
        break;
      default:
        break;
    }
    Logger.debug("AppStoreImpl", "apkpath: " + apkPath + " source: " + source + "\n安装状态: " + stateStr);
  }

  @Override public void onInstallError(String apkPath, int error, int source) {
    boolean isVerify = false;
    boolean isInstall = false;
    String errorMsg = null;
    // A null service means the connection was lost. Otherwise each of the three remote queries is
    // tried on its own, so one RemoteException does not stop the others and only leaves its own
    // value at the default.
    if (owner.installService == null) {
      errorMsg = "远程服务可能已经断开连接";
    } else {
      try {
        errorMsg = owner.installService.transformError(error);
      } catch (RemoteException e) {
        Logger.error("AppStoreImpl", "onInstallError Exception:" + e);
        errorMsg = "调用远程服务异常";
      }

      try {
        isVerify = owner.installService.isVerifyFailed(error);
      } catch (RemoteException e) {
        Logger.error("AppStoreImpl", "onInstallError Exception:" + e);
      }

      try {
        isInstall = owner.installService.isInstallFailed(error);
      } catch (RemoteException e) {
        Logger.error("AppStoreImpl", "onInstallError Exception:" + e);
      }
    }

    String errorStr = "apkpath: "
        + apkPath
        + "\n"
        + "source: "
        + source
        + "\n"
        + "错误码: "
        + errorMsg
        + "\n"
        + "校验阶段失败: "
        + isVerify
        + "\n"
        + "安装阶段失败: "
        + isInstall;
    Logger.debug("AppStoreImpl", errorStr);
    // Every error unbinds the store service.
    owner.disconnect();
  }

  @Override public void onRegisterJoin() {
    owner.setCanUse(true);
    if (TextUtils.isEmpty(owner.pendingApkPath)) {
      Logger.debug("AppStoreImpl", "apkPath is null ");
      return;
    }
    Logger.debug("AppStoreImpl", "接收到已经注册成功的回调，可以启动安装 :" + owner.pendingInstall);
    // Only binds made with autoInstall true install here; connect() binds with false, so that path
    // only registers the callback.
    if (owner.pendingInstall) {
      final AppStoreImpl installUtil = owner;
      Logger.info("AppStoreImpl",  "onStartInstall");
      // Left empty here; InstallApkTask fills in the path only when it lies on external storage.
      final ApkInfo apkInfo = new ApkInfo();
      if (installUtil.installService == null) {
        Logger.debug("AppStoreImpl", "商店可能因异常被杀，需要退出后再进入这个页面，与商店重新建立连接");
        return;
      }
      installUtil.executor.execute(
          new InstallApkTask(owner, installUtil.pendingApkPath, apkInfo));
    }
  }
}
