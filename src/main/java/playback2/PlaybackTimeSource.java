/*
 * Declares range check, time lookup and time adjustment operations for playback.
 */
package playback2;

public interface PlaybackTimeSource {
    boolean isInRange(long time);

    long getTimeAt(int duration);

    long toAdjustedTime(long requestedTime);
}
