package com.torviria.widget.vgearseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.annotation.NonNull;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * The gear level of the seek bars (BaseAbsSeekbar, VAbsSeekbarNewStyle): tickCount levels spread
 * evenly over min..max, the progress each level stands for, the level the progress stands on,
 * each level's spoken description, and the tick, vibration and stick state the bars keep.
 */
public abstract class VBaseGearAdjuster extends VBaseSeekbar {
    protected int mTickCount;
    protected int[] mLevelProgress;
    protected int mCurrentTick;
    /** The size changed or the ticks were set: the level table is rebuilt before its next use. */
    protected boolean mRemeasure;
    /** The level table was rebuilt: the next tick draw puts the progress back on the current level. */
    protected boolean mRefreshTick;
    protected boolean fromKey;
    protected List<String> mTickContentDes;
    protected int mPreVibratorTick = -1;
    protected int mPreVibratorProgress = -1;
    protected boolean allowVibratorTick;
    /** Distance (px) within which a dragged thumb sticks to a level. */
    protected int mRealStickGap = SeekbarDrawableUtils.sixDp;

    public VBaseGearAdjuster(@NonNull Context context) {
        this(context, null);
    }

    public VBaseGearAdjuster(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VBaseGearAdjuster(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public VBaseGearAdjuster(@NonNull Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        if (mLevelProgress == null) {
            initLevelProgressRom13_5();
        }
    }

    abstract void onStartTrackingTouch();

    abstract void onStopTrackingTouch();

    protected abstract void drawSeekbarProgressbar(Canvas canvas);

    protected abstract void drawSeekbarThumb(Canvas canvas);

    /** Told of each progress change before the listener. */
    protected void vAbsSeekbarOnProgressChanged(int progress, boolean fromUser) {
    }

    /** The track (with its tick marks) and then the thumb over it. */
    @Override
    protected synchronized void onDraw(Canvas canvas) {
        drawSeekbarProgressbar(canvas);
        drawSeekbarThumb(canvas);
    }

    /**
     * Level i stands for min + i * (max - min) / (tickCount - 1), rounded; fewer than two ticks
     * give no levels.
     */
    protected void initLevelProgressRom13_5() {
        int count = mTickCount > 1 ? mTickCount : 0;
        int[] levels = new int[count];
        float step = count > 1 ? (getMax() - getMinCompat()) / (float) (count - 1) : 0f;
        for (int i = 0; i < count; i++) {
            levels[i] = Math.round(getMinCompat() + i * step);
        }
        mLevelProgress = levels;
        if (mCurrentTick >= count) {
            mCurrentTick = Math.max(0, count - 1);
        }
        mRemeasure = false;
        mRefreshTick = count > 0;
    }

    /** The level nearest to the progress, or -1 when there are no levels. */
    protected int getLevel(int progress) {
        if (mLevelProgress == null || mLevelProgress.length == 0) {
            return -1;
        }
        int level = 0;
        for (int i = 1; i < mLevelProgress.length; i++) {
            if (Math.abs(progress - mLevelProgress[i]) < Math.abs(progress - mLevelProgress[level])) {
                level = i;
            }
        }
        return level;
    }

    /** The progress of the level nearest to the progress; the progress itself when there are no levels. */
    protected int getLevelProgress(int progress) {
        int level = getLevel(progress);
        return level == -1 ? progress : mLevelProgress[level];
    }

    /**
     * A progress standing on a level makes that level current. The listener hears changes made by
     * the user, and others only when forced.
     */
    protected void onSeekbarProgressChanged(boolean fromUser, boolean force) {
        int progress = getProgress();
        int level = getLevel(progress);
        if (level != -1 && mLevelProgress[level] == progress) {
            mCurrentTick = level;
        }
        vAbsSeekbarOnProgressChanged(progress, fromUser);
        if ((fromUser || force) && mOnSeekBarChangeListener != null) {
            mOnSeekBarChangeListener.onProgressChanged(this, progress, fromUser);
        }
        onProgressRefresh();
    }

    @Override
    public int getTickCount() {
        return mTickCount;
    }

    @Override
    public void setTickContentDes(List<String> list) {
        mTickContentDes = list == null ? null : new ArrayList<>(list);
    }

    /** Accessibility services read the current level's description as the bar's state. */
    protected void setAccessibilityDelegate() {
        setAccessibilityDelegate(new AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                if (mTickContentDes != null && mCurrentTick >= 0 && mCurrentTick < mTickContentDes.size()) {
                    AccessibilityNodeInfoCompat.wrap(info).setStateDescription(mTickContentDes.get(mCurrentTick));
                }
            }
        });
    }
}
