/*
 * Holds the running state of one waveform parse: a count of mute frames, the mute TimeRange being
 * built, the parser index, a start and end time and a change-index flag. Holders sort by startTime
 * through compareTo, while equality is by identity.
 */
package com.android.bbksoundrecorder.bean.wave;

import schedule.TimeRange;
import java.util.Objects;

/**
 * 波形解析状态
 */
public class ParserHolder implements Comparable<ParserHolder> {
    /**
     * 静音帧数
     */
    private int muteFrameCount = 0;
    /**
     * 当前静音区间
     */
    private TimeRange currentInterval;
    /**
     * 当前索引
     */
    private int currentParserIndex;
    /**
     * 开始时间
     */
    private long startTime;
    /**
     * 结束时间
     */
    private long endTime;

    /**
     * 是否切换
     */
    private boolean isChangeIndex;

    /**
     * Orders by startTime alone, ascending, using Long.compare so large values cannot overflow as
     * a subtraction might. Two holders with equal startTime compare as 0 even when every other
     * field differs, so a sorted set would keep only one of them.
     */
    @Override
    public int compareTo(ParserHolder mParserHolder) {
        return Long.compare(this.startTime, mParserHolder.startTime);
    }

    /**
     * Identity only: two distinct holders with the same field values are not equal.
     */
    @Override
    public boolean equals(Object mObj) {
        return this == mObj;
    }

    /**
     * Getter function
     *
     * @return
     */
    public TimeRange getCurrentInterval() {
        return currentInterval;
    }

    /**
     * Getter function
     *
     * @return
     */
    public int getCurrentParserIndex() {
        return currentParserIndex;
    }

    /**
     * Getter function
     *
     * @return
     */
    public long getEndTime() {
        return endTime;
    }

    /**
     * Getter function
     *
     * @return
     */
    public int getMuteFrameCount() {
        return muteFrameCount;
    }

    /**
     * Getter function
     *
     * @return
     */
    public long getStartTime() {
        return startTime;
    }

    /**
     * Hashes five state fields and leaves out isChangeIndex. Each setter on those five fields
     * changes the hash, so a holder should not be changed while it is a key in a hash-based
     * collection.
     */
    @Override
    public int hashCode() {
        return Objects.hash(muteFrameCount, currentInterval, currentParserIndex, startTime, endTime);
    }

    /**
     * Getter function
     *
     * @return
     */
    public boolean isChangeIndex() {
        return isChangeIndex;
    }

    /**
     * Setter function
     *
     * @param mIsChangeIndex
     */
    public void setChangeIndex(boolean mIsChangeIndex) {
        isChangeIndex = mIsChangeIndex;
    }

    /**
     * Setter function
     *
     * @param mCurrentInterval
     */
    public void setCurrentInterval(TimeRange mCurrentInterval) {
        currentInterval = mCurrentInterval;
    }

    /**
     * Setter function
     *
     * @param mCurrentParserIndex
     */
    public void setCurrentParserIndex(int mCurrentParserIndex) {
        currentParserIndex = mCurrentParserIndex;
    }

    /**
     * Setter function
     *
     * @param mEndTime
     */
    public void setEndTime(long mEndTime) {
        endTime = mEndTime;
    }

    /**
     * Setter function
     *
     * @param mMuteFrameCount
     */
    public void setMuteFrameCount(int mMuteFrameCount) {
        muteFrameCount = mMuteFrameCount;
    }

    /**
     * Setter function
     *
     * @param mStartTime
     */
    public void setStartTime(long mStartTime) {
        startTime = mStartTime;
    }

}
