/*
 * Serializable unit of recognized speech: text content with start and end times, a speaker number
 * and name, a text type, a convert flag, and flags for a whole sentence or the last sentence.
 * compareTo orders items by startTime alone, so sorting a list lays the items out along the
 * timeline. Almost every other member is a plain accessor. The full constructor fills the content
 * fields, while id, recFileId, lid, textCanConvert and isUserVisible keep their defaults until
 * set.
 */
package com.android.bbksoundrecorder.bean;

import java.io.Serializable;

public class RecognizeItem implements Comparable<RecognizeItem>, Serializable {

    private int id;
    private int recFileId;
    private String content;
    private long startTime;
    private long endTime;
    private boolean aWholeSentence;//是否是完整的一句话
    private boolean isLastSentence;//是否是最后一句话
    private boolean isUserVisible;

    private int textCanConvert;

    private String speakerName;
    private int speaker;
    private int textType;

    private long lid;

    /**
     * The order is speakerName, speaker, content, start, end, whole sentence, last sentence, text
     * type. Swapping the two longs or the two booleans still compiles but stores wrong values.
     */
    public RecognizeItem(String speakerName, int speaker, String content, long startTime, long endTime, boolean aWholeSentence, boolean isLastSentence, int textType) {
        this.speakerName = speakerName;
        this.speaker = speaker;
        this.content = content;
        this.startTime = startTime;
        this.endTime = endTime;
        this.aWholeSentence = aWholeSentence;
        this.isLastSentence = isLastSentence;
        this.textType = textType;
    }

    /**
     * Leaves every field at its default (null, 0 or false) for callers that fill it through
     * setters.
     */
    public RecognizeItem() {
    }

    public int getSpeaker() {
        return speaker;
    }

    public void setSpeaker(int speaker) {
        this.speaker = speaker;
    }

    public long getLid() {
        return lid;
    }

    public void setLid(long lid) {
        this.lid = lid;
    }

    public int getTextType() {
        return textType;
    }

    public void setTextType(int textType) {
        this.textType = textType;
    }

    public boolean isLastSentence() {
        return isLastSentence;
    }

    public void setLastSentence(boolean lastSentence) {
        isLastSentence = lastSentence;
    }

    public int getTextCanConvert() {
        return textCanConvert;
    }

    public void setTextCanConvert(int textCanConvert) {
        this.textCanConvert = textCanConvert;
    }

    public boolean isUserVisible() {
        return isUserVisible;
    }

    public void setUserVisible(boolean userVisible) {
        isUserVisible = userVisible;
    }

    public boolean isaWholeSentence() {
        return aWholeSentence;
    }

    public void setaWholeSentence(boolean aWholeSentence) {
        this.aWholeSentence = aWholeSentence;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSpeakerName() {
        return speakerName;
    }

    public void setSpeakerName(String speakerName) {
        this.speakerName = speakerName;
    }

    public int getRecFileId() {
        return recFileId;
    }

    public void setRecFileId(int recFileId) {
        this.recFileId = recFileId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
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

    @Override
    public int compareTo(RecognizeItem compareItem) {
        // Subtracts to get the sign, then maps it to -1, 0 or 1. For example, starts of 1500 and
        // 900 give 600, so this item sorts after the other. End time, speaker and content play no
        // part, so items with equal starts tie.
        long startTimeResult = this.getStartTime() - compareItem.getStartTime();
        if (startTimeResult == 0) {
            return 0;
        } else if (startTimeResult > 0) {
            return 1;
        } else {
            return -1;
        }
    }

    @Override
    public String toString() {
        // Leaves textType, lid and isUserVisible out of the printed fields.
        return "RecognizeItem{" +
                "id=" + id +
                ", recFileId=" + recFileId +
                ", content='" + content + '\'' +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", aWholeSentence=" + aWholeSentence +
                ", isLastSentence=" + isLastSentence +
                ", textCanConvert=" + textCanConvert +
                ", speakerName=" + speakerName +
                ", speaker=" + speaker +
                '}';
    }
}
