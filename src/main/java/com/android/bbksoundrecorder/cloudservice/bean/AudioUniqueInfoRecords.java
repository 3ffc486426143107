/*
 * Serializable record tying one audio file id to a project VAID string and a file size. It is the
 * value type of the string-keyed map held in MediaRecordRelatedInfoBean.
 */
package com.android.bbksoundrecorder.cloudservice.bean;

import java.io.Serializable;

public class AudioUniqueInfoRecords implements Serializable{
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
