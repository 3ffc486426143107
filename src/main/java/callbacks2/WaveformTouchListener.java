package callbacks2;

/**
 * Receives waveform touch and fling gestures.
 */
public interface WaveformTouchListener {
    void waveformFling(float f);

    void waveformTouchEnd();

    void waveformTouchMove(int i, float f);

    void waveformTouchStart(int i, float f);
}
