/*
 * Collects PCM chunks arriving from screen recording and hands them to a recording reader in
 * order. Until the first writeRecordData call, writePcmData copies each chunk into both
 * mPreMergeBuffer and mBufferRecord. That first read turns merging on, and mergeRecordBuffer moves
 * the two backlogs into mBufferMerged and mMerged exactly once, after which writes append to those
 * two directly. writeRecordData then drains mBufferMerged into the caller's array.
 */
package pcm;

import com.vivo.recordbase.core.utils.RecorderLog;
import player.PcmBuffer;

import java.io.IOException;

/**
 * Holds four PCM buffers of one format. Before merging is enabled, incoming data goes to the
 * pre-merge and record buffers; after that, it goes to the merged buffers. The first read
 * (writeRecordData) enables merging.
 */
public class MergePcmBuffer {

    // 初始合并缓存区
    private PcmBuffer mBufferMerged;
    private PcmBuffer mPreMergeBuffer;
    // 合并缓存区
    private PcmBuffer mMerged;
    // 录音录屏写入的数据
    private PcmBuffer mBufferRecord;
    /**
     * Guards mergeRecordBuffer so the backlog is moved only once; nothing in this class sets it
     * back to false.
     */
    private boolean mWrittenMergedIn = false;
    private boolean mMergeEnable = false;

    public MergePcmBuffer(int frequencyInHz, int channelCount, int pcmBitDepth) throws IOException {
        mBufferMerged = new PcmBuffer(frequencyInHz, channelCount, pcmBitDepth);
        mPreMergeBuffer = new PcmBuffer(frequencyInHz, channelCount, pcmBitDepth);
        mMerged = new PcmBuffer(frequencyInHz, channelCount, pcmBitDepth);
        mBufferRecord = new PcmBuffer(frequencyInHz, channelCount, pcmBitDepth);
    }

    /**
     * Each backlog is read in full by sizing the array to getAvailableSize. For example, 3200
     * pending bytes in mPreMergeBuffer give a 3200-byte array that is copied into mBufferMerged;
     * empty buffers are skipped.
     */
    public synchronized void mergeRecordBuffer() {
        if (mWrittenMergedIn) {
            return;
        }
        int length1 = 0;
        if (mPreMergeBuffer != null) {
            length1 = mPreMergeBuffer.getAvailableSize();
        }

        RecorderLog.info("MergePcmBuffer", "mergeRecordBuffer length1=" + length1);
        if (length1 > 0) {
            byte[] data1 = new byte[length1];
            mPreMergeBuffer.readAndReset(data1);
            mBufferMerged.write(data1, data1.length);
        }

        int length2 = 0;
        if (mBufferRecord != null) {
            length2 = mBufferRecord.getAvailableSize();
        }
        RecorderLog.info("MergePcmBuffer", "mergeRecordBuffer length2=" + length2);
        if (length2 > 0) {
            byte[] data2 = new byte[length2];
            mBufferRecord.readAndReset(data2);
            mMerged.write(data2, data2.length);
        }
        mWrittenMergedIn = true;
    }

    // 录音数据读取
    public void writeRecordData(byte[] data) {
        // Reading starts the merge, so the data written so far comes first.
        mMergeEnable = true;
        mergeRecordBuffer();
        if (mBufferMerged != null) {
            mBufferMerged.readAndReset(data);
        }
    }

    /**
     * Calls release on each of the four buffers, while flush below calls reset on the same four
     * instead; neither changes the merge flags.
     */
    public void clear() {
        if (mBufferMerged != null) {
            mBufferMerged.release();
        }
        if (mPreMergeBuffer != null) {
            mPreMergeBuffer.release();
        }
        if (mMerged != null) {
            mMerged.release();
        }
        if (mBufferRecord != null) {
            mBufferRecord.release();
        }
    }

    /**
     * 重置缓存区
     */
    public void flush() {
        if (mBufferMerged != null) {
            mBufferMerged.reset();
        }
        if (mPreMergeBuffer != null) {
            mPreMergeBuffer.reset();
        }
        if (mMerged != null) {
            mMerged.reset();
        }
        if (mBufferRecord != null) {
            mBufferRecord.reset();
        }
    }

    // 录屏数据写入
    public synchronized void writePcmData(byte[] data, int length) {
        // Before merging, the same chunk goes to both backlog buffers, so each later feeds its own
        // merged buffer with identical leading data.
        if (!mMergeEnable) {
            if (mPreMergeBuffer != null) {
                mPreMergeBuffer.write(data, length);
            }
            if (mBufferRecord == null) return;

            mBufferRecord.write(data, length);
        } else {
            //录屏数据写入前需要保证合并缓存区数据打包完成
            mergeRecordBuffer();
            if (mBufferMerged != null) {
                mBufferMerged.write(data, length);
            }
            if (mMerged == null) {
                return;
            }

            mMerged.write(data, length);
        }
    }
}
