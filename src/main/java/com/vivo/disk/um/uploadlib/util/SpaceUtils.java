/*
 * Keeps a process-wide cached figure for available cloud space, starting at Long.MAX_VALUE, i.e.
 * unlimited. hasEnoughSpace compares a file size with that figure. tryToResetSpace restores the
 * unlimited value only when no upload is waiting, by counting rows with status 190 in the uploads
 * provider.
 */
package com.vivo.disk.um.uploadlib.util;

import android.database.Cursor;

import com.vivo.disk.CoApplication;
import com.vivo.disk.um.uploadlib.Uploads;

/**
 * 空间相关工具类
 */
public class SpaceUtils {
    public static final long DEFAULT_SPACE_SIZE = Long.MAX_VALUE;

    private static long mAvailableSize = DEFAULT_SPACE_SIZE;

    /**
     * A null cursor counts as zero waiting uploads; the cursor is closed in finally even if
     * getCount throws.
     */
    private static int getPendingStateCount() {
        Cursor c = null;
        try {
            // 190: 等待上传状态
            c = CoApplication.getApplication().getContentResolver()
                    .query(Uploads.Impl.CONTENT_URI,
                            null,
                            "status = ?",
                            new String[]{String.valueOf(190)}, null);
            return c == null ? 0 : c.getCount();
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * 判断是否有足够的空间
     *
     * @param size 文件大小
     * @return true 足够  false 不足够
     */
    public static boolean hasEnoughSpace(long size) {
        // A size equal to the cached figure counts as enough.
        return mAvailableSize >= size;
    }

    /**
     * 重新设置云盘空间
     */
    public static void tryToResetSpace() {
        // The reset is skipped while any upload still waits, so the current figure stays in force
        // for those uploads.
        if (getPendingStateCount() == 0) {
            mAvailableSize = DEFAULT_SPACE_SIZE;
        }
    }
}
