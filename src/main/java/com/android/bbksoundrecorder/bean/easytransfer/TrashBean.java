/*
 * Records a trashed recording: when it was trashed, its display name, media data, duration and
 * MIME type, trash data, a trash id and a zip-relative path, plus the inherited timestamps. The
 * values are only stored; nothing here checks the fields against one another or against a
 * TransferFileBean that holds this record.
 */
package com.android.bbksoundrecorder.bean.easytransfer;

public class  TrashBean extends BaseDbBean {

    /**
     * This is independent of the inherited addTime; setting one leaves the other unchanged.
     */
    private long addTrashedTime;
    private String currentDisplayName;
    private String mediaData;
    private long mediaDuration;
    private String mediaMimeType;
    private String trashData;
    /**
     * The trash id defaults to zero until set, and nothing here checks that ids are unique.
     */
    private int trashId;
    /**
     * This duplicates the field of the same name on TransferFileBean; each copy is set on its own.
     */
    private String zipRelativePath;

    public long getAddTrashedTime() {
        return addTrashedTime;
    }

    public String getCurrentDisplayName() {
        return currentDisplayName;
    }

    public String getMediaData() {
        return mediaData;
    }

    public long getMediaDuration() {
        return mediaDuration;
    }

    public String getMediaMimeType() {
        return mediaMimeType;
    }

    public String getTrashData() {
        return trashData;
    }

    public int getTrashId() {
        return trashId;
    }

    public String getZipRelativePath() {
        return zipRelativePath;
    }

    public void setAddTrashedTime(long addTrashedTime) {
        this.addTrashedTime = addTrashedTime;
    }

    public void setCurrentDisplayName(String currentDisplayName) {
        this.currentDisplayName = currentDisplayName;
    }

    public void setMediaData(String mediaData) {
        this.mediaData = mediaData;
    }

    public void setMediaDuration(long mediaDuration) {
        this.mediaDuration = mediaDuration;
    }

    public void setMediaMimeType(String mediaMimeType) {
        this.mediaMimeType = mediaMimeType;
    }

    public void setTrashData(String trashData) {
        this.trashData = trashData;
    }

    public void setTrashId(int trashId) {
        this.trashId = trashId;
    }

    public void setZipRelativePath(String zipRelativePath) {
        this.zipRelativePath = zipRelativePath;
    }

}
