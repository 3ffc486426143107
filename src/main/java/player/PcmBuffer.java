package player;

import android.media.AudioFormat;

/**
 * A first-in first-out store of PCM bytes. It keeps at most ten seconds of audio in the given
 * format; when full, the oldest bytes make room for new ones.
 */
public class PcmBuffer {
    private static final int SECONDS = 10;
    private byte[] data;
    private int start;
    private int size;

    /**
     * @param sampleRate    samples per second
     * @param channelConfig AudioFormat.CHANNEL_IN_* value
     * @param audioFormat   AudioFormat.ENCODING_* value
     */
    public PcmBuffer(int sampleRate, int channelConfig, int audioFormat) {
        int channels = channelConfig == AudioFormat.CHANNEL_IN_STEREO ? 2 : 1;
        int bytesPerSample = audioFormat == AudioFormat.ENCODING_PCM_8BIT ? 1
                : audioFormat == AudioFormat.ENCODING_PCM_FLOAT ? 4 : 2;
        data = new byte[Math.max(1, sampleRate * channels * bytesPerSample * SECONDS)];
    }

    public synchronized void write(byte[] src, int length) {
        if (data == null || src == null) {
            return;
        }
        int count = Math.min(length, src.length);
        int offset = 0;
        if (count > data.length) {
            offset = count - data.length;
            count = data.length;
        }
        int overflow = size + count - data.length;
        if (overflow > 0) {
            start = (start + overflow) % data.length;
            size -= overflow;
        }
        for (int i = 0; i < count; i++) {
            data[(start + size + i) % data.length] = src[offset + i];
        }
        size += count;
    }

    public synchronized int getAvailableSize() {
        return size;
    }

    /**
     * Moves the oldest bytes into out, as many as fit, and drops them from the buffer. Any part of
     * out left over is filled with silence.
     *
     * @return the number of bytes of audio copied
     */
    public synchronized int readAndReset(byte[] out) {
        if (out == null) {
            return 0;
        }
        int count = data == null ? 0 : Math.min(out.length, size);
        for (int i = 0; i < count; i++) {
            out[i] = data[(start + i) % data.length];
        }
        for (int i = count; i < out.length; i++) {
            out[i] = 0;
        }
        if (count > 0) {
            start = (start + count) % data.length;
            size -= count;
        }
        return count;
    }

    public synchronized void reset() {
        start = 0;
        size = 0;
    }

    public synchronized void release() {
        reset();
        data = null;
    }
}
