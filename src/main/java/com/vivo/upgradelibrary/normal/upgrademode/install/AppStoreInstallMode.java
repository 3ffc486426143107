/*
 * Installs a downloaded update through the app store's silent install service. installDownloaded
 * validates the result, loads the update info, and then runs the check-and-install step either
 * inline or on the shared thread pool. checkAndInstall verifies the file by SHA-256, copies it to
 * external storage when needed, and passes the path to the AppStoreInstaller singleton.
 */
package com.vivo.upgradelibrary.normal.upgrademode.install;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.modulebridge.ModuleStateManager;
import com.vivo.upgradelibrary.common.modulebridge.PathManager;
import com.vivo.upgradelibrary.common.upgrademode.install.BaseInstallMode;
import com.vivo.upgradelibrary.common.upgrademode.install.InstallResult;
import com.vivo.upgradelibrary.common.utils.NetworkUtils2;
import com.vivo.upgradelibrary.normal.upgrademode.install.appstore.AppStoreInstaller;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;
import com.vivo.upgradelibrary.utils.ThreadPool;

import java.io.File;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 应用商店从自升级开放的静默安装接口
 */
public final class AppStoreInstallMode extends BaseInstallMode {
  public AppStoreInstallMode(Context context, AppUpdateInfo info) {
    super(context, info);
  }

  /**
   * The mode is ready only when external storage is mounted and a network is available.
   */
  @Override public boolean isEnvironmentReady() {
      return PathManager.getInstance().isExternalStorageMounted() && NetworkUtils2.isNetworkAvailable();
  }

  /**
   * Returns false when verification fails; true only means the store binding was requested, not
   * that the install finished.
   */
  final boolean checkAndInstall(InstallResult result) {
    final String savePath = PathManager.getInstance()
        .computeSha256(updateInfo, result.getFilePath());

    // A null path means the checksum check failed, so the file is deleted and a threshold of 90 is
    // recorded, instead of the 80 used on success.
    if (savePath == null) {
      Logger.debug("AppStoreInstall", "checkMd5 error before install");
      PathManager.getInstance().deleteFile(result.getFilePath());
      ModuleStateManager.getInstance().setHighThreshold(context.getPackageName(), 90);
      return false;
    }

    ModuleStateManager.getInstance().setHighThreshold(context.getPackageName(), 80);

    String apkPath = savePath;
    boolean inExternalPath = PathManager.getInstance().isExternalPath(savePath);
    // A copy in the download directory is made only for internal files, and only when storage is
    // accessible, because InstallApkTask passes a path to the store only when it is external.
    if (!inExternalPath) {
      if (PathManager.getInstance().canAccessStorage()) {
        File cacheApk = new File(savePath);

        String appstoreSavePath = PathManager.getInstance().getDownloadDir() + updateInfo.filename;
        File externApk = new File(appstoreSavePath);
        PathManager.copyFile(cacheApk, externApk);
        apkPath = externApk.getAbsolutePath();
      }
    }

    return AppStoreInstaller.getInstance().installSilently(apkPath);
  }

  @Override public boolean isSupported() {
    return NetworkUtils2.isAppStoreSupported();
  }

  @Override public boolean installDownloaded(final InstallResult result) {
    final ThreadPoolExecutor poolExecutor = ThreadPool.getExecutor();

    if (TextUtils.isEmpty(result.getFilePath()) || TextUtils.isEmpty(result.getMd5())) {
      return false;
    }

    //静默安装条件
    if (!super.canUseMode()) {
      Logger.debug("AppStoreInstall", "can not use this mode!");
      return false;
    }

    loadUpdateInfo("2", result);

    if (updateInfo == null) {
      return false;
    }

    // Without a pool, the check runs on this thread and its real result is returned; with a pool,
    // true only means the task was queued.
    if (poolExecutor == null) {
      return checkAndInstall(result);
    } else {
      poolExecutor.execute(new CheckAndInstallTask(this, result));

      return true;
    }
  }
}
