package com.android.bbksoundrecorder.bean.wave;

import schedule.TimeRange;
import java.util.concurrent.ConcurrentSkipListSet;
import java.util.concurrent.atomic.AtomicIntegerArray;

/**
 * 波形图缓存数据类型
 */
public class WaveDataCache {
    /**
     * 波形缓存数据
     */
    private AtomicIntegerArray atomicIntegerArray;
    /**
     * 静音区间
     */
    private ConcurrentSkipListSet<TimeRange> muteSet;
    /**
     * 最大增益
     */
    private int maxGain;
    /**
     * 波形图宽度
     */
    private int waveWidth;

    /**
     * Getter function
     *
     * @return
     */
    public AtomicIntegerArray getAtomicIntegerArray() {
        // The array itself is returned rather than a copy, so writes through it change this
        // cache's data.
        return atomicIntegerArray;
    }

    /**
     * Getter function
     *
     * @return
     */
    public int getMaxGain() {
        return maxGain;
    }

    /**
     * Getter function
     *
     * @return
     */
    public ConcurrentSkipListSet<TimeRange> getMuteSet() {
        // Returns the live set; ConcurrentSkipListSet keeps its TimeRange elements sorted, so they
        // must be mutually comparable.
        return muteSet;
    }

    /**
     * Getter function
     *
     * @return
     */
    public int getWaveWidth() {
        return waveWidth;
    }

    /**
     * Setter function
     *
     * @param mAtomicIntegerArray
     */
    public void setAtomicIntegerArray(AtomicIntegerArray mAtomicIntegerArray) {
        atomicIntegerArray = mAtomicIntegerArray;
    }

    /**
     * Setter function
     *
     * @param mMaxGain
     */
    public void setMaxGain(int mMaxGain) {
        maxGain = mMaxGain;
    }

    /**
     * Setter function
     *
     * @param mMuteSet
     */
    public void setMuteSet(ConcurrentSkipListSet<TimeRange> mMuteSet) {
        muteSet = mMuteSet;
    }

    /**
     * Setter function
     *
     * @param mWaveWidth
     */
    public void setWaveWidth(int mWaveWidth) {
        waveWidth = mWaveWidth;
    }

}
