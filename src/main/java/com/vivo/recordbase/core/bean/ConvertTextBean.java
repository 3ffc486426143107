/*
 * Holds one converted-text entry: start and end times, the text content, a can-convert flag, a
 * speaker number and name, and a background flag. Flags are stored as ints rather than booleans,
 * and the add and modify times come from BaseDbBean. The accessors do not check time order or flag
 * values.
 */
package com.vivo.recordbase.core.bean;

import java.io.Serializable;

/**
 * @FileName: ConvertTextBean
 * 转写表实体
 */
public class ConvertTextBean extends BaseDbBean implements Serializable {
    private long textStartTime;
    private long textEndTime;
    private String textContent;
    /**
     * An int flag; the class places no limit on its values, so its meaning depends on the code
     * that sets it.
     */
    private int textCanConvert;
    private int textSpeaker;//声纹
    /**
     * An int rather than a boolean, like textCanConvert, and 0 by default.
     */
    private int isBackground;//是否背景音
    /**
     * Kept next to textSpeaker, but the two are set separately and nothing here keeps them
     * consistent.
     */
    private String textSpeakerName;

    public int getIsBackground() {
        return isBackground;
    }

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

    public void setIsBackground(int isBackground) {
        this.isBackground = isBackground;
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
