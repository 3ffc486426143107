/*
 * Deletes the latest downloaded package and patch files from three download locations. For each
 * location it builds a stem from the base path plus the analytics sub-directory value, then
 * deletes the stem with .apk and with .patch through PathManager. CommonUtils.cleanCachedFiles
 * submits it to the thread pool.
 */
package com.vivo.upgradelibrary.common.utils;

import android.text.TextUtils;

import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.modulebridge.AnalyticsBridge;
import com.vivo.upgradelibrary.common.modulebridge.PathManager;

final class LatestVersionCleaner implements Runnable {
    LatestVersionCleaner() {
    }

    @Override
    public void run() {
        // The value is appended directly as a file-name stem, so for base D and value S the
        // deleted files are DS.apk and DS.patch.
        String downloadDir =
            PathManager.getInstance().getDownloadPath() + AnalyticsBridge.getInstance().getSubDirectory();
        String[] extensions = new String[]{".apk", ".patch"};
        if (!TextUtils.isEmpty(downloadDir)) {
            for (int i = 0; i < 2; ++i) {
                PathManager.getInstance().deleteFile(downloadDir + extensions[i]);
            }
        }

        String internalDownloadDir =
            PathManager.getInstance().getInternalDownloadDir() + AnalyticsBridge.getInstance().getSubDirectory();
        String[] exensions2 = new String[]{".apk", ".patch"};
        if (!TextUtils.isEmpty(internalDownloadDir)) {
            for (int i = 0; i < 2; ++i) {
                PathManager.getInstance().deleteFile(internalDownloadDir + exensions2[i]);
            }
        }

        // The third location comes from the static getDownloadDir, which is separate from the
        // instance getDownloadPath used for the first.
        PathManager.getInstance();
        String deleteFileName3 =
            PathManager.getDownloadDir() + AnalyticsBridge.getInstance().getSubDirectory();
        String[] extensions3 = new String[]{".apk", ".patch"};
        if (!TextUtils.isEmpty(deleteFileName3)) {
            for (int i = 0; i < 2; ++i) {
                PathManager.getInstance().deleteFile(deleteFileName3 + extensions3[i]);
            }
        }

        Logger.debug("ExtendUtils", "LatestVersion over");
    }
}
