/*
 * Encodes raw PCM chunks into AAC with the platform MediaCodec encoder and writes each encoded
 * frame, prefixed by a 7-byte ADTS header, straight into one output file. The constructor works in
 * a fixed order: it prepares the file, opens a truncating stream, sizes the input limit and then
 * starts the codec. Each onMixingAudio call pushes one chunk through encodeFrame, which drains
 * every output frame that is already available. The codec, its cached buffer arrays and the stream
 * are shared state that release closes. The rate, channel and profile written into each header are
 * fixed to match the format that initEncoder configures.
 */
package com.vivo.recordbase.core.utils;

import android.annotation.SuppressLint;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;

/**
 * Pcm流编码成Aac
 */
@SuppressLint("NewApi")
public class AacEncoder {

    private File outputFile;
    /**
     * Default only; the constructor replaces it before initEncoder passes it as the codec's
     * maximum input size.
     */
    private int bufferSize = 4096;
    private MediaCodec mediaCodec;
    private String mimeType = "audio/mp4a-latm";
    private ByteBuffer[] inputBuffers;
    private ByteBuffer[] outputBuffers;
    private BufferedOutputStream outputStream;
    private byte[] encodedFrame = new byte[0];

    public File getOutputFile() {
        return outputFile;
    }

    public AacEncoder(String aacPath) {
        RecorderLog.debugTagged("SR/PcmToAacUtils", "PcmToAacUtils: aacPath=" + aacPath);
        setOutputPath(aacPath);
        // Opening with append false truncates any existing file. If opening fails, the stream
        // stays null, so each later write throws inside encodeFrame's try and the frame is only
        // logged.
        try {
            outputStream = new BufferedOutputStream(new FileOutputStream(outputFile, false));
        } catch (Exception e) {
            RecorderLog.debugTagged("SR/PcmToAacUtils", "PcmToAacUtils: e=" + e);
        }
        // This must run before initEncoder, which reads bufferSize; the value is twice the
        // platform minimum record buffer for 48 kHz.
        bufferSize = AudioRecord.getMinBufferSize(48000, 16, 2) * 2;
        initEncoder();
    }

    public void setOutputPath(String outputPath) {
        RecorderLog.debugTagged("SR/PcmToAacUtils", "setOutputPath: outputPath=" + outputPath);
        outputFile = new File(outputPath);
        // An existing file is left untouched here. Calling this after construction only changes
        // outputFile, and the already open stream still writes to the first file.
        if (outputFile.exists()) {
            return;
        }
        try {
            // A path with no parent directory makes getParentFile return null; the resulting
            // exception is caught and logged like any other creation failure.
            RecorderLog.debugTagged("SR/PcmToAacUtils", "setOutputPath: mkdirs=" + outputFile.getParentFile().mkdirs());
            RecorderLog.debugTagged("SR/PcmToAacUtils", "setOutputPath: aacFileNewFile=" + outputFile.createNewFile());
        } catch (Exception e) {
            RecorderLog.debugTagged("SR/PcmToAacUtils", "setOutputPath: e=" + e);
        }
    }

    public void onMixingAudio(byte[] mixBytes) {
        RecorderLog.debugTagged("SR/PcmToAacUtils", "onMixingAudio: mixBytes.length=" + mixBytes.length);
        encodeFrame(mixBytes);
    }

    /**
     * Only logs; closing the file and the codec is left to release.
     */
    public void onMixComplete(boolean isAllAudio) {
        RecorderLog.debugTagged("SR/PcmToAacUtils", "onMixComplete: isAllAudio=" + isAllAudio);
    }

    public void onMixError(int errorCode, String errorMessage) {
        RecorderLog.debugTagged("SR/PcmToAacUtils", "onMixError: errorCode=" + errorCode);
        RecorderLog.debugTagged("SR/PcmToAacUtils", "onMixError: errorMsg=" + errorMessage);
    }

    public void release() {
        RecorderLog.debugTagged("SR/PcmToAacUtils", "release");
        // The stream is closed before the codec is stopped, and an exception at any step skips the
        // steps after it and is only logged.
        try {
            if (outputStream != null) {
                outputStream.close();
            }
            if (mediaCodec != null) {
                mediaCodec.stop();
                mediaCodec.release();
            }
        } catch (Exception e) {
            RecorderLog.logError("SR/PcmToAacUtils", "release e=" + e);
        }
    }

