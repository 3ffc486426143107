/*
 * Manages the binding to the app store's install service. bindAppStore records the APK path and
 * whether to install automatically, drops any earlier binding, and binds. onServiceConnected then,
 * on the single-thread executor, wraps the binder and registers AppStoreCallback, which later
 * starts the install on that same executor. Whether the store is usable is persisted in shared
 * preferences.
 */
package com.vivo.upgradelibrary.normal.upgrademode.install.appstore;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.vivo.appstore.installserver.IApkInstallInterface;
import com.vivo.appstore.installserver.IApkInstallStatusCallback;
import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridge;
import com.vivo.upgradelibrary.common.modulebridge.PathManager;
import com.vivo.upgradelibrary.common.prefs.SharedPreferenceManager;
import com.vivo.upgradelibrary.common.upgrademode.install.InstallTask;
import com.vivo.upgradelibrary.common.utils.NetworkUtils2;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

final class AppStoreImpl implements InstallTask {
  private InstallLock lock = new InstallLock();

  IApkInstallInterface installService;

  /**
   * A single thread, so callback registration and InstallApkTask run one at a time in submission
   * order.
   */
  ExecutorService executor = Executors.newSingleThreadExecutor();

  /**
   * Read by AppStoreCallback.onRegisterJoin to decide what to install; each bind call overwrites
   * both values.
   */
  String pendingApkPath;

  boolean pendingInstall;

  @Override public void disconnect() {
    if (!NetworkUtils2.isAppStoreSupported()) {
      return;
    }
    // Unbinding a connection that is not bound throws; that is logged and ignored, which
    // bindAppStore relies on before every new bind.
    try {
      ModuleBridge.getInstance().getContext().unbindService(connection);
    } catch (Exception e) {
      Logger.error("AppStoreImpl", "unbindAppStoreService Exception:" + e);
    }
  }

  @Override public boolean canUse() {
    if (lock == null) {
      return false;
    }

    // Defaults to true when never written; bind failures and the store callbacks update it through
    // setCanUse.
    return SharedPreferenceManager.getManager()
        .getBoolean("vivo_upgrade_is_can_use_appstore", true);
  }

  /**
   * Binds with autoInstall false, so the service receives the callback but no install starts.
   */
  @Override public boolean connect() {
    return bindAppStore(PathManager.getInstance().getDownloadPath(), false);
  }

  public boolean bindAppStore(String apkPath, final boolean autoInstall) {
    if (!NetworkUtils2.isAppStoreSupported()) {
      return false;
    }

    this.pendingApkPath = apkPath;
    this.pendingInstall = autoInstall;
    boolean result = false;
    // 商店更新服务唯一标识
    Intent intent = new Intent();
    intent.setAction("com.vivo.appstore.action.INSTALL_SERVICE");
    intent.setPackage("com.vivo.appstore");
    try {
      // Unbinding first keeps a single connection when this is called repeatedly.
      disconnect();

      result = ModuleBridge.getInstance().getContext()
          .bindService(intent, connection, Context.BIND_AUTO_CREATE);
      Logger.debug("AppStoreImpl", "appstore is bind success:" + result);
    } catch (Exception e) {
      Logger.error("AppStoreImpl", "bindService failed : Exception:" + e);
      // A failed bind marks the store unusable for later canUse checks, and the preference keeps
      // that value across runs.
      setCanUse(false);
    }

    return result;
  }

  private ServiceConnection connection = new ServiceConnection() {
    @Override public void onServiceConnected(final ComponentName name, final IBinder service) {
      executor.execute(new Runnable() {
        @Override public void run() {
          Logger.debug("AppStoreImpl", "onServiceConnected" + name);
          try {
            installService = IApkInstallInterface.Stub.asInterface(service);
            installService.registerCallback(statusCallback);
            setCanUse(true);
          } catch (Exception e) {
            Logger.error("AppStoreImpl", "onServiceConnected Exception:" + e);
          }
        }
      });
    }

    @Override public void onServiceDisconnected(ComponentName name) {

      // Cleared so that callbacks can tell the connection is gone.
      installService = null;
      Logger.debug("AppStoreImpl", "onServiceDisconnected : AppStoreUtils.unbindAppStoreService");
      disconnect();
    }
  };

  /**
   * 安装回调
   */
  final IApkInstallStatusCallback.Stub statusCallback = new AppStoreCallback(this);

  @Override public void setCanUse(boolean isCanUse) {
    // 设置商店是否能用
    SharedPreferenceManager.getManager().putBoolean("vivo_upgrade_is_can_use_appstore", isCanUse);
  }

  public static final class InstallLock {
  }
}
