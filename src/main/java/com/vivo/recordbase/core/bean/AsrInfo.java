/*
 * Holds one text result with its optional pinyin, trailing punctuation, a last-result flag, a sid
 * and a language, plus an optional nested TextInfo of integer fields and a language tag. The three
 * shorter constructors chain down to the four-argument one, filling any missing pinyin and
 * punctuation with empty strings. The five-argument constructor also takes a TextInfo. All fields
 * stay mutable through setters, and toString prints every field, showing "null" when there is no
 * TextInfo.
 */
package com.vivo.recordbase.core.bean;

import java.io.Serializable;

/**
 * @FileName: AsrInfo
 */
public class AsrInfo implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized AsrInfo objects readable across builds while the
     * field layout stays compatible; change it only when that compatibility is deliberately
     * broken.
     */
    private static final long serialVersionUID = 3583393058861349213L;
    private String text;
    private TextInfo textInfo;
    private String pinyin;

    private String lastPunct;
    private boolean isLast;

    private String sid;
    private String mLanguage;

    public AsrInfo(String text, boolean isLast) {
        // Passes an empty pinyin down, and the next constructor passes an empty punctuation, so
        // both end up as "" rather than null; textInfo, sid and language stay null.
        this(text, isLast, "");
    }

    public AsrInfo(String text, boolean isLast, String pinyin) {
        this(text, isLast, pinyin, "");
    }

    public AsrInfo(String text, boolean isLast, String pinyin, String punct) {
        this.text = text;
        this.isLast = isLast;
        this.pinyin = pinyin;
        this.lastPunct = punct;
    }

    /**
     * Unlike the chained constructors, this one stores pinyin and lastPunct exactly as passed, so
     * they may be null.
     */
    public AsrInfo(String text, TextInfo textInfo, String pinyin, String lastPunct, boolean isLast) {
        this.text = text;
        this.textInfo = textInfo;
        this.pinyin = pinyin;
        this.lastPunct = lastPunct;
        this.isLast = isLast;
    }

    public String getLanguage() {
        return mLanguage;
    }

    public String getLastPunct() {
        return lastPunct;
    }

    public String getPinyin() {
        return pinyin;
    }

    public String getSid() {
        return sid;
    }

    public String getText() {
        return text;
    }

    public TextInfo getTextInfo() {
        return textInfo;
    }

    public boolean isLast() {
        return isLast;
    }

    public void setLanguage(String language) {
        mLanguage = language;
    }

    public void setLast(boolean isLast) {
        this.isLast = isLast;
    }

    public void setLastPunct(String lastPunct) {
        this.lastPunct = lastPunct;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTextInfo(TextInfo textInfo) {
        this.textInfo = textInfo;
    }

    @Override
    public String toString() {
        return "AsrInfo{" +
                "text='" + text + '\'' +
                ", textInfo=" + (textInfo == null
                ? "null"
                : textInfo.toString()) +
                ", pinyin='" + pinyin + '\'' +
                ", lastPunct='" + lastPunct + '\'' +
                ", isLast=" + isLast +
                ", sid=" + sid + ", lang=" + mLanguage +
                '}';
    }

    /**
     * The ints default to 0 and mLang to null until set. It implements Serializable because
     * AsrInfo holds one in a field, and serializing an AsrInfo writes this object along with it.
     */
    public static class TextInfo implements Serializable {
        private int mBg;
        private int mSpeaker;
        private int mEd;
        private int mTextType;
        private String mLang;

        public int getBg() {
            return mBg;
        }

        public int getEd() {
            return mEd;
        }

        public String getLang() {
            return mLang;
        }

        public int getSpeaker() {
            return mSpeaker;
        }

        public int getTextType() {
            return mTextType;
        }

        public void setBg(int bg) {
            mBg = bg;
        }

        public void setEd(int ed) {
            mEd = ed;
        }

        public void setLang(String lang) {
            mLang = lang;
        }

        public void setSpeaker(int speaker) {
            mSpeaker = speaker;
        }

        public void setTextType(int textType) {
            mTextType = textType;
        }

        @Override
        public String toString() {
            // Prints mEd before mSpeaker, which differs from the order the fields are declared in.
            return "TextInfo{" +
                    "mBg=" + mBg +
                    ", mEd=" + mEd +
                    ", mSpeaker=" + mSpeaker +
                    ", mTextType=" + mTextType +
                    ", mLang=" + mLang +
                    '}';
        }
    }
}
