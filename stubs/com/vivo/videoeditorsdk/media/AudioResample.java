// Stand-in for the maker's video editor SDK resampler, which can't be had: converts interleaved
// little-endian PCM (8 or 16 bits a sample) to another rate, channel count and width. Channels are
// averaged to mono or the mono signal copied to each output channel; the rate is changed by linear
// interpolation. Other sample widths give null.
package com.vivo.videoeditorsdk.media;

public class AudioResample {

    public byte[] resample(byte[] input, int inRate, int frames, int inChannels, int inBits,
                           int outRate, int outChannels, int outBits) {
        if (input == null || frames <= 0 || inRate <= 0 || outRate <= 0 || inChannels <= 0
                || outChannels <= 0 || !supported(inBits) || !supported(outBits)) {
            return null;
        }
        int inBytes = inBits / 8;
        int available = Math.min(frames, input.length / (inBytes * inChannels));
        float[] mono = new float[available];
        for (int frame = 0; frame < available; frame++) {
            float sum = 0;
            for (int channel = 0; channel < inChannels; channel++) {
                sum += read(input, (frame * inChannels + channel) * inBytes, inBits);
            }
            mono[frame] = sum / inChannels;
        }
        int outFrames = (int) ((long) available * outRate / inRate);
        int outBytes = outBits / 8;
        byte[] output = new byte[outFrames * outChannels * outBytes];
        for (int frame = 0; frame < outFrames; frame++) {
            double position = (double) frame * inRate / outRate;
            int index = (int) position;
            double fraction = position - index;
            float next = index + 1 < available ? mono[index + 1] : mono[index];
            float value = (float) (mono[index] + (next - mono[index]) * fraction);
            for (int channel = 0; channel < outChannels; channel++) {
                write(output, (frame * outChannels + channel) * outBytes, outBits, value);
            }
        }
        return output;
    }

    private static boolean supported(int bits) {
        return bits == 8 || bits == 16;
    }

    /** A sample as a value from -1 to 1. */
    private static float read(byte[] data, int offset, int bits) {
        if (bits == 8) {
            return ((data[offset] & 0xff) - 128) / 128f;
        }
        return (short) ((data[offset] & 0xff) | (data[offset + 1] << 8)) / 32768f;
    }

    private static void write(byte[] data, int offset, int bits, float value) {
        float clamped = Math.max(-1f, Math.min(1f, value));
        if (bits == 8) {
            data[offset] = (byte) (Math.round(clamped * 127f) + 128);
            return;
        }
        short sample = (short) Math.round(clamped * 32767f);
        data[offset] = (byte) sample;
        data[offset + 1] = (byte) (sample >> 8);
    }
}
