/*
 * Serializable sentence from a long-audio transcription result; text, speaker and id are fixed at
 * construction, while the begin and end times can be shifted through setters.
 */
package com.vivo.speechsdk.module.api.lasr.bean;

import java.io.Serializable;

/**
 * 转写结果的一句: 文本、起止时间(毫秒)、说话人、句子id
 */
public class LasrResultEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private String onebest;
    private long bg;
    private long ed;
    private int speaker;
    private long lid;

    /**
     * Without a sentence id, lid defaults to 0.
     */
    public LasrResultEntity(String onebest, long bg, long ed, int speaker) {
        this(onebest, bg, ed, speaker, 0);
    }

    public LasrResultEntity(String onebest, long bg, long ed, int speaker, long lid) {
        this.onebest = onebest;
        this.bg = bg;
        this.ed = ed;
        this.speaker = speaker;
        this.lid = lid;
    }

    public String getOnebest() {
        return onebest;
    }

    public long getBg() {
        return bg;
    }

    public void setBg(long bg) {
        this.bg = bg;
    }

    public long getEd() {
        return ed;
    }

    public void setEd(long ed) {
        this.ed = ed;
    }

    public int getSpeaker() {
        return speaker;
    }

    public long getLid() {
        return lid;
    }

    @Override
    public String toString() {
        // Prints as {begin-end speaker=n text}, for example {0-1500 speaker=1 hello}.
        return "{" + bg + "-" + ed + " speaker=" + speaker + " " + onebest + "}";
    }
}
