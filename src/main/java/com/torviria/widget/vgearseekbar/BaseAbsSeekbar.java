/*
 * A horizontal seekbar base on VBaseGearAdjuster that snaps its progress to tick levels. Progress
 * set by touch, key or code goes through setProgressInternal, which calls setProgressRom13_5 to
 * round to the nearest entry of mLevelProgress and then repositions the stretched thumb. Drawing
 * paints the track shape and then the tick marks, and the tick pass first re-applies the current
 * tick's progress when mRefreshTick or mRemeasure is set. onMeasure and setTickCount set
 * mRemeasure, so the level table is rebuilt on the next snap while that flag stays set. Subclasses
 * supply the drag logic by overriding trackTouchEvent(MotionEvent, boolean), which is empty here.
 */
package com.torviria.widget.vgearseekbar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.ColorInt;

import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;

import java.util.HashMap;

public abstract class BaseAbsSeekbar extends VBaseGearAdjuster {
    protected static final String TAG = "BaseAbsSeekbar_6.0.2.4";
    protected ValueAnimator mThumbTransAnimator;
    protected float mTouchDownY;
    protected int mScaledTouchSlop;
    protected boolean mIsDragging;
    protected int animaDistance = 80;
    /**
     * Progress step applied per arrow, plus or minus key in onKeyDown.
     */
    protected int mKeyProgressIncrement = 1;
    protected boolean mIsTouchAbandoned = false;

    /**
     * Runs after the superclass constructor; tick marks are hidden only when
     * SeekbarDrawableUtils.overSeas is true and isShowProgress() returns true at that moment.
     */
    protected boolean mIsShowTickMark=!SeekbarDrawableUtils.overSeas||!isShowProgress();
    protected boolean mFollowSystemTalkback = true;
    protected float mTouchProgressOffset;
    protected float mTouchThumbOffset = 0f;

    public BaseAbsSeekbar(Context context) {
        this(context, null);
    }

    public BaseAbsSeekbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseAbsSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public BaseAbsSeekbar(Context context, AttributeSet attrs, int defStyleAttr,
                          int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // A non-positive minHeight left by the superclass is replaced by the dimension resource,
        // and that value becomes the starting currentHeight.
        int minHeight = this.minHeight;
        if (minHeight <= 0) {
            minHeight = mContext.getResources().getDimensionPixelSize(
                    R.dimen.vigour_seekbar_minHeight);
        }
        currentHeight=minHeight;
        this.minHeight = minHeight;
        setMinHeight(minHeight);
    }

    @Override
    void onStartTrackingTouch() {
        mIsDragging = true;
        if (mOnSeekBarChangeListener != null) {
            mOnSeekBarChangeListener.onStartTrackingTouch(this);
        }
    }


