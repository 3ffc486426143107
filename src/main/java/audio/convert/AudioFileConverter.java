/*
 * Decodes the last audio track of a media file with an asynchronous MediaCodec and resamples each
 * decoded chunk to 16 kHz mono. Each chunk is either written to a PCM file (a WAV file when
 * overseas) or, while the convert manager is estimating, fed to that manager. startConvert
 * releases the previous run and resets the total duration, then convertToPcm opens the extractor,
 * reads the track format, starts the codec with DecoderCallback and creates the writer. The
 * callback pulls samples on input and resamples, writes and throttles progress on output. At end
 * of stream it releases everything and reports completion. The file paths and totalDurationUs are
 * static, so every instance shares them.
 */
package audio.convert;

import android.app.Application;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.SystemClock;

import callback.ConvertCallback;

import app.convert.FileConvertManager;
import app.thread2.AudioUtils;

import com.vivo.recordbase.core.utils.Logger;
import com.vivo.recordbase.core.utils.OverseasUtils;
import com.vivo.recordconvert.bean.FileConvertBean;
import com.vivo.videoeditorsdk.media.AudioResample;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

public class AudioFileConverter {
    private static final String TAG = "CodecFile";
    private static final long PROGRESS_INTERVAL_MS = 2000L; // 进度上报的最小时间间隔（毫秒）
    private long lastProgressTime = 0; // 上一次上报进度的时间戳
    private MediaCodec codec; // 解码器，用于将音频轨道解码为 PCM 数据
    private MediaExtractor extractor; // 提取器，用于从音频文件中提取音轨数据
    private DataDumpWriter dataDumper; // 数据写入器，用于写入音频文件
    private ConvertCallback callback; // 转换回调接口，用于通知转换进度和结果
    private int sampleRate = 0; // 源音频的采样率
    private int channelCount = 0; // 声道数（如 1 表示单声道，2 表示立体声）
    /**
     * Reassigned by every constructor call, so all instances write to and report the paths built
     * by the most recent one.
     */
    private static String pcmFilePath; // PCM 文件路径，用于存储转换后的 PCM 数据
    private static String wavFilePath; // WAV 文件路径，用于存储转换后的 WAV 数据
    private int bitWidth = 0; // 位深度，用于存储音频的位宽（如 16 位）
    private AudioResample resampler; // 重采样器，用于调整音频的采样率和位深度
    /**
     * Reset to 0 by startConvert and read at completion, where it is truncated to whole seconds.
     */
    public static long totalDurationUs = 0; // 音频总时长（微秒）

    // 距上次上报达到时间间隔时才上报进度
    private void reportProgress(long processedDurationUs, long totalDurationUs) {
        // lastProgressTime starts at 0, so the first call reports once uptime is past 2 s; calls
        // at 10000, 11000 and 12500 ms report at 10000 and 12500 only.
        long currentTime = SystemClock.uptimeMillis();
        if (currentTime - lastProgressTime >= PROGRESS_INTERVAL_MS) {
            lastProgressTime = currentTime;
            callback.onProgress(processedDurationUs, totalDurationUs);
        }
    }

    /**
     * Inner class, so it reads and updates the outer codec, extractor, writer and format fields
     * directly.
     */
    class DecoderCallback extends MediaCodec.Callback {

