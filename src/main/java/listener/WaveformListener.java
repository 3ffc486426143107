package listener;

import callbacks2.WaveformTouchListener;

/** A waveform view that takes touch, drag and fling on the waveform. */
public interface WaveformListener extends WaveformTouchListener {
}
