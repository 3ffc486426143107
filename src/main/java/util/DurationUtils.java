package util;

import com.vivo.recordbase.core.utils.RecordTimeUtils;

/**
 * Recording lengths as the app shows them, in the formats of RecordTimeUtils.
 */
public class DurationUtils {

    /** A position or length in ms as mm:ss, or H:mm:ss from one hour on. */
    public static String formatTime(long durationMs) {
        return RecordTimeUtils.formatDurationWithHours(durationMs);
    }

    /** A length in ms as HH:mm:ss. */
    public static String formatDuration(long durationMs) {
        return RecordTimeUtils.formatHms(durationMs);
    }

    /** The recording (length in ms) is shorter than the given number of seconds. */
    public static boolean isTooShort(long durationMs, long minSeconds) {
        return durationMs < minSeconds * 1000L;
    }
}
