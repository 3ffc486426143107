/*
 * Runs one install attempt for InstallToolsImpl on a worker thread. It uses the tools' shared
 * installing flag to skip overlapping attempts, and first posts an InstallOptimalTask to the main
 * thread when one is available.
 */
package com.vivo.upgradelibrary.normal.upgrademode.install;

import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.modulebridge.UiModuleBridge;
import com.vivo.upgradelibrary.upmode.InstallOptimal;

final class InstallRunnable implements Runnable {

  final InstallToolsImpl installTools;

  InstallRunnable(InstallToolsImpl installTools) {
    this.installTools = installTools;
  }

  @Override public void run() {
    if (installTools.installing) {
      Logger.debug("InstallToolsImp", "already installing, abort this trying");
      return;
    }
    installTools.installing = true;

    InstallOptimal optimal = UiModuleBridge.getInstance().getInstallOptimal();
    if (optimal != null) {
      installTools.mainHandler.post(new InstallOptimalTask(this, optimal));
    }

    try {

      boolean installResult = installTools.installer.install(installTools.apkPath, -1);
      Logger.debug("InstallToolsImp", "installing result: " + installResult);
    } catch (Throwable e) {
      Logger.debug("InstallToolsImp", "installing error: Exception:" + e);
    } finally {
      // Cleared in finally so that a thrown error does not block every later attempt.
      installTools.installing = false;
    }
  }
}
