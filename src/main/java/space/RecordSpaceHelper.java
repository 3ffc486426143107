package space;

import java.io.File;

/**
 * Keeps the size the recording file has reached while recording (state 2), so the space it takes
 * is known between two remaining-time counts.
 */
public class RecordSpaceHelper {
    private static volatile long recordedBytes;

    public static void updateSpace(File sampleFile, int state) {
        if (state == 2 && sampleFile != null && sampleFile.exists()) {
            recordedBytes = sampleFile.length();
        } else if (state != 2 && state != 4) {
            recordedBytes = 0L;
        }
    }

    /** The file's size in bytes, 0 when the path is empty or names no file. */
    public static long getFileSize(String path) {
        if (path == null || path.isEmpty()) {
            return 0L;
        }
        File file = new File(path);
        return file.isFile() ? file.length() : 0L;
    }

    /** A path that names no readable, non-empty file (a picture that can't be used). */
    public static boolean isBadFilePath(String path) {
        if (path == null || path.isEmpty()) {
            return true;
        }
        File file = new File(path);
        return !file.isFile() || !file.canRead() || file.length() <= 0;
    }
}
