/*
 * Byte helpers for audio: converting PCM bytes to samples and joining arrays.
 */
package com.vivo.speechsdk.common.utils;

/**
 * 字节工具
 */
public class ByteUtils {

    /** 16-bit little-endian PCM bytes to samples; an odd last byte is dropped. */
    public static short[] byteToShort(byte[] data) {
        if (data == null) {
            return new short[0];
        }
        short[] samples = new short[data.length / 2];
        for (int i = 0; i < samples.length; i++) {
            // The low byte is masked to unsigned while the high byte keeps its sign, so bytes
            // 0x00,0x80 give -32768 and bytes 0xff,0x7f give 32767.
            samples[i] = (short) ((data[2 * i] & 0xff) | (data[2 * i + 1] << 8));
        }
        return samples;
    }

    public static byte[] concat(byte[] first, byte[] second) {
        // When either input is null the other is returned as is, not copied; when both are null
        // the result is null.
        if (first == null) {
            return second;
        }
        if (second == null) {
            return first;
        }
        byte[] result = new byte[first.length + second.length];
        System.arraycopy(first, 0, result, 0, first.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }
}
