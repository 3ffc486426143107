/*
 * Receives waveform touch gestures: start, move and end with positions, plus fling with velocity.
 */
package callbacks2;

public interface WaveformTouchListener {
    void waveformFling(float velocityX);

    void waveformTouchEnd();

    void waveformTouchMove(int touchEvent, float x);

    void waveformTouchStart(int touchEvent, float x);
}
