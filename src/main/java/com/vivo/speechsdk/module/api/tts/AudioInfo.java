/*
 * Carries one chunk of synthesized audio with its text slice, positions, status and progress, and
 * can cross process boundaries as a Parcelable. The Parcel constructor, readFromParcel and
 * writeToParcel share one fixed field order. A static pool guarded by one lock lets callers reuse
 * instances: recycle resets an object and queues it, and obtion takes one from the queue or
 * allocates a new one.
 */
package com.vivo.speechsdk.module.api.tts;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;
import java.util.LinkedList;

/**
 * 合成音频信息
 *
 */
public class AudioInfo implements Parcelable {

    /**
     * 开始
     */
    public static final int STATUS_FIRST = 0x00;

    /**
     * 进行中
     */
    public static final int STATUS_PROGRESS = 0x01;

    /**
     * 暂时结束
     */
    public static final int STATUS_LAST = 0x02;

    /**
     * 结束
     */
    public static final int STATUS_FINISH = 0x03;

    /**
     * 分段文本
     */
    public String mPartText;

    /**
     * 服务端下发的返回类型
     */
    public int mPartStatus;

    /**
     * 合成状态
     */
    public int mStatus;

    /**
     * 当前段落
     */
    public int mSlice;

    /**
     * 总文本长度
     */
    public int mTotalTextLength;

    /**
     * 开始位置
     */
    public int mBeginPos;

    /**
     * 结束位置
     */
    public int mEndPos;

    /**
     * 播放进度
     */
    public int mProgress;

    /**
     * 编码格式
     */
    public int mEncodeType;
    /**
     * 合成音频数据
     */
    public byte[] mFrame;

    /**
     * 合成音频数据长度
     */
    public int mFrameLength;

    /**
     * 预合成结果
     */
    public int mIsPreSynthesized;

    /**
     * 合成音频数据总长度
     */
    public int mTotalFrameLength;


    public AudioInfo() {
    }

    /**
     * Reads fields in the same order writeToParcel writes them, so adding or moving a field means
     * changing all three parcel methods together.
     */
    protected AudioInfo(Parcel in) {
        mStatus = in.readInt();
        mSlice = in.readInt();
        mTotalTextLength = in.readInt();
        mBeginPos = in.readInt();
        mEndPos = in.readInt();
        mProgress = in.readInt();
        mFrameLength = in.readInt();
        mIsPreSynthesized = in.readInt();
        mEncodeType = in.readInt();
        // Yields null when writeToParcel wrote a null mFrame, so readers must not assume an array
        // is present.
        mFrame = in.createByteArray();
        mTotalFrameLength = in.readInt();
        mPartStatus = in.readInt();
        mPartText = in.readString();
    }

    /**
     * Parcel unmarshalling finds this field by name, so it must stay public, static and named
     * CREATOR.
     */
    public static final Creator<AudioInfo> CREATOR = new Creator<AudioInfo>() {
        @Override
        public AudioInfo createFromParcel(Parcel in) {
            return new AudioInfo(in);
        }

        @Override
        public AudioInfo[] newArray(int size) {
            return new AudioInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mStatus);
        dest.writeInt(this.mSlice);
        dest.writeInt(this.mTotalTextLength);
        dest.writeInt(this.mBeginPos);
        dest.writeInt(this.mEndPos);
        dest.writeInt(this.mProgress);
        dest.writeInt(this.mFrameLength);
        dest.writeInt(this.mIsPreSynthesized);
        dest.writeInt(this.mEncodeType);
        dest.writeByteArray(this.mFrame);
        dest.writeInt(this.mTotalFrameLength);
        dest.writeInt(this.mPartStatus);
        dest.writeString(this.mPartText);
    }


    /**
     * Fills an existing instance, such as a pooled one, from a Parcel written in the writeToParcel
     * order.
     */
    public void readFromParcel(Parcel in) {

        mStatus = in.readInt();
        mSlice = in.readInt();
        mTotalTextLength = in.readInt();
        mBeginPos = in.readInt();
        mEndPos = in.readInt();
        mProgress = in.readInt();
        mFrameLength = in.readInt();
        mIsPreSynthesized = in.readInt();
        mEncodeType = in.readInt();
        mFrame = in.createByteArray();
        mTotalFrameLength = in.readInt();
        mPartStatus = in.readInt();
        mPartText = in.readString();
    }

    /**
     * Prints every byte of mFrame, so the output grows with the frame size.
     */
    @Override
    public String toString() {
        return "AudioInfo{" +
                "mPartStatus=" + mPartStatus +
                ", mPartText='" + mPartText + '\'' +
                ", mStatus=" + mStatus +
                ", mSlice=" + mSlice +
                ", mTotalTextLength=" + mTotalTextLength +
                ", mBeginPos=" + mBeginPos +
                ", mEndPos=" + mEndPos +
                ", mProgress=" + mProgress +
                ", mFrameLength=" + mFrameLength +
                ", mEncodeType=" + mEncodeType +
                ", mIsPreSynthesized=" + mIsPreSynthesized +
                ", mFrame=" + Arrays.toString(mFrame) +
                ", mTotalFrameLength=" + mTotalFrameLength +
                '}';
    }


    private static final Object poolLock = new Object();
    private static final LinkedList<AudioInfo> pool = new LinkedList<>();
    /**
     * Counts queued instances and changes only under poolLock, together with the queue; the queue
     * has no size limit here.
     */
    private static int poolCount = 0;// 当前池容量

    /**
     * Null input is ignored. Fields are zeroed or nulled, except mEncodeType, which becomes 1.
     * mProgress, mFrameLength, mPartStatus and mPartText keep their old values, so a caller of
     * obtion must set them. Recycling the same object twice queues it twice, and two obtion calls
     * could then hand it to two callers.
     */
    public static void recycle(AudioInfo audioInfo) {
        synchronized (poolLock) {
            if (audioInfo != null) {
                audioInfo.mStatus = 0;
                audioInfo.mSlice = 0;
                audioInfo.mTotalTextLength = 0;
                audioInfo.mBeginPos = 0;
                audioInfo.mEndPos = 0;
                audioInfo.mFrame = null;
                audioInfo.mEncodeType = 1;
                audioInfo.mIsPreSynthesized = 0;
                audioInfo.mTotalFrameLength = 0;
                if (pool.offer(audioInfo)) {
                    poolCount++;
                }
            }
        }
    }

    public void recycle() {
        recycle(this);
    }

    /**
     * The queue is first in, first out: after recycling a and then b, the next call returns a and
     * poolCount drops from 2 to 1. With an empty pool, a new object is made outside the lock.
     */
    public static AudioInfo obtion() {
        synchronized (poolLock) {
            if (poolCount > 0) {
                poolCount--;
                return pool.poll();
            }
        }
        return new AudioInfo();
    }
}
