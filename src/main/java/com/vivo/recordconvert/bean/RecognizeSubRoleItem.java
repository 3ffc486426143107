/*
 * Serializable segment of recognized text attributed to one speaker: an id, start and end times,
 * the speaker number and name, the RecognizeItem list that makes up the segment, and a
 * textCanConvert value. Java serialization of an instance succeeds only if the list it holds and
 * the list's items are serializable.
 */
package com.vivo.recordconvert.bean;

import com.vivo.recordbase.core.data.bean.RecognizeItem;

import java.io.Serializable;
import java.util.List;

public class RecognizeSubRoleItem implements Serializable {
    private int id;
    private long startTime;
    private long endTime;
    private int speaker;
    private String speakerName;
    /**
     * Null until setRecognizeItemList is called; the getter returns the stored list itself, so
     * changes made through it show up in this item.
     */
    private List<RecognizeItem> mRecognizeItemList;
    private int textCanConvert;



    public long getEndTime() {
        return endTime;
    }

    public int getId() {
        return id;
    }

    public List<RecognizeItem> getRecognizeItemList() {
        return mRecognizeItemList;
    }

    public int getSpeaker() {
        return speaker;
    }

    public String getSpeakerName() {
        return speakerName;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getTextCanConvert() {
        return textCanConvert;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setRecognizeItemList(List<RecognizeItem> recognizeItemList) {
        mRecognizeItemList = recognizeItemList;
    }

    public void setSpeaker(int speaker) {
        this.speaker = speaker;
    }

    public void setSpeakerName(String speakerName) {
        this.speakerName = speakerName;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setTextCanConvert(int textCanConvert) {
        this.textCanConvert = textCanConvert;
    }

    @Override
    public String toString() {
        // Prints only the speaker fields and the list; id, the times and textCanConvert are left
        // out.
        return "RecognizeSubRoleItem{" +
                ", speakerName=" + speakerName +
                ", speaker=" + speaker +
                ", mRecognizeItemList=" + mRecognizeItemList +
                '}';
    }
}
