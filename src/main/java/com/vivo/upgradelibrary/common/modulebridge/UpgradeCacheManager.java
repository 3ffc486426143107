package com.vivo.upgradelibrary.common.modulebridge;

import android.content.Context;

import com.vivo.upgradelibrary.common.log.Logger;

import java.io.File;

/**
 * Clears what the library left on storage: with FLAG_DOWNLOADS (0x20) the downloaded and
 * half-downloaded packages in the download folder and in the app's own download folder.
 */
public final class UpgradeCacheManager {
    public static final int FLAG_DOWNLOADS = 0x20;

    UpgradeCacheManager() {
    }

    public void cleanCache(Context context, int flags) {
        if (context == null || (flags & FLAG_DOWNLOADS) == 0) {
            return;
        }
        PathManager pathManager = PathManager.getInstance();
        clearFolder(pathManager.getDownloadPath());
        clearFolder(pathManager.getInternalDownloadDir());
    }

    private static void clearFolder(String path) {
        if (path == null || path.isEmpty()) {
            return;
        }
        File[] files = new File(path).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName();
            if (file.isFile() && (name.endsWith(".apk") || name.endsWith(".patch") || name.endsWith(".tmp"))
                    && !file.delete()) {
                Logger.warn("UpgradeCacheManager", "can't delete " + file);
            }
        }
    }
}
