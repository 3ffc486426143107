package mediaobserver;

/**
 * Told when the media store changes; flags are ContentResolver's notify flags.
 */
public interface MediaChangeListener {

    void onMediaChanged(boolean selfChange, int flags);
}
