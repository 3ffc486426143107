/*
 * Serializable group that keeps a list of RecognizeItem entries under one speaker number and name,
 * with its own id, time range and convert flag. The list is held by reference:
 * setRecognizeItemList keeps the caller's list and getRecognizeItemList returns that same object.
 * Changes made through either side therefore show in both.
 */
package com.android.bbksoundrecorder.bean;

import java.io.Serializable;
import java.util.List;

public class RecognizeSubRoleItem implements Serializable {
    private int id;
    /**
     * Start and end are set on their own; nothing here derives them from the times of the
     * contained items.
     */
    private long startTime;
    private long endTime;
    private String speakerName;
    private int speaker;
    private int textCanConvert;
    private List<RecognizeItem> mRecognizeItemList;

    public RecognizeSubRoleItem() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getSpeakerName() {
        return speakerName;
    }

    public void setSpeakerName(String speakerName) {
        this.speakerName = speakerName;
    }

    public int getSpeaker() {
        return speaker;
    }

    public void setSpeaker(int speaker) {
        this.speaker = speaker;
    }

    public int getTextCanConvert() {
        return textCanConvert;
    }

    public void setTextCanConvert(int textCanConvert) {
        this.textCanConvert = textCanConvert;
    }

    public List<RecognizeItem> getRecognizeItemList() {
        return mRecognizeItemList;
    }

    public void setRecognizeItemList(List<RecognizeItem> recognizeItemList) {
        mRecognizeItemList = recognizeItemList;
    }

    @Override
    public String toString() {
        // Prints only the speaker fields and the list, which expands each item through
        // RecognizeItem's toString.
        return "RecognizeSubRoleItem{" +
                ", speakerName=" + speakerName +
                ", speaker=" + speaker +
                ", mRecognizeItemList=" + mRecognizeItemList +
                '}';
    }
}
