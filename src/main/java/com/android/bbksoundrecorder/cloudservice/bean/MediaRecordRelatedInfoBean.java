/*
 * Groups the side data of one recording: file id and path, a state type code, a modified time, the
 * Android version at save time, a sync guid, a local id and version, and a string-keyed map of
 * AudioUniqueInfoRecords. It is a plain holder with no logic, and no value is derived from
 * another. RecordFileAllInfoBean stores it through its accessor pair whose names end in
 * RecordBean.
 */
package com.android.bbksoundrecorder.cloudservice.bean;

import java.io.Serializable;
import java.util.Map;

/**
 * 录音附属信息
 */
public class MediaRecordRelatedInfoBean implements Serializable {

    private int mFileId;
    //用于标识具体文件
    protected String mCurrentFilePath;
    protected int mFileStateType;
    private long mMediaRecordRelatedInfoModifiedTime;
    /**
     * 保存录音时的android版本
     */
    private int mSaveAndroidVersion;
    /**
     * 生成项目时使用的录音文件Guid
     */
    private long mSyncGuid;

    /**
     * A String, while mSyncGuid beside it is a long; the two are set separately and nothing here
     * keeps them consistent.
     */
    private String mSyncLocalId;
    // sync identity flag indicate the latest user record version
    private long mSyncLocalVersion;
    /*
     * 录音文件名和VAID和录音文件大小的映射
     */
    private Map<String, AudioUniqueInfoRecords> mAudioUniqueInfoRecords;

    /**
     * Returns the map itself, so entries put through it change this bean. It is null until
     * setAudioUniqueInfoRecords runs.
     */
    public Map<String, AudioUniqueInfoRecords> getAudioUniqueInfoRecords() {
        return mAudioUniqueInfoRecords;
    }

    public String getCurrentFilePath() {
        return mCurrentFilePath;
    }

    public int getFileId() {
        return mFileId;
    }

    public int getFileStateType() {
        return mFileStateType;
    }

    public long getMediaRecordRelatedInfoModifiedTime() {
        return mMediaRecordRelatedInfoModifiedTime;
    }

    /**
     * A plain int with no range check; any value set is returned as is.
     */
    public int getSaveAndroidVersion() {
        return mSaveAndroidVersion;
    }

    public long getSyncGuid() {
        return mSyncGuid;
    }

    public String getSyncLocalId() {
        return mSyncLocalId;
    }

    public long getSyncLocalVersion() {
        return mSyncLocalVersion;
    }

    public void setAudioUniqueInfoRecords(Map<String, AudioUniqueInfoRecords> audioUniqueInfoRecords) {
        mAudioUniqueInfoRecords = audioUniqueInfoRecords;
    }

    public void setCurrentFilePath(String currentFilePath) {
        mCurrentFilePath = currentFilePath;
    }

    public void setFileId(int fileId) {
        mFileId = fileId;
    }

    public void setFileStateType(int fileStateType) {
        mFileStateType = fileStateType;
    }

    public void setMediaRecordRelatedInfoModifiedTime(long mediaRecordRelatedInfoModifiedTime) {
        mMediaRecordRelatedInfoModifiedTime = mediaRecordRelatedInfoModifiedTime;
    }

    public void setSaveAndroidVersion(int saveAndroidVersion) {
        mSaveAndroidVersion = saveAndroidVersion;
    }

    public void setSyncGuid(long syncGuid) {
        mSyncGuid = syncGuid;
    }

    public void setSyncLocalId(String syncLocalId) {
        mSyncLocalId = syncLocalId;
    }

    public void setSyncLocalVersion(long syncLocalVersion) {
        mSyncLocalVersion = syncLocalVersion;
    }
}
