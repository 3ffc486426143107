/*
 * Deletes entries in the app's external "temp" files directory whose last-modified time is more
 * than seven days old, removing directories depth-first.
 */
package draritia;

import android.content.Context;

import java.io.File;

public class TempFileCleaner {

    public static File tempDir; // 临时目录

    public static void cleanExpiredTempFiles(Context context) {
        // Null when external storage is unavailable, in which case nothing is done.
        tempDir = context.getExternalFilesDir("temp"); // 获取临时目录

        if (tempDir != null) {
            File[] files = tempDir.listFiles();
            if (files == null) {
                return;
            }
            for (File file : files) {
                long lastModified = file.lastModified();
                long currentTime = System.currentTimeMillis();
                // This is 604,800,000 ms; the product fits in an int, under 2,147,483,647, before
                // it is widened to long.
                long expiredTime = 7 * 24 * 60 * 60 * 1000; // 过期时间为7天

                if (currentTime - lastModified > expiredTime) {
                    deleteRecursively(file);
                }
            }
        }
    }

    public static boolean deleteRecursively(File file) {
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File child : files) {
                    // Stops at the first child that cannot be deleted and returns false, leaving
                    // later siblings and this directory in place; the cleaner ignores this result.
                    if (!deleteRecursively(child)) {
                        return false;
                    }
                }
            }
        }
        return file.delete();
    }
}
