/*
 * A serializable triple of audio file id, project identifier and audio file size.
 * MediaRecordRelatedInfoBean keeps these triples as the values of its String-keyed map.
 */
package com.vivo.recordbase.core.data.bean;

import java.io.Serializable;

public class AudioUniqueInfoRecords implements Serializable {
    private int mAudioFileId;
    private String mProjectVAID;
    private long mAudioFileSize;

    public int getAudioFileId() {
        return mAudioFileId;
    }

    public long getAudioFileSize() {
        return mAudioFileSize;
    }

    public String getProjectVAID() {
        return mProjectVAID;
    }

    public void setAudioFileId(int audioFileId) {
        mAudioFileId = audioFileId;
    }

    public void setAudioFileSize(long audioFileSize) {
        mAudioFileSize = audioFileSize;
    }

    public void setProjectVAID(String projectVAID) {
        mProjectVAID = projectVAID;
    }
}