        @Override
        public void onInputBufferAvailable(MediaCodec codec, int inputIndex) {
            // After releaseResources nulls the outer codec, late input callbacks are ignored
            // instead of touching a released extractor.
            if (null == AudioFileConverter.this.codec || codec == null) {
                Logger.debugTagged(TAG, "onInputBufferAvailable mCodec is null");
                return;
            }
            try {
                ByteBuffer inputBuffer = codec.getInputBuffer(inputIndex);
                int sampleSize = extractor.readSampleData(inputBuffer, 0);
                // readSampleData returns a negative size at end of stream, so any size of 0 or
                // less queues an empty buffer flagged end of stream, which later surfaces in
                // onOutputBufferAvailable.
                if (sampleSize > 0) {
                    codec.queueInputBuffer(inputIndex, 0, sampleSize, extractor.getSampleTime(), extractor.getSampleFlags());
                } else {
                    codec.queueInputBuffer(inputIndex, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                }
                extractor.advance();
            } catch (Exception e) {
                Logger.logError(TAG, "onInputBufferAvailable exception : " + e);
            }
        }

        @Override
        public void onOutputBufferAvailable(MediaCodec codec, int index, MediaCodec.BufferInfo info) {
            try {
                ByteBuffer outputBuffer = codec.getOutputBuffer(index);
                byte[] data = null;
                if (info.size > 0) {
                    data = new byte[info.size];
                    outputBuffer.get(data);
                    // 根据声道数和位宽计算每帧样本大小，再用总数据长度除以它得到样本数
                    int bytesPerSample = channelCount * (bitWidth / 8);
                    int numSamples = info.size / bytesPerSample;

                    // 重采样为 16kHz 单声道
                    byte[] reSampleData = resampler.resample(data, sampleRate, numSamples, channelCount, bitWidth,
                            16000, 1, bitWidth);
                    // A null result is skipped; the output buffer is still released below.
                    // While estimating, audio goes to the manager and nothing is written to the
                    // file.
                    if (null == reSampleData) {
                        Logger.logError(TAG, "reSampleData is null ");
                    } else if (FileConvertManager.getInstance().isNeedEstimate()) {
                        FileConvertManager.getInstance().feedAudio(reSampleData);
                    } else {
                        dataDumper.writeData(reSampleData, reSampleData.length);
                    }
                }
                // Returns the buffer to the codec before the end-of-stream branch below stops and
                // releases the codec.
                codec.releaseOutputBuffer(index, false);

                // The buffer's presentation time serves as the processed position against the
                // total duration.
                reportProgress(info.presentationTimeUs, totalDurationUs);

                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    Logger.verbose(TAG, "Video decode end ");
                    if (OverseasUtils.isOverseas()) {
                        // Runs after every chunk is written because the header is sized from the
                        // final file length.
                        dataDumper.writeWavHeader();
                    }

                    // Stops and releases the codec from inside its own callback and closes the
                    // writer before any completion is reported.
                    releaseResources();
                    // 预估时不通知转换完成
                    if (FileConvertManager.getInstance().isNeedEstimate()) {
                        return;
                    }

                    // 使用 Thread.currentThread() 获取当前线程对象，并打印线程名称和ID
                    Thread currentThread = Thread.currentThread();
                    Logger.debugTagged(TAG, "onOutputBufferAvailable Current thread name: " + currentThread.getName()
                            + ", ID: " + currentThread.getId());
                    if (OverseasUtils.isOverseas()) {
                        // Seconds are truncated: 95,500,000 us becomes 95.
                        callback.onComplete(wavFilePath, (int) (totalDurationUs / 1000000L));
                    } else {
                        callback.onComplete(pcmFilePath, (int) (totalDurationUs / 1000000L));
                    }
                }

            } catch (Exception e) {
                // Any exception while reading, resampling or writing ends up here and reports
                // failure.
                callback.onFailed();
                Logger.logError(TAG, "onOutputBufferAvailable exception: " + e);
            }
        }

        @Override
        public void onError(MediaCodec codec, MediaCodec.CodecException e) {
            Logger.debugTagged(TAG, "onError");
            // Resources are released before the failure is reported.
            releaseResources();
            callback.onFailed();
        }

        @Override
        public void onOutputFormatChanged(MediaCodec codec, MediaFormat format) {
            // 输出格式变化时更新采样率和声道数
            int newSampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            Logger.verbose(TAG, "onOutputFormatChanged sampleRate " + newSampleRate);
            sampleRate = newSampleRate;
            if (format.containsKey(MediaFormat.KEY_CHANNEL_COUNT)) {
                channelCount = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            }
        }
    }

    public AudioFileConverter(ConvertCallback callback, Application application) {
        this.callback = callback;
        // Both paths sit in a hidden ".pcm" folder under the record PCM directory, giving
        // ".../.pcm/temp.pcm" and ".../.pcm/temp.wav"; each run overwrites the same files.
        pcmFilePath = AudioUtils.getRecordPcmPath(application) + File.separator + ".pcm/temp.pcm";
        wavFilePath = AudioUtils.getRecordPcmPath(application) + File.separator + ".pcm/temp.wav";

        Logger.debugTagged(TAG, "CodecFile PCM_FILE_PATH:" + pcmFilePath + ", WAV_FILE_PATH:" + wavFilePath);
        // One resampler per instance, reused for every output buffer.
        resampler = new AudioResample();
    }

