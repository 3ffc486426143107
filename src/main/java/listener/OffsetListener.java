package listener;

/** Told when the waveform scrolled, so the shown play time follows. */
public interface OffsetListener {
    void onOffsetChanged();
}
