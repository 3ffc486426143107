package app.audio;

import android.os.SystemClock;

import org.robolectric.shadows.ShadowAudioRecord;

import java.io.DataOutput;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.Arrays;

/** A 440 Hz tone (or silence) for the tests' microphone, and a reading of the tone in a recording. */
public final class Tone {

    private Tone() {
    }

    /**
     * The microphone hears a 440 Hz tone (16-bit little-endian mono at 48 kHz, peak 10000),
     * delivered in real time.
     */
    public static void play440() {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            private long sample;

            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                for (int i = 0; i + 1 < sizeInBytes; i += 2, sample++) {
                    short value = (short) (10_000 * Math.sin(2 * Math.PI * 440 * sample / 48_000.0));
                    audioData[offsetInBytes + i] = (byte) value;
                    audioData[offsetInBytes + i + 1] = (byte) (value >> 8);
                }
                try {
                    Thread.sleep(Math.max(1, sizeInBytes / 96));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return sizeInBytes;
            }
        });
    }

    /** The microphone hears silence, delivered in real time. */
    public static void silence() {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                Arrays.fill(audioData, offsetInBytes, offsetInBytes + sizeInBytes, (byte) 0);
                try {
                    Thread.sleep(Math.max(1, sizeInBytes / 96));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return sizeInBytes;
            }
        });
    }

    /**
     * Lets ms go by on the device's clock (Robolectric's, which the app's timers read) and in real
     * time (which paces the microphone).
     */
    public static void listen(long ms) throws InterruptedException {
        SystemClock.sleep(ms);
        Thread.sleep(ms);
    }

    /** The 44-byte header of a 16-bit mono PCM WAV file of the given rate and sample count. */
    public static void writeWavHeader(DataOutput out, int rate, int samples) throws IOException {
        out.writeBytes("RIFF");
        out.writeInt(Integer.reverseBytes(36 + samples * 2));
        out.writeBytes("WAVEfmt ");
        out.writeInt(Integer.reverseBytes(16));
        out.writeShort(Short.reverseBytes((short) 1));
        out.writeShort(Short.reverseBytes((short) 1));
        out.writeInt(Integer.reverseBytes(rate));
        out.writeInt(Integer.reverseBytes(rate * 2));
        out.writeShort(Short.reverseBytes((short) 2));
        out.writeShort(Short.reverseBytes((short) 16));
        out.writeBytes("data");
        out.writeInt(Integer.reverseBytes(samples * 2));
    }

    /** The loudest sample of 16-bit little-endian PCM from offset on. */
    public static int peak(byte[] pcm, int offset) {
        ShortBuffer samples = samples(pcm, offset);
        int peak = 0;
        for (int i = 0; i < samples.limit(); i++) {
            peak = Math.max(peak, Math.abs(samples.get(i)));
        }
        return peak;
    }

    /** The frequency of 16-bit little-endian PCM at 48 kHz from offset on, by its zero crossings. */
    public static double hertz(byte[] pcm, int offset) {
        ShortBuffer samples = samples(pcm, offset);
        int crossings = 0;
        for (int i = 1; i < samples.limit(); i++) {
            if ((samples.get(i - 1) < 0) != (samples.get(i) < 0)) {
                crossings++;
            }
        }
        return crossings / 2.0 / (samples.limit() / 48_000.0);
    }

    private static ShortBuffer samples(byte[] pcm, int offset) {
        return ByteBuffer.wrap(pcm, offset, pcm.length - offset).slice().order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
    }
}
