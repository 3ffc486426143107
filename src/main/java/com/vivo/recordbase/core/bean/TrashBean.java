/*
 * A serializable record of a trashed item that extends BaseDbBean. It stores the time it was added
 * to the trash, its display name, media data, duration and MIME type, trash data, a trash id and a
 * zip-relative path. The class adds no logic beyond getters and setters, so each value is kept
 * exactly as set. Unset fields stay null or zero, and an unset trashId reads as 0.
 */
package com.vivo.recordbase.core.bean;

import java.io.Serializable;

public class TrashBean extends BaseDbBean implements Serializable {

    /**
     * Kept as a long timestamp; nothing here checks or converts its value.
     */
    private long addTrashedTime;
    private String currentDisplayName;
    private String mediaData;
    private long mediaDuration;
    private String mediaMimeType;
    private String trashData;
    /**
     * Defaults to 0 until setTrashId is called, so a zero id may simply mean it was never set.
     */
    private int trashId;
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
