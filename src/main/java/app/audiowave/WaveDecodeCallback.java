/*
 * Receives the amplitude array when a decode run ends without stop.
 */
package app.audiowave;

import java.util.concurrent.atomic.AtomicIntegerArray;

public interface WaveDecodeCallback {
   void onWaveReady(AtomicIntegerArray waveArray);
}