    @Override
    void onStopTrackingTouch() {
        mIsDragging = false;
        if (mOnSeekBarChangeListener != null) {
            mOnSeekBarChangeListener.onStopTrackingTouch(this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (isEnabled()) {
            int increment = mKeyProgressIncrement;
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_MINUS:
                    // Step backwards, then share the stepping below
                    increment = -increment;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_EQUALS:
                case KeyEvent.KEYCODE_PLUS:
                    // Marks the change as key-driven; in overseas mode setProgressRom13_5 then
                    // keeps the raw value and neither vibrates nor moves mCurrentTick.
                    fromKey = true;
                    if (isLayoutRtl()) {
                        increment = -increment;
                    }

                    if (setProgressInternal(getProgress() + increment, true, true)) {
                        onKeyChange();
                        return true;
                    }
                    break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        Drawable d = getCurrentDrawableCompat();
        // Thumb height is its intrinsic height plus an extra dimension, raised to at least
        // MIN_THUMB_HEIGHT + INCREMENTAL.
        int thumbHeight = mThumb == null ? 0 :
                mThumb.getIntrinsicHeight() + VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_seekbar_incremental);
        if (thumbHeight < MIN_THUMB_HEIGHT + INCREMENTAL) {
            thumbHeight = MIN_THUMB_HEIGHT + INCREMENTAL;
        }
        int dw = 0;
        int dh = 0;
        // With no progress drawable, both sizes stay 0, so only padding is measured and the thumb
        // floor is not applied.
        if (d != null) {

            dw = Math.max(getMinWidthCompat(), Math.min(getMaxWidthCompat(), d.getIntrinsicWidth()));

            dh = Math.max(thumbHeight, Math.max(getMinHeightCompat(), Math.min(getMaxHeightCompat(), d.getIntrinsicHeight())));
        }
        dw += getPaddingLeft() + getPaddingRight();
        dh += getPaddingTop() + getPaddingBottom();

        setMeasuredDimension(resolveSizeAndState(dw, widthMeasureSpec, 0),
                resolveSizeAndState(dh, heightMeasureSpec, 0));
        // Forces initLevelProgressRom13_5 to run at the next snap or tick draw, since the level
        // table may depend on the new size.
        mRemeasure = true;
    }

    /**
     * Tries to claim the user's drag motion, and requests disallowing any
     * ancestors from stealing events in the drag.
     */
    protected void attemptClaimDrag() {
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    /**
     * Order matters: the pressed state and thumb redraw come first, the listener hears the start
     * before the first position is tracked, and ancestors are blocked from intercepting last.
     */
    protected void startDrag(MotionEvent event) {
        setPressed(true);
        if (mThumb != null) {
            invalidate(mThumb.getBounds());
        }
        onStartTrackingTouch();
        trackTouchEvent(event);
        attemptClaimDrag();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Passes 0 to the reflection helper on every frame before the children are drawn.
        VReflectionUtils.setCanvasNightMode(canvas, 0);
        super.dispatchDraw(canvas);
    }

    protected void trackTouchEvent(MotionEvent event) {
        trackTouchEvent(event, false);
    }

    /**
     * Empty here; subclasses override it to turn touch positions into progress.
     */
    protected void trackTouchEvent(MotionEvent event, boolean anim) {
    }

    @Override
    public boolean isInScrollingContainer() {
        ViewParent p = getParent();
        while (p != null && p instanceof ViewGroup) {
            if (((ViewGroup) p).shouldDelayChildPressedState()) {
                return true;
            }
            p = p.getParent();
        }
        return false;
    }

    protected void setProgressRom13_5(int progress, boolean fromUser, boolean animate) {
        if (mLevelProgress == null || mRemeasure) {
            initLevelProgressRom13_5();
        }
        // With min 0, max 100 and 5 ticks the step is 25, so progress 60 gives 60 / 25 + 0.5 =
        // 2.9, truncated to level 2, and the stored progress of level 2 is applied.
        float step = (getMax() - getMinCompat()) / (float) (mTickCount - 1);
        int size = mTickCount;
        int lastLevel = mCurrentTick;
        int calculateLevel = (int) ((progress - getMinCompat()) / step + 0.5f);
        int level = calculateLevel;
        // Clamps the rounded level into 0 to mTickCount - 1, so out-of-range progress sticks to
        // the end ticks.
        if (level >= size - 1) {
            level = size - 1;
        } else if (level < 0) {
            level = 0;
        }
        // Vibration and the tick update happen only when the level changes, except for key input
        // in overseas mode.
        if (level != lastLevel && (!fromKey || !SeekbarDrawableUtils.overSeas)) {
            vibrate();
            mCurrentTick = level;
        }

        int lastProgress = mLevelProgress[level];
        progress = fromKey && SeekbarDrawableUtils.overSeas ? progress : lastProgress;
        setProgress(progress, animate);
        // The change callback fires even when the level is unchanged.
        onSeekbarProgressChanged(fromUser, isForceSeekbarChangeCallback);
    }

    /**
     * Re-applies the snapped progress of mCurrentTick without animation and as a non-user change;
     * fromKey is cleared so the value is snapped. Only mRefreshTick is cleared here.
     */
    protected void refreshTickLevel() {
        if (mRefreshTick || mRemeasure) {
            if (mLevelProgress == null || mRemeasure) {
                initLevelProgressRom13_5();
            }
            fromKey = false;
            setProgressInternal(mLevelProgress[mCurrentTick], false, false);
            mRefreshTick = false;
        }

    }

    @Override
    public void setTickCount(int tickCount) {
        VLogUtils.d(TAG, " setTickCount:" + tickCount);
        // Rebuilds the level table at once and refreshes the accessibility delegate so it reflects
        // the new tick count.
        mTickCount = tickCount;
        mRemeasure = true;
        initLevelProgressRom13_5();
        setAccessibilityDelegate();
    }

    @Override
    public int getCurrentTickLevel() {
        return mCurrentTick;
    }

    @Override
    protected void drawSeekbarProgressbar(Canvas canvas) {
        drawTrack(canvas);
    }

    @Override
    protected void drawSeekbarThumb(Canvas canvas) {
        drawThumb(canvas);
    }

    protected void drawTickMarks(Canvas canvas) {
        drawTickMarksRom13_5(canvas);
    }

    protected void drawTickMarksRom13_5(Canvas canvas) {
        if (mTickCount <= 0) {
            return;
        }
        refreshTickLevel();
        if(mIsShowTickMark) {
            // Marks are drawn only with at least three ticks.
            if (mTickMark != null && mTickCount - 1 > 1) {
                int w = mTickMark.getIntrinsicWidth();
                int h = mTickMark.getIntrinsicHeight();
                // A negative intrinsic size gives a half size of 1.
                int halfW = w >= 0 ? w / 2 : 1;
                int halfH = h >= 0 ? h / 2 : 1;
                mTickMark.setBounds(-halfW, -halfH, halfW, halfH);

                // Gap between mark centres; width 300, padding 10 on each side, a mark 8 wide and
                // 5 ticks give (300 - 20 - 8) / 4 = 68.
                float space = (float) (getWidth() - getPaddingLeft() - getPaddingRight() - w) / (mTickCount - 1);
                int saveCount = canvas.save();
                // Moves the origin to the centre of the first mark, vertically centred in the
                // view.
                canvas.translate(getPaddingLeft() + halfW, getHeight() / 2f);

                for (int i = 0; i < mTickCount; i++) {
                    // mTickMarkTintIndex is 1-based, so the mark at i = index - 1 is drawn with
                    // the tint drawable in place of the normal one.
                    if (mTickMarkTintIndex != -1 && i + 1 == mTickMarkTintIndex && mTintTickMark != null) {
                        ////滑块滑过点变色
                        mTintTickMark.setBounds(mTickMark.getBounds());
                        mTintTickMark.draw(canvas);
                        // The canvas moves after each mark except the last, so it ends on the last
                        // mark before being restored.
                        if (i != mTickCount - 1) {
                            canvas.translate(space, 0);
                        }
                    } else if (i == mTickCount - 1) {
                        mTickMark.draw(canvas);
                    } else {
                        mTickMark.draw(canvas);
                        canvas.translate(space, 0);
                    }
                }
                canvas.restoreToCount(saveCount);
            }
        }
    }

    protected void drawTrack(Canvas canvas) {
        // The track shape is drawn first so the tick marks appear on top of it.
        drawCircleRect(canvas);
        drawTickMarks(canvas);
    }

    @Override
    public boolean setProgressInternal(int progress, boolean fromUser, boolean animate) {
        return setProgressInternal(progress, fromUser, animate, isForceSeekbarChangeCallback);
    }

    @Override
    public boolean setProgressInternal(int progress, boolean fromUser, boolean animate, boolean isUpdateSeekBar) {
        // Always snaps through setProgressRom13_5, then moves the thumb with Integer.MIN_VALUE as
        // the top argument, where updateThumbAndTrackPos passes a computed top; it returns true in
        // every case.
        setProgressRom13_5(progress, fromUser, animate);
        setStretchThumbPos(getWidth(), getThumb(), getScale(), Integer.MIN_VALUE);
        return true;
    }

    protected Drawable getDefaultProgressDrawable(final @ColorInt int color) {
        Drawable icon = getResources().getDrawable(R.drawable.torviria_seekbar_level_horizontal_light_rom13_5);
        // Paint colours are updated on every call, whether or not a tint colour is given.
        updatePaintColor(Color.WHITE, VResUtils.getColor(mContext, R.color.torviria_seekbar_color_seekbar_background_rom13_5));
        // A colour other than -1 replaces the vector fill named GEARSEEKBAR_PROGRESS_ROM13_5.
        if (color != -1) {
            HashMap<String, Integer> colorMap = new HashMap<>();
            colorMap.put("GEARSEEKBAR_PROGRESS_ROM13_5", color);
            icon = SeekbarDrawableUtils.fillVectorFillColors(icon, colorMap);
        }
        int width = getResources().getDimensionPixelSize(R.dimen.seekbar_gear_width);
        // Corner radius is half the gear width dimension.
        return SeekbarDrawableUtils.createRoundedDrawable(mContext, icon, width / 2);
    }


    @Override
    protected void updateThumbAndTrackPos(int w, int h) {
        if (mThumb == null) {
            return;
        }
        super.updateThumbAndTrackPos(w, h);
        final int paddedHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        final Drawable trackDrawable = getCurrentDrawableCompat();
        final Drawable thumbDrawable = mThumb;
        // The track is no taller than the maximum height and the padded height.
        final int trackHeight = Math.min(getMaxHeightCompat(), paddedHeight);
        // A nonzero mCurrentThumbHeight overrides the thumb's intrinsic height.
        final int thumbHeight = mCurrentThumbHeight == 0 ? thumbDrawable == null ? 0 : thumbDrawable.getIntrinsicHeight() : mCurrentThumbHeight;
        int trackTop, thumbTop;
        // The taller item is centred and the shorter one is centred inside it; with padded height
        // 40, track 4 and thumb 20, the thumb top is 10 and the track top is 10 + 8 = 18.
        if (thumbHeight > trackHeight) {
            thumbTop = (paddedHeight - thumbHeight) / 2;
            trackTop = thumbTop + ((thumbHeight - trackHeight) / 2);
        } else {
            trackTop = (paddedHeight - trackHeight) / 2;
            thumbTop = trackTop + ((trackHeight - thumbHeight) / 2);
        }
        // Apply offset to whichever item is taller.
        if (trackDrawable != null) {
            // The track starts at x 0 and spans the width between start and end padding.
            trackDrawable.setBounds(0, trackTop, w - getPaddingEnd() - getPaddingStart(), trackTop + trackHeight);
        }
        if (thumbDrawable != null) {
            setStretchThumbPos(w, thumbDrawable, getScale(), thumbTop);
        }
    }

    @Override
    public void setFollowSystemTalkback(boolean followSystemTalkback) {
        mFollowSystemTalkback = followSystemTalkback;
    }
}
