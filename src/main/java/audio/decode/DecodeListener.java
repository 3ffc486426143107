/*
 * Callbacks through which an audio-wave decode reports its start (with the decoder and shared
 * integer array), array changes, progress, maximum gain, completion or error.
 */
package audio.decode;

import java.util.concurrent.atomic.AtomicIntegerArray;

import app.audiowave.AudioWaveDecoder;

public interface DecodeListener {
    void onChangeArray(AtomicIntegerArray atomicIntegerArray);

    void onCompleted();

    void onError(Exception exception);

    void onProgress(int progress);

    void onStartDeCode(AudioWaveDecoder audioWaveDecoder, AtomicIntegerArray atomicIntegerArray);

    void setMaxGain(int maxGain);
}
