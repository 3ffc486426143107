package listener;

/** Told when the playback service a skill asked for is ready. */
public interface PlaybackServiceListener {
    void onSuccess();
}
