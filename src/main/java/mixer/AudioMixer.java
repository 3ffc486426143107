package mixer;

import com.vivo.record.record.audioRecorder.pool.SmartAudioWorkEntity;

/**
 * Mixes the recorder's two sources (system audio and microphone, 16-bit PCM of the same length)
 * into one buffer and hands it to the callback; buffers that can't be mixed go to onMixError.
 */
public class AudioMixer {
    private static final AudioMixer INSTANCE = new AudioMixer();
    private AudioMixCallback callback;

    public static AudioMixer getInstance() {
        return INSTANCE;
    }

    public void setCallback(AudioMixCallback callback) {
        this.callback = callback;
    }

    public void mix(byte[][] buffers) {
        AudioMixCallback cb = callback;
        if (cb == null || buffers == null || buffers.length == 0) {
            return;
        }
        byte[] mixed = buffers.length == 1 ? buffers[0] : SmartAudioWorkEntity.mixPcm(buffers[0], buffers[1]);
        if (mixed == null) {
            cb.onMixError(-1, "buffers of different length");
            return;
        }
        cb.onMixing(mixed);
    }
}
