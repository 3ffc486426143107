package decode;

import java.util.concurrent.atomic.AtomicIntegerArray;

/**
 * Callbacks of a waveform decode ({@link AudioDecoder}); the array is shared and filled while the
 * decode runs.
 */
public interface DecodeListener {
    void onStartDeCode(AtomicIntegerArray waveArray);

    void onChangeArray(AtomicIntegerArray waveArray);

    void onProgress(int progress);

    void setMaxGain(int maxGain);

    void onCompleted();
}
