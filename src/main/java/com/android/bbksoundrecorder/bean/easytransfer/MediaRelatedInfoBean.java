/*
 * Links a file id and path to a local id, a local version, a cloud-sync guid and a cloud-sync
 * unique-info string, on top of the inherited timestamps. It only stores these values, and nothing
 * here keeps them consistent with one another.
 */
package com.android.bbksoundrecorder.bean.easytransfer;

public class  MediaRelatedInfoBean extends BaseDbBean {

    private long cloudSyncGuid;
    private int fileId;
    private String filePath;
    private String localId;
    private long localVersion;
    /**
     * The accessors are named without the word Audio, so tools that match by accessor name see a
     * different property name than tools that read this field directly.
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

    public void setMediaRelatedInfoCloudSyncUniqueInfo(String mediaRelatedInfoCloudSyncUniqueInfo) {
        this.mediaRelatedInfoCloudSyncAudioUniqueInfo = mediaRelatedInfoCloudSyncUniqueInfo;
    }

}
