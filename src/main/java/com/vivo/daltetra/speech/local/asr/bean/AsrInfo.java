/*
 * Serializable record of one ASR text result: text, optional timing and speaker details in
 * TextInfo, pinyin and last punctuation. It also holds a final-result flag and sid and src
 * strings. The shorter constructors chain, filling an empty string for omitted pinyin and
 * lastPunct. They leave textInfo null, and sid and src are set only by setters. toString prints
 * every field and writes "null" for a missing textInfo.
 */
package com.vivo.daltetra.speech.local.asr.bean;

import java.io.Serializable;

/**
 * @Description ASR 文本信息
 *
 */
public class AsrInfo implements Serializable {

    private static final long serialVersionUID = 3583393058861349213L;

    private String text;
    private TextInfo textInfo;
    private String pinyin;
    private String lastPunct;
    private boolean isLast;
    /**
     * Not set by any constructor, so they stay null until setSid or setSrc.
     */
    private String sid;
    private String src;

    /**
     * Chains to the three-argument form with pinyin "" and then lastPunct "".
     */
    public AsrInfo(String text, boolean isLast) {
        this(text, isLast, "");
    }

    public AsrInfo(String text, boolean isLast, String pinyin) {
        // The lastPunct defaults to an empty string.
        this(text, isLast, pinyin, "");
    }

    public AsrInfo(String text, boolean isLast, String pinyin, String lastPunct) {
        this.text = text;
        this.isLast = isLast;
        this.pinyin = pinyin;
        this.lastPunct = lastPunct;
    }

    /**
     * The only constructor that sets textInfo; the others leave it null.
     */
    public AsrInfo(String text, TextInfo textInfo, String pinyin, String lastPunct, boolean isLast) {
        this.text = text;
        this.textInfo = textInfo;
        this.pinyin = pinyin;
        this.lastPunct = lastPunct;
        this.isLast = isLast;
    }

    public String getText() {
        return text;
    }

    public String getPinyin() {
        return pinyin;
    }

    public String getLastPunct() {
        return lastPunct;
    }

    public boolean isLast() {
        return isLast;
    }

    public TextInfo getTextInfo() {
        return textInfo;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public void setLastPunct(String lastPunct) {
        this.lastPunct = lastPunct;
    }

    public void setIsLast(boolean isLast) {
        this.isLast = isLast;
    }

    public void setTextInfo(TextInfo textInfo) {
        this.textInfo = textInfo;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getSid() {
        return sid;
    }

    public String getSrc() {
        return src;
    }

    @Override
    public String toString() {
        return "AsrInfo{" +
                "text='" + text + '\'' +
                ", textInfo=" + (null == textInfo ? "null" : textInfo.toString()) +
                ", pinyin='" + pinyin + '\'' +
                ", lastPunct='" + lastPunct + '\'' +
                ", isLast=" + isLast +
                ", sid=" + sid +
                ", src=" + src +
                '}';
    }

    /**
     * Four int fields with setters and getters; each is 0 until set.
     */
    public static class TextInfo implements Serializable {

        private int mBg;
        private int mEd;
        private int mSpeaker;
        private int mTextType;

        public int getBg() { return mBg; }

        public int getEd() { return mEd; }

        public int getSpeaker() { return mSpeaker; }

        public int getTextType() { return mTextType; }

        public void setBg(int bg) { this.mBg = bg; }

        public void setEd(int ed) { this.mEd = ed; }

        public void setSpeaker(int speaker) { this.mSpeaker = speaker; }

        public void setTextType(int textType) { this.mTextType = textType; }

        @Override
        public String toString() {
            return "TextInfo{" +
                    "mBg=" + mBg +
                    ", mEd=" + mEd +
                    ", mSpeaker=" + mSpeaker +
                    ", mTextType=" + mTextType +
                    '}';
        }
    }
}
