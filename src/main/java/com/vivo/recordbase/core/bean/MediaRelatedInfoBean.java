/*
 * Links a media file, given by a numeric id and a path, to a local id and version and to cloud
 * sync data made up of a guid and a unique-info string. The add and modify times come from
 * BaseDbBean. Every field is set and read through plain accessors with no checks.
 */
package com.vivo.recordbase.core.bean;

import java.io.Serializable;

/**
 * @FileName: MediaRelatedInfoBean
 * mediaRelatedInfo表实体
 */
public class MediaRelatedInfoBean extends BaseDbBean implements Serializable {
    private int fileId;
    private String filePath;
    private String localId;
    /**
     * A long that the bean never compares with cloudSyncGuid or with any other field.
     */
    private long localVersion;
    private long cloudSyncGuid;
    /**
     * The accessors for this field drop "Audio" from its name, so
     * getMediaRelatedInfoCloudSyncUniqueInfo and setMediaRelatedInfoCloudSyncUniqueInfo are the
     * methods that read and write it.
     */
    private String mediaRelatedInfoCloudSyncAudioUniqueInfo;

    public long getCloudSyncGuid() {
        return cloudSyncGuid;
    }

    public int getFileId() {
        return fileId;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getLocalId() {
        return localId;
    }

    public long getLocalVersion() {
        return localVersion;
    }

    public String getMediaRelatedInfoCloudSyncUniqueInfo() {
        return mediaRelatedInfoCloudSyncAudioUniqueInfo;
    }

    public void setCloudSyncGuid(long cloudSyncGuid) {
        this.cloudSyncGuid = cloudSyncGuid;
    }

    public void setFileId(int fileId) {
        this.fileId = fileId;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setLocalId(String localId) {
        this.localId = localId;
    }

    public void setLocalVersion(long localVersion) {
        this.localVersion = localVersion;
    }

    public void setMediaRelatedInfoCloudSyncUniqueInfo(String mediaRelatedInfoCloudSyncAudioUniqueInfo) {
        this.mediaRelatedInfoCloudSyncAudioUniqueInfo = mediaRelatedInfoCloudSyncAudioUniqueInfo;
    }
}
