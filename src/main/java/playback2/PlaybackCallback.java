/*
 * Callback contract for reporting playback state codes and looping-toggle changes.
 */
package playback2;

public interface PlaybackCallback {
    void onStateChanged2(int state);

    void onLoopingChanged(boolean isChecked);
}