    /**
     * 将文件中的音频轨道解码为 PCM 格式，并保存到指定文件中。
     *
     * @param recordPath 需要提取音频的文件路径
     */
    private void convertToPcm(String recordPath, Application application) {
        Logger.debugTagged(TAG, "convertFileToSupportFileFomart recordPath=" + recordPath);

        extractor = new MediaExtractor(); // 用于读取媒体文件中的音轨数据
        try {
            // If the source cannot be opened, failure is reported before onStart and no codec is
            // created.
            extractor.setDataSource(recordPath);
        } catch (IOException e) {
            Logger.debugTagged(TAG, "mExtractor.setDataSource Exception " + e);
            callback.onFailed();
            return;
        }
        MediaFormat format = null;
        String mime = null;
        int audioTrackIndex = -1;

        int trackCount = extractor.getTrackCount();
        // 遍历所有音轨，取最后一个音频轨道
        for (int i = 0; i < trackCount; ++i) {
            MediaFormat trackFormat = extractor.getTrackFormat(i);
            String trackMime = trackFormat.getString(MediaFormat.KEY_MIME); // 获取 MIME 类型
            // Later audio tracks overwrite earlier ones, so a file with two audio tracks decodes
            // the second.
            if (trackMime.startsWith("audio/")) {
                audioTrackIndex = i;
                format = trackFormat;
                mime = trackMime;
            }
        }

        // Both checks report failure before onStart is called.
        if (audioTrackIndex == -1) {
            Logger.logError(TAG, "no audio track");
            callback.onFailed();
            return;
        } else if (format == null) {
            Logger.logError(TAG, "MediaFormat is null");
            callback.onFailed();
            return;
        }

        // 获取音频总时长
        try {
            // A missing duration throws here; it is logged and totalDurationUs keeps the 0 set by
            // startConvert.
            totalDurationUs = format.getLong("durationUs");
        } catch (Exception e) {
            Logger.logError(TAG, "mTotalLength Exception:" + e);
        }

        // Defaults of 16000 Hz, 1 channel and 16 bits apply only when the format lacks the key.
        sampleRate = 16000;
        if (format.containsKey(MediaFormat.KEY_SAMPLE_RATE)) {
            sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        }

        // 获取声道数
        channelCount = 1;
        if (format.containsKey(MediaFormat.KEY_CHANNEL_COUNT)) {
            channelCount = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        }

        // 获取音频时长
        long startDecodermDuration = 0;
        // startDecodermDuration is only logged.
        if (format.containsKey("durationUs")) {
            startDecodermDuration = totalDurationUs;
        }

        // 获取音频文件中音频的位宽
        bitWidth = 16;
        if (format.containsKey("bit-width")) {
            bitWidth = format.getInteger("bit-width");
        }

        Logger.debugTagged(TAG, "mTotalLength=" + totalDurationUs + "mSampleRate=" + sampleRate + "ChannelCount="
                + channelCount + "startDecodermDuration=" + startDecodermDuration + "startDecodermBitNum="
                + bitWidth);
        // onStart fires before the codec exists, so a codec failure below still follows onStart
        // with onFailed.
        callback.onStart();

        // Selecting the track makes readSampleData return samples from this track only.
        extractor.selectTrack(audioTrackIndex); // 选择音频轨道
        // 初始化并启动解码器
        try {
            // The decoder is chosen from the track MIME and configured with no surface, no crypto
            // and flags 0, which means decode.
            codec = MediaCodec.createDecoderByType(mime); // 初始化解码器
            codec.configure(format, null, null, 0); // 配置解码器
            codec.setCallback(new DecoderCallback()); // 设置回调,用来回调onInputBufferAvailable等
            codec.start(); // 启动解码器
        } catch (Exception e) {
            Logger.debugTagged(TAG, "mCodec.start Exception=" + e);
            callback.onFailed();
            return;
        }

        // 判断PCM文件路径是否存在，不存在则创建
        String mPcmFileFolderPath = AudioUtils.getRecordPcmPath(application) + File.separator + ".pcm";
        Logger.debugTagged(TAG, "startDecoder mPcmFileFolderPath=" + mPcmFileFolderPath);
        File folder = new File(mPcmFileFolderPath);
        if (!folder.exists()) {
            // mkdirs creates parent folders too, so the writer can open its file inside ".pcm".
            folder.mkdirs();
        }

        // Overseas output writes raw samples to the WAV path; writeWavHeader later lays the header
        // over the start of that file.
        if (OverseasUtils.isOverseas()) {
            dataDumper = new DataDumpWriter(wavFilePath);
        } else {
            dataDumper = new DataDumpWriter(pcmFilePath);
        }
    }

    /**
     * 释放分离音频功能所申请的所有资源
     */
    public void releaseResources() {
        Logger.debugTagged(TAG, "releaseDecodeResource()");
        // Each resource is nulled after release, so a repeat call skips the codec and extractor.
        if (codec != null) {
            codec.stop();
            codec.release();
            codec = null;
        }

        if (extractor != null) {
            extractor.release();
            extractor = null;
        }

        if (dataDumper != null) {
            // dataDumper stays referenced, so a repeat call closes its stream again.
            dataDumper.release();
        }
    }

    public void startConvert(FileConvertBean bean, Application application) {
        String recordPath = bean.getFilePath();
        Logger.debugTagged(TAG, "startDecoder recordPath=" + recordPath);

        // 释放上一次转换的资源
        releaseResources();
        // Reset so a file without a duration reports 0 progress total and 0 seconds.
        totalDurationUs = 0;

        convertToPcm(recordPath, application);
    }
}
