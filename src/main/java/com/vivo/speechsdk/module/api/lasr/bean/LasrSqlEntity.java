/*
 * Records one long-audio upload so it can be resumed: the file, its split into fixed-size blocks,
 * the index of the next slice and the server-side ids. calculateBlockSize and calculateSliceNum
 * derive the split from the file length. getUploadOffset, getUploadProgress and isUploadSuccess
 * derive the position, percentage and completion from sliceIndex, which the uploader advances with
 * setSliceIndex.
 */
package com.vivo.speechsdk.module.api.lasr.bean;

import android.text.TextUtils;

import java.io.File;
import java.io.Serializable;

/**
 * 长语音转写的上传记录: 文件、分片进度和云端 id, 保存下来以便断点续传
 */
public class LasrSqlEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    /** Slices are at least 1 MiB and at most 5 MiB; larger files get more slices. */
    private static final int MIN_BLOCK_SIZE = 1024 * 1024;
    private static final int MAX_BLOCK_SIZE = 5 * 1024 * 1024;
    /**
     * Aims for 10 slices, with block size clamped between the two limits above.
     */
    private static final int PREFERRED_SLICES = 10;

    /**
     * Index of the next slice to send; it reaches sliceNum once every slice is sent.
     */
    private int sliceIndex;
    private String audioType;
    private String uri;
    private long fileLength;
    private String audioId;
    private String uuid;
    private int blockSize;
    private int sliceNum;
    private int audioLength;
    private int slices;
    private int progress;
    private String audioName;
    private String taskId;
    private String languageCode;
    /**
     * getSids returns this same buffer, so appends through it change this record.
     */
    private StringBuffer sids;

    /**
     * slices, progress, audioName, taskId, languageCode and sids start unset and are filled
     * through setters.
     */
    public LasrSqlEntity(int sliceIndex, String audioType, String uri, long fileLength, String audioId,
                         String uuid, int blockSize, int sliceNum, int audioLength) {
        this.sliceIndex = sliceIndex;
        this.audioType = audioType;
        this.uri = uri;
        this.fileLength = fileLength;
        this.audioId = audioId;
        this.uuid = uuid;
        this.blockSize = blockSize;
        this.sliceNum = sliceNum;
        this.audioLength = audioLength;
    }

    /**
     * Example: a 30 MiB file gives 3 MiB blocks, 4 MiB gives the 1 MiB floor and 100 MiB gives the
     * 5 MiB cap; after the clamp the int cast cannot lose bits.
     */
    public static int calculateBlockSize(long fileLength) {
        long size = fileLength / PREFERRED_SLICES;
        return (int) Math.max(MIN_BLOCK_SIZE, Math.min(MAX_BLOCK_SIZE, size));
    }

    public static int calculateSliceNum(long fileLength, int blockSize) {
        // Avoids division by zero; a zero or negative block size means no slices.
        if (blockSize <= 0) {
            return 0;
        }
        // Ceiling division: 12 MiB with 5 MiB blocks gives 3 slices, the last one 2 MiB, and a
        // zero-length file gives 0.
        return (int) ((fileLength + blockSize - 1) / blockSize);
    }

    /** The first byte of the slice to send next. */
    public long getUploadOffset() {
        // Widening to long before multiplying keeps offsets past 2 GiB from overflowing; slice 3
        // with 5 MiB blocks starts at byte 15728640.
        return (long) sliceIndex * blockSize;
    }

    public int getUploadProgress() {
        // Whole percent rounded down, so 7 of 9 slices gives 77; capped at 100, and 0 when the
        // slice count is unknown.
        return sliceNum <= 0 ? 0 : Math.min(100, sliceIndex * 100 / sliceNum);
    }

    public boolean isUploadSuccess() {
        // A file never split into slices (sliceNum 0) never counts as uploaded.
        return sliceNum > 0 && sliceIndex >= sliceNum;
    }

    public boolean isLocalFile() {
        // True only when uri names an existing regular file on this device; a content uri or a
        // deleted file gives false.
        return !TextUtils.isEmpty(uri) && new File(uri).isFile();
    }

    public int getSliceIndex() {
        return sliceIndex;
    }

    public void setSliceIndex(int sliceIndex) {
        this.sliceIndex = sliceIndex;
    }

    public String getAudioType() {
        return audioType;
    }

    public String getUri() {
        return uri;
    }

    public long getFileLength() {
        return fileLength;
    }

    public String getAudioId() {
        return audioId;
    }

    public void setAudioId(String audioId) {
        this.audioId = audioId;
    }

    public String getUuid() {
        return uuid;
    }

    public int getBlockSize() {
        return blockSize;
    }

    public int getSliceNum() {
        return sliceNum;
    }

    public int getAudioLength() {
        return audioLength;
    }

    public int getSlices() {
        return slices;
    }

    public void setSlices(int slices) {
        this.slices = slices;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getAudioName() {
        return audioName;
    }

    public void setAudioName(String audioName) {
        this.audioName = audioName;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public StringBuffer getSids() {
        return sids;
    }

    public void setSids(StringBuffer sids) {
        this.sids = sids;
    }

    @Override
    public String toString() {
        return "LasrSqlEntity{uri=" + uri + ", audioId=" + audioId + ", uuid=" + uuid + ", slice=" + sliceIndex
                + "/" + sliceNum + ", blockSize=" + blockSize + ", taskId=" + taskId + "}";
    }
}
