/*
 * A serializable record of one media file's related information. It holds the file's id, path and
 * state type, a modified time, the Android version it was saved under, and sync fields: database
 * version, GUID, local id and local version. It also maps String keys to AudioUniqueInfoRecords.
 * Each accessor only reads or writes its field, so no consistency is enforced between the fields,
 * such as between the file id and the ids inside the map values.
 */
package com.vivo.recordbase.core.data.bean;

import java.io.Serializable;
import java.util.Map;

public class MediaRecordRelatedInfoBean implements Serializable {

    /**
     * Maps String keys to AudioUniqueInfoRecords. The map is null until setAudioUniqueInfoRecords
     * is called, and that setter stores the given map as it is.
     */
    private Map<String, AudioUniqueInfoRecords> mAudioUniqueInfoRecords;
    /**
     * Protected, like mFileStateType, so subclasses and classes in this package can reach it
     * directly.
     */
    protected String mCurrentFilePath;
    private int mFileId;
    protected int mFileStateType;
    private long mMediaRecordRelatedInfoModifiedTime;
    /**
     * Stored as a plain int; nothing here fills it from the running device.
     */
    private int mSaveAndroidVersion;
    private int mSyncDBVersion;
    /**
     * These four sync fields are set independently of one another; nothing here keeps them in
     * step.
     */
    private long mSyncGuid;
    private String mSyncLocalId;
    private long mSyncLocalVersion;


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

    public int getSaveAndroidVersion() {
        return mSaveAndroidVersion;
    }

    public int getSyncDBVersion() {
        return mSyncDBVersion;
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

    public void setSyncDBVersion(int syncDBVersion) {
        mSyncDBVersion = syncDBVersion;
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
