/*
 * Carries one converted text segment: its content, start and end times, a speaker number and name,
 * and an int can-convert flag, plus the inherited add and modify timestamps. It only stores
 * values, so nothing here checks that the end time is at or after the start time, that the speaker
 * number and name agree, or what range the flag takes.
 */
package com.android.bbksoundrecorder.bean.easytransfer;

public class  ConvertTextBean extends BaseDbBean {

    private int textCanConvert;
    private String textContent;
    private long textEndTime;
    private int textSpeaker;
    private String textSpeakerName;
    private long textStartTime;

    public int getTextCanConvert() {
        return textCanConvert;
    }

    public String getTextContent() {
        return textContent;
    }

    public long getTextEndTime() {
        return textEndTime;
    }

    public int getTextSpeaker() {
        return textSpeaker;
    }

    public String getTextSpeakerName() {
        return textSpeakerName;
    }

    public long getTextStartTime() {
        return textStartTime;
    }

    public void setTextCanConvert(int textCanConvert) {
        this.textCanConvert = textCanConvert;
    }

    public void setTextContent(String textContent) {
        this.textContent = textContent;
    }

    public void setTextEndTime(long textEndTime) {
        this.textEndTime = textEndTime;
    }

    public void setTextSpeaker(int textSpeaker) {
        this.textSpeaker = textSpeaker;
    }

    public void setTextSpeakerName(String textSpeakerName) {
        this.textSpeakerName = textSpeakerName;
    }

    public void setTextStartTime(long textStartTime) {
        this.textStartTime = textStartTime;
    }

}
