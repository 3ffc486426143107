/*
 * Forwards the download-status result to NormalUpgrade, together with the force flag fixed at
 * construction.
 */
package com.vivo.upgradelibrary.normal.upgrademode;

import com.vivo.upgradelibrary.common.modulebridge.bridge.DownloadStatusCallback;

/**
 * 模块调用的回调
 */
final class UpgradeCallback implements DownloadStatusCallback {
  /**
   * 强制升级标志位 true为强制升级 false为非强制升级
   */
  final boolean forceFlag;

  final NormalUpgrade upgrade;

  /**
   * @param upgrade NormalUpgrade
   * @param forceFlag 强制标志位
   */
  UpgradeCallback(NormalUpgrade upgrade, boolean forceFlag) {
    this.upgrade = upgrade;
    this.forceFlag = forceFlag;
  }

  /**
   * A false result is ignored, so only an ongoing download triggers handleDownloading.
   */
  @Override public void onResult(boolean isDownLoading) {
    if (isDownLoading) {
      upgrade.handleDownloading(forceFlag);
    }
  }
}
