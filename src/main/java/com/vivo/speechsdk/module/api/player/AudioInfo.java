/*
 * Plain IAudio record of start and end buffer and text indexes, a percent and a last flag.
 */
package com.vivo.speechsdk.module.api.player;

public class AudioInfo implements IAudio {

    public boolean mIsLast;

    /**
     * 开始帧
     */
    public int mStartBufferIndex;

    /**
     * 结束帧
     */
    public int mEndBufferIndex;

    public int mStartTextIndex;

    public int mEndTextIndex;

    public int mPercent;


}