    /**
     * 得到7个字节的ADTS头部字节，这些字节包含原始数据的结构，例如配置文件、ID（注意：aac队在ts中ID=1，aac队在mp4中ID=0）frameLength数据包的总长度
     */
    private void writeAdtsHeader(byte[] adtsBytes, int frameLength) {
        int profile = 2; // AAC LC
        int freqIdx = 3; // 48.KHz
        int chanCfg = 1; // MPEG-4 Audio Channel Configuration. 1 Channel front-center 声道
        adtsBytes[0] = (byte) 0xFF;     // 11111111        = syncword
        adtsBytes[1] = (byte) 0xF1;     // 1111 0 00 1     = syncword MPEG-4 Layer CRC
        // Byte 2 packs profile minus one, the sample-rate index and the top channel bit:
        // (1<<6)+(3<<2)+(1>>2) = 64+12+0 = 76.
        adtsBytes[2] = (byte) (((profile - 1) << 6) + (freqIdx << 2) + (chanCfg >> 2));
        // frameLength counts the whole frame, header included, in 13 bits spread over bytes 3 to
        // 5. For a 364-byte payload, len = 371: byte 3 = 64+(371>>11) = 64, byte 4 =
        // (371&0x7FF)>>3 = 46, byte 5 = ((371&7)<<5)+31 = 127.
        adtsBytes[3] = (byte) (((chanCfg & 3) << 6) + (frameLength >> 11));
        adtsBytes[4] = (byte) ((frameLength & 0x7FF) >> 3);
        adtsBytes[5] = (byte) (((frameLength & 7) << 5) + 0x1F);
        // Together with the low five bits of byte 5, this sets buffer fullness to all ones and
        // leaves the raw-block count at zero, which means one AAC frame per header.
        adtsBytes[6] = (byte) 0xFC;
    }

    /**
     * Feeds one chunk without waiting and writes out whichever encoded frames are ready, using the
     * codec and buffer arrays set up by initEncoder. Output can lag input, so a chunk's frame may
     * only be written during a later call.
     */
    private void encodeFrame(byte[] pcmBuffer) {
        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        // With a zero timeout the call returns -1 when no input buffer is free, and the chunk is
        // then dropped rather than queued.
        int inputBufferIndex = mediaCodec.dequeueInputBuffer(0);
        if (inputBufferIndex == -1) {
            return;
        }
        ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
        inputBuffer.clear();
        // limit throws if the chunk is larger than the buffer's capacity, so a chunk must fit the
        // input size the codec grants.
        inputBuffer.limit(pcmBuffer.length);
        inputBuffer.put(pcmBuffer);
        // The presentation time and the flags are always 0.
        mediaCodec.queueInputBuffer(inputBufferIndex, 0, pcmBuffer.length, 0, 0);
        int outputBufferIndex = mediaCodec.dequeueOutputBuffer(bufferInfo, 0);
        // Any negative result, including format or buffer-change notices and the no-output-yet
        // case, ends the loop.
        while (outputBufferIndex >= 0) {
            int len = bufferInfo.size + 7;//7为ADTS头部的大小
            ByteBuffer outputBuffer = outputBuffers[outputBufferIndex];
            // Narrows the view to the valid encoded bytes, so get copies exactly bufferInfo.size
            // bytes after the header.
            outputBuffer.position(bufferInfo.offset);
            outputBuffer.limit(bufferInfo.offset + bufferInfo.size);
            encodedFrame = new byte[len];
            writeAdtsHeader(encodedFrame, len);
            // AAC ES流数据
            outputBuffer.get(encodedFrame, 7, bufferInfo.size);
            try {
                outputStream.write(encodedFrame, 0, encodedFrame.length);
                outputStream.flush();
            } catch (Exception e) {
                RecorderLog.logError("SR/PcmToAacUtils", "dstAudioFormatFromPCM: e=" + e);
            }
            outputBuffer.position(bufferInfo.offset);
            // Hands the buffer back for reuse; without this the codec would run out of output
            // buffers.
            mediaCodec.releaseOutputBuffer(outputBufferIndex, false);
            outputBufferIndex = mediaCodec.dequeueOutputBuffer(bufferInfo, 0);
        }
    }

    /**
     * 初始化AAC编码器
     */
    private void initEncoder() {
        try {
            // Mono 48 kHz AAC LC at 128 kbps. writeAdtsHeader hard-codes the same rate index,
            // channel configuration and profile, so any change here must be mirrored there.
            MediaFormat format = MediaFormat.createAudioFormat("audio/mp4a-latm", 48000, 1);
            format.setInteger(MediaFormat.KEY_BIT_RATE, 128000);
            format.setInteger(MediaFormat.KEY_CHANNEL_COUNT, 1);
            format.setInteger(MediaFormat.KEY_CHANNEL_MASK, AudioFormat.CHANNEL_IN_MONO);
            format.setInteger(MediaFormat.KEY_AAC_PROFILE,
                    MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, bufferSize);
            mediaCodec = MediaCodec.createEncoderByType(mimeType);
            mediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        } catch (Exception e) {
            RecorderLog.debugTagged("SR/PcmToAacUtils", "initAACMediaEncode: e=" + e);
        }
        // If creation failed, the encoder stays null and is never started, and inputBuffers and
        // outputBuffers stay null as well.
        if (mediaCodec == null) {
            return;
        }
        mediaCodec.start();
        // The buffer arrays are fetched once after start; encodeFrame indexes them with the
        // indices the codec returns.
        inputBuffers = mediaCodec.getInputBuffers();
        outputBuffers = mediaCodec.getOutputBuffers();
    }
}
