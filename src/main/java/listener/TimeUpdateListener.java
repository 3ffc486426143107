package listener;

/** Told the play time shown under the waveform, in milliseconds. */
public interface TimeUpdateListener {
    void onTimeUpdate(int playTimeMs);
}
