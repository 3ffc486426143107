package com.vivo.disk.dm.downloadlib;

import android.content.Context;

import com.vivo.disk.dm.downloadlib.util.DmLog;
import com.vivo.disk.oss.exception.StopRequestException;

/**
 * 下载空间检查
 */
public class SpaceHelper {
    private static final String TAG = "SpaceHelper";

    private SpaceHelper() {
    }

    /**
     * Stops the download with 459 when the filesystem of the target path has less free space
     * than the bytes still to come. An unknown size (zero or less) is not checked.
     */
    public static void checkSpace(Context context, String path, long totalBytes) throws StopRequestException {
        if (totalBytes <= 0) {
            return;
        }
        long availableBytes = Helpers.getAvailableBytes(Helpers.getFilesystemRoot(path));
        if (availableBytes < totalBytes) {
            DmLog.w(TAG, "checkSpace not enough, need " + totalBytes + ", available " + availableBytes);
            throw new StopRequestException(459, "insufficient space for downloading " + path);
        }
    }
}
