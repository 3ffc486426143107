package com.vivo.upgradelibrary.common.upgrademode;

import android.text.TextUtils;

import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.modulebridge.PathManager;
import com.vivo.upgradelibrary.common.utils.Sha256Task;

/**
 * The check of a package already on storage when an upgrade begins: a good one is installed as it
 * is, a bad one is deleted and the upgrade prepares a new download.
 */
final class FileCheckCallback implements Sha256Task.Callback {
    private final BaseUpgrade upgrade;
    private final boolean needTransPath;

    FileCheckCallback(BaseUpgrade upgrade, boolean needTransPath) {
        this.upgrade = upgrade;
        this.needTransPath = needTransPath;
    }

    @Override
    public void onResult(String sha256) {
        String path = PathManager.getInstance().getApkPath(upgrade.pkgName);
        if (!TextUtils.isEmpty(sha256)) {
            Logger.info("BaseUpgrade", "downloaded file is good: " + path);
            upgrade.dealDownloadFileExist(path);
            return;
        }
        PathManager.getInstance().deleteFile(path);
        upgrade.prepareUpgrade(needTransPath);
    }
}
