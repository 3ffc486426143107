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
}
