/*
 * Mutable recognition result with public fields, reused through a static linked-list pool of at
 * most 10 to cut allocations. obtain pops a pooled object or makes a new one; recycle resets every
 * field and then pushes the object back if there is room.
 */
package com.vivo.speechsdk.module.api.asr;

import com.vivo.speechsdk.module.api.tts.AudioInfo;

/**
 * 一条识别结果. 对象可复用: obtain 取出, recycle 放回
 */
public class ResultInfo {
    private static final int MAX_POOL = 10;
    private static final Object POOL_LOCK = new Object();
    /**
     * Head of a singly linked free list threaded through mNext; guarded by POOL_LOCK together with
     * sPoolSize.
     */
    private static ResultInfo sPool;
    private static int sPoolSize = 0;

    /** 0 partial text, 1 asr, 2 nlu, 3 audio, 5 translation. */
    public int mResType;
    public String mResultJson;
    public boolean mIsLast;
    public boolean mNoTalk;
    public int mCode;
    public int mVadCode;
    /** Where the result came from: 1 online, 2 local, 3 ipc. */
    public int mFrom;
    private AudioInfo mAudioInfo;
    /**
     * Used only while pooled; obtain clears it, so a handed-out object links to nothing.
     */
    private ResultInfo mNext;

    public static ResultInfo obtain() {
        synchronized (POOL_LOCK) {
            if (sPool != null) {
                ResultInfo info = sPool;
                sPool = info.mNext;
                info.mNext = null;
                sPoolSize--;
                return info;
            }
        }
        // The pool was empty, so allocation happens outside the lock.
        return new ResultInfo();
    }

    /**
     * After recycle the caller must drop the object, since a later obtain may hand it out again.
     */
    public void recycle() {
        mResType = 0;
        mResultJson = null;
        mIsLast = false;
        mNoTalk = false;
        mCode = 0;
        mVadCode = 0;
        mFrom = 0;
        mAudioInfo = null;
        synchronized (POOL_LOCK) {
            // With 10 already pooled, the object is left to the garbage collector.
            if (sPoolSize < MAX_POOL) {
                mNext = sPool;
                sPool = this;
                sPoolSize++;
            }
        }
    }

    public AudioInfo getAudioInfo() {
        return mAudioInfo;
    }

    public void setAudioInfo(AudioInfo audioInfo) {
        mAudioInfo = audioInfo;
    }

    @Override
    public String toString() {
        return "ResultInfo{type=" + mResType + ", last=" + mIsLast + ", code=" + mCode + ", vad=" + mVadCode
                + ", from=" + mFrom + ", json=" + mResultJson + "}";
    }
}
