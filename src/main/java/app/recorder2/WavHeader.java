/*
 * Builds the standard 44-byte RIFF/WAVE PCM header for audio whose total file length, header
 * included, is dataLength. getWavHeader uses the configured rate, bit depth and channel count,
 * which default to 48000 Hz, 16-bit stereo. getDefaultWavHeader ignores those fields and always
 * describes 16000 Hz, 16-bit mono. Both pass their values to buildWavHeader, which writes every
 * size and rate little-endian.
 */
package app.recorder2;

import android.media.AudioFormat;

/**
 * 拼接wav文件头
 */
public class WavHeader {
    private long sampleRate;
    private int channels;
    private int bitDepth;
    /**
     * Total file length including the 44 header bytes. The data chunk size is this minus 44 and
     * the RIFF size is this minus 8, so 1044 gives 1000 and 1036.
     */
    private final long dataLength;

    public WavHeader(long dataLength) {
        this(48000, 16, 2, dataLength);
    }

    public WavHeader(int sampleRate, int bitDepth, int channels, long dataLength) {
        this.dataLength = dataLength;
        this.sampleRate = sampleRate;
        this.bitDepth = bitDepth;
        this.channels = channels;
    }

    private byte bitsForFormat(int format) {
        if (format == AudioFormat.ENCODING_PCM_16BIT) {
            return 16;
        } else if (format == AudioFormat.ENCODING_PCM_8BIT) {
            return 8;
        }
        return 16;
    }

    /**
     * Fields follow WAV order: fmt chunk size 16, format code 1 for PCM, then block align, which
     * is channels times bytes per sample. Only the low 32 bits of each long are written.
     */
    private byte[] buildWavHeader(long dataSize, long riffChunkSize, long sampleRate, int channels,
                                  long byteRate, byte bitsPerSample) {
        return new byte[]{
                // RIFF/WAVE header
                'R', 'I', 'F', 'F',
                (byte) (riffChunkSize & 0xff),
                (byte) ((riffChunkSize >> 8) & 0xff),
                (byte) ((riffChunkSize >> 16) & 0xff),
                (byte) ((riffChunkSize >> 24) & 0xff),
                'W', 'A', 'V', 'E',
                'f', 'm', 't', ' ',
                (byte) 16, 0, 0, 0,
                1, 0,
                (byte) channels, 0,
                (byte) (sampleRate & 0xff),
                (byte) ((sampleRate >> 8) & 0xff),
                (byte) ((sampleRate >> 16) & 0xff),
                (byte) ((sampleRate >> 24) & 0xff),
                (byte) (byteRate & 0xff),
                (byte) ((byteRate >> 8) & 0xff),
                (byte) ((byteRate >> 16) & 0xff),
                (byte) ((byteRate >> 24) & 0xff),
                (byte) (channels * (bitsPerSample / 8)), 0, bitsPerSample, 0,
                'd', 'a', 't', 'a',
                (byte) (dataSize & 0xff),
                (byte) ((dataSize >> 8) & 0xff),
                (byte) ((dataSize >> 16) & 0xff),
                (byte) ((dataSize >> 24) & 0xff)
        };
    }

    /**
     * 获取wav文件的头文件
     */
    public byte[] getWavHeader() {
        // 单声道配置为1个通道，否则2个通道
        int bitDepth1 = this.channels == 1 ? 1 : 2;
        // bitDepth1 holds the channel count, reduced so that any value other than 1 becomes 2.
        // bitsPerSample narrows bitDepth to a byte.
        byte bitsPerSample = (byte) bitDepth;
        long totalDataLen = dataLength - 44;
        long sampleRates = dataLength - 8;
        long channels = this.sampleRate;
        // Bytes per second: 16-bit stereo at 48000 Hz gives 16 * 48000 * 2 / 8 = 192000.
        long byteRate = bitsPerSample * channels * bitDepth1 / 8;//播放速率
        // Arguments line up with buildWavHeader by position: the local named channels carries the
        // sample rate, and bitDepth1 carries the channel count.
        return buildWavHeader(totalDataLen, sampleRates, channels, bitDepth1, byteRate, bitsPerSample);
    }

    public byte[] getDefaultWavHeader() {
        int channels = 1;// 通道数
        byte bitsPerSample = 16;
        int sampleRate = 16000;// 采样率
        long totalDataLen = dataLength - 44;
        long sampleRates = dataLength - 8;
        long channel = sampleRate;
        // 16 * 16000 * 1 / 8 = 32000 bytes per second; block align comes out as 2.
        long byteRate = bitsPerSample * channel * channels / 8;//播放速率
        return buildWavHeader(totalDataLen, sampleRates, sampleRate, channels, byteRate, bitsPerSample);
    }
}
