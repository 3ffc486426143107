/*
 * An abstract seek bar base class that turns touches, key presses and accessibility actions into
 * progress values, can snap those values to tick positions, and shows a floating value toast that
 * follows the thumb. Touch input goes from onTouchEvent through startDrag and trackTouchEvent.
 * trackTouchEvent maps the x coordinate to a float progress and passes it to
 * trackTouchSetProgress, which either animates to the target on a tap or sets it directly while
 * dragging. Both paths end in setProgressInternal, which notifies the change listener. In
 * calculate mode 2, the public getProgress and setProgress convert between the stored internal
 * progress and a remapped range. triggerToast shows or moves the toast, and a Handler-posted
 * runnable hides it mToastDelayTime milliseconds after the last update unless a finger is still
 * down.
 */
package com.torviria.widget.vgearseekbar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.PathInterpolator;
import android.widget.SeekBar;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VStringUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.VViewUtils;

public abstract class BaseVigourSeekbar extends VSeekbarColorEffect {
    private final static String TAG = "BaseVigourSeekbar_6.0.2.4";

    /**
     * True while the toast's dismiss animation runs, so dismissToastViewAnim does not start a
     * second one; cleared when that animation ends or when a show animation begins.
     */
    protected boolean dismissAnimating;
    /**
     * Target of the current tap animation. The animator listeners read this field instead of
     * capturing a value, so a new tap can reuse the same animator after rewriting it.
     */
    private float finalProgress;
    /**
     * True once a horizontal move passes the touch slop. It is also set briefly around the
     * tap-seek in ACTION_UP so trackTouchEvent treats that tap like a drag.
     */
    protected boolean mIsDragging;
    /**
     * Slop in pixels: vertical motion beyond it abandons the gesture, and horizontal motion beyond
     * it starts a drag.
     */
    protected int mScaledTouchSlop;
    /**
     * Snap radius in progress units, recomputed on every getTickProgress call from the track width
     * and a dp distance.
     */
    protected int mStickProgressGap;
    /**
     * Tick positions in internal progress units, reverse-mapped in mode 2. Null means no tick
     * drawing and no snapping.
     */
    protected int[] mTickProgress;
    @Deprecated
    protected SeekbarMarkerL mToastListener;
    /**
     * Y of ACTION_DOWN, compared with later moves to detect a vertical scroll.
     */
    protected float mTouchDownY;
    /**
     * Added to the computed progress only when the touch lies inside the padded track.
     */
    protected float mTouchProgressOffset;
    protected PathInterpolator mTranslateInterpolator;
    protected int oldOrientation;
    protected SeekbarMarkerK onCommonToastListener;
    @Deprecated
    protected SeekbarMarker onToastListener;
    /**
     * Tap animator, created on the first animated tap and reused afterwards with new start and end
     * values.
     */
    protected ValueAnimator translateAnimator;
    protected int translate_anim_time;
    protected boolean isHover = false;
    /**
     * Output flag of the last getTickProgress call: true when the value snapped onto a tick. It
     * decides whether a vibration fires.
     */
    protected boolean allowStickTo = false;
    /**
     * Guards startStickAnimation so only one stick animation runs at a time.
     */
    protected boolean isStickAnimRunning = false;
    /**
     * Progress step for D-pad and plus or minus keys; setMin may raise it so the range spans about
     * 20 steps.
     */
    protected int mKeyProgressIncrement = 1;
    /**
     * Previous drag x, used by getTickProgress to tell the drag direction; -10000 serves as the
     * no-position value, as it does for mMovingX.
     */
    protected float mLastMovingX = -10000;
    /**
     * Set when a gesture turns into a vertical scroll; the following UP or CANCEL clears it and
     * returns false without moving progress.
     */
    protected boolean mIsTouchAbandoned = false;
    /**
     * Fraction added to the touch ratio inside the track before it is scaled to progress.
     */
    protected float mTouchThumbOffset = 0;
    protected boolean clickAnimEnable = true;
    protected boolean mRefreshTick = false;
    protected boolean enableStick = true;
    /**
     * When true, accessibility events pass through unchanged and the custom percentage
     * announcements are skipped.
     */
    protected boolean mFollowSystemTalkback = true;
    /**
     * Lower floor for touch progress, toast position and accessibility scrolling, applied only
     * while mNeedSetMinSlidingValue is true.
     */
    protected int minSlidingValue = 0;
    protected boolean mNeedSetMinSlidingValue = false;
    protected boolean mProgressChangeImmediately = false;
    protected boolean mAllowRefreshColorWhenAttach = false;
    /**
     * Milliseconds after the last toast show or update before DelayedToastRunnable hides it.
     */
    protected long mToastDelayTime = 700;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * constructs the view.
     */
    protected Handler mDelayHandler = new Handler();
    protected DelayedToastRunnable mDelayedToast = new DelayedToastRunnable();
    /**
     * When not following system TalkBack, the minimum gap in milliseconds between content-changed
     * events. Values above 500 also enable touch timestamps and announcements.
     */
    private long accessibilityUpdateTime = 500;
    private long lastSendEventTime = 0;
    /**
     * Time of a touch-down while touch exploration is active; accMovDiff holds the time elapsed
     * since then and is compared against 1500 ms.
     */
    private long lastAccMoveTime = 0;
    private long accMovDiff = 0;
    protected boolean isTouchMoving = false;
    /**
     * Tinted tick drawables built in changeTickMarkColor for subclasses to draw in
     * drawTintTickMark.
     */
    protected Drawable mSystemTintTickMark = null;
    protected Drawable mSystemTintHighlightTickMark = null;

    protected abstract void vigourSeekbarProgressChange(int progress, boolean fromUser);

    public BaseVigourSeekbar(Context context) {
        super(context);
    }

    public BaseVigourSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseVigourSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BaseVigourSeekbar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * 设置不关联系统无障碍的TalkBack，默认为true（关联）。
     * @param follow Set True to Follow System TalkBack,otherwise false.
     * */
    @Override
    public void setFollowSystemTalkback(boolean follow) {
        VLogUtils.d(TAG, " setFollowSystemTalkback:" + follow);
        // Read live by the accessibility delegate, isAccessibilityEnable and startAccessibility,
        // so a change takes effect on the next event.
        mFollowSystemTalkback = follow;
    }

    public void setAccessibilityUpdateTime(long time) {
        // Besides storing the interval, this installs a new delegate, so calling it also turns on
        // the custom accessibility handling.
        accessibilityUpdateTime = time;
        setAccessibilityDelegate();
    }

    /**
     * Records the time of a user-driven change during touch, so the delegate suppresses
     * content-changed events for the next accessibilityUpdateTime milliseconds. It does nothing
     * when the interval is 500 ms or less.
     */
    protected void setAccessibilityUpdateTime(boolean fromUser) {
        if (accessibilityUpdateTime <= 500) {
            return;
        }
        if (fromUser && mIsTouching) {
            lastSendEventTime = System.currentTimeMillis();
        }
    }

    /**
     * 设置换算模式
     */
    @Override
    public void setCalculateMode(int mode) {
        VLogUtils.d(TAG + " setCalculateMode mode:" + mode);
        mCalculateMode = mode;
    }

    @Override
    public synchronized int getProgress() {
        // Mode 2 converts the stored internal value into the remapped range; other modes return it
        // unchanged.
        if (mCalculateMode == 2) {
            return getMappingProgress(getProgressInternal());
        }
        return getProgressInternal();
    }

    @Override
    public synchronized void setProgress(int progress) {
        // Mode 2 converts the caller's remapped value back to internal units before storing it.
        if (mCalculateMode == 2) {
            super.setProgress(getReverseMappingProgress(progress));
        } else {
            super.setProgress(progress);
        }
    }

    @Override
    public void setProgress(int progress, boolean animate) {
        if (mCalculateMode == 2) {
            super.setProgress(getReverseMappingProgress(progress), animate);
        } else {
            super.setProgress(progress, animate);
        }
    }

    /**
     * Inverse of getMappingProgress: linearly maps the range from getRealMin() to max onto the
     * range from getMinCompat() to max. Example: min 0, realMin 20, max 100, input 60 gives 0 +
     * 100 * (40 / 80) = 50.
     */
    public int getReverseMappingProgress(float mapProgress) {
        int max = getMax();
        int maxValue = getRealMin();
        int minValue = getMinCompat();
        return Math.round(minValue + (max - minValue) * ((mapProgress - maxValue) / (max - maxValue)));
    }

    /**
     * Linearly maps the range from getMinCompat() to max onto the range from getRealMin() to max.
     * Example: min 0, realMin 20, max 100, input 50 gives 20 + 80 * 0.5 = 60, which round-trips
     * with the reverse mapping.
     */
    public int getMappingProgress(float mapProgress) {
        int max = getMax();
        int maxValue = getRealMin();
        return Math.round(maxValue + (max - maxValue) * ((mapProgress - getMinCompat()) / (max - getMinCompat())));
    }

    /**
     * Runs mToastDelayTime after the last show or update and hides the toast unless a finger is
     * still down; in that case the toast stays until the next reschedule or dismissToast.
     */
    private class DelayedToastRunnable implements Runnable {
        @Override
        public void run() {
            // The toast is hosted either as a view in the root, hidden with an animation, or in a
            // popup window, dismissed directly.
            if (isToastRootView()) {
                if (!mIsTouching) {
                    dismissToastViewAnim();
                }
            } else {
                if (mToastWindow != null && mToastWindow.isShowing() && !mIsTouching) {
                    mToastWindow.dismiss();
                }
            }
        }
    }

    @Override
    protected boolean verifyDrawable(@NonNull Drawable drawable) {
        // Accepts mThumb as one of this view's drawables, so its invalidations redraw the view.
        return drawable == mThumb || super.verifyDrawable(drawable);
    }

    private void drawTrack(Canvas canvas) {
        drawCircleRect(canvas);
    }

    /**
     * Draws one mark per tick by translating the canvas from tick to tick. Example: a 300 px track
     * with no padding, range 0 to 100, ticks {0, 50, 100} and a 10 px mark: spacing is 3 px, so
     * the marks land at 5, 155, and 305 - 10 = 295.
     */
    protected void drawTickMarks(Canvas canvas) {
        if (mTickProgress == null) {
            return;
        }
        if (mTickMark != null) {
            if (mRefreshTick) {
                mRefreshTick = false;
            }
            //刻度适配夜间
            VReflectionUtils.setCanvasNightMode(canvas, 0);
            final int count = mTickProgress.length;
            if (count > 0) {
                final int w = mTickMark.getIntrinsicWidth();
                final int h = mTickMark.getIntrinsicHeight();
                // A negative intrinsic size falls back to a 1 px half extent. Bounds are centred
                // on the origin, so each translation places the mark's centre.
                final int halfW = w >= 0 ? w / 2 : 1;
                final int halfH = h >= 0 ? h / 2 : 1;
                mTickMark.setBounds(-halfW, -halfH, halfW, halfH);

                // Pixels per progress unit across the padded width.
                final float spacing = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float)(getMax() - getMinCompat());
                final int saveCount = canvas.save();
                final int offsetY = (int)((getHeight() - getPaddingTop() - getPaddingBottom()) / 2.0f);
                // Starting at paddingLeft plus half the mark width keeps a mark at the minimum
                // from being clipped at the left edge.
                canvas.translate(getPaddingLeft() + halfW, offsetY);
                // 设置刻度初始位置
                canvas.translate((mTickProgress[0] - getMinCompat()) * spacing, 0);

                for (int i = 0; i < count; i++) {
                    // The last tick is drawn without a following translation.
                    if (i == count - 1) {
                        if (mTickProgress[i] == getMax()) {
                            // A tick exactly at max is pulled back by a full mark width so it
                            // stays inside the track's end.
                            canvas.translate(-w, 0.0f);
                        }
                        // With the overSeas flag, each index goes to drawTintTickMark, which a
                        // subclass can use to pick per-tick tinted drawables.
                        if (SeekbarDrawableUtils.overSeas) {
                            drawTintTickMark(i, canvas);
                        } else {
                            mTickMark.draw(canvas);
                        }
                    } else {
                        if (SeekbarDrawableUtils.overSeas) {
                            drawTintTickMark(i, canvas);
                        } else {
                            mTickMark.draw(canvas);
                        }
                        // Moves by the progress gap to the next tick times the spacing.
                        canvas.translate((mTickProgress[i + 1] - mTickProgress[i]) * spacing, 0.0f);
                    }
                }
                // Restores the state saved before the translations so the thumb drawing is not
                // offset.
                canvas.restoreToCount(saveCount);
            }
        }
    }

    /**
     * Draws nothing here, so in overSeas mode no tick marks appear unless a subclass overrides
     * this.
     */
    protected void drawTintTickMark(int position, Canvas canvas) {

    }

    @Override
    protected void drawSeekbarProgressbar(Canvas canvas) {
        // Track first, then ticks, so the marks sit on top of the track.
        drawTrack(canvas);
        drawTickMarks(canvas);
    }

    @Override
    protected void drawSeekbarThumb(Canvas canvas) {
        drawThumb(canvas);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = getCurrentDrawableCompat();
        if (!isProgressInThumbCenter) {
            //正常布局
            setPadding(0, getPaddingTop(), 0, getPaddingBottom());
        } else {
            // 缩进居中布局
            setPadding(DEFAULT_PADDING_START_END, getPaddingTop(), DEFAULT_PADDING_START_END, getPaddingBottom());
        }
        int trackThumbMinHeight = mThumb == null ? 0 : mThumb.getIntrinsicHeight() + VResUtils.dp2Px(2);
        trackThumbMinHeight = trackThumbMinHeight < MIN_THUMB_HEIGHT ? MIN_THUMB_HEIGHT : trackThumbMinHeight;
        int dw = 0;
        int dh = 0;
        // Without a current drawable, the content size stays 0 and only padding is measured.
        if (d != null) {
            dw = Math.max(getMinWidthCompat(), Math.min(getMaxWidthCompat(), d.getIntrinsicWidth()));
            dh = Math.max(trackThumbMinHeight, Math.max(getMinHeightCompat(), Math.min(getMaxHeightCompat(), d.getIntrinsicHeight())));
        }

        dw += getPaddingLeft() + getPaddingRight();
        dh += getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSizeAndState(dw, widthMeasureSpec, 0), resolveSizeAndState(dh, heightMeasureSpec, 0));
    }

    /*package*/void onProgressChanged(int progress, int preProgress, boolean fromUser, boolean force) {
        if (progress != preProgress || force) {
            if (mCalculateMode == 2) {
                progress = getMappingProgress(progress);
            }
            if (mOnSeekBarChangeListener != null) {
                mOnSeekBarChangeListener.onProgressChanged(this, progress, fromUser);
            }
        }
    }

    /*package*/void onStartTrackingTouch() {
        if (mOnSeekBarChangeListener != null) {
            mOnSeekBarChangeListener.onStartTrackingTouch(this);
        }
    }

    /*package*/void onStopTrackingTouch() {
        if (mOnSeekBarChangeListener != null) {
            mOnSeekBarChangeListener.onStopTrackingTouch(this);
        }
    }

    @Override
    public synchronized void setMin(int min) {
        // Only mode 0 passes the minimum to the superclass setter, but mMin is updated in every
        // mode.
        if (mCalculateMode == 0) {
            super.setMin(min);
        }
        if (SeekbarDrawableUtils.overSeas) {
            int range = getMax() - getMinCompat();
            // Keeps key steps to about 20 across the range; the zero check avoids dividing by
            // zero. Example: range 1000 with increment 1 gives 1000 > 20, so the increment becomes
            // round(50.0) = 50.
            if (mKeyProgressIncrement == 0 || range / mKeyProgressIncrement > 20) {
                setKeyProgressIncrement(Math.max(1, Math.round(range / 20.0f)));
            }
        }
        mMin = min;
        // While the floor is enabled it follows every new minimum, replacing any value from
        // setMinSlidingValue.
        if (mNeedSetMinSlidingValue) {
            minSlidingValue = min;
        }
    }

    /**
     * 设置加载临时进度“minSliding”的值。
     * @param minSlidingValue 临时进度值
     * */
    @Override
    public void setMinSlidingValue(int minSlidingValue) {
        VLogUtils.d(TAG + " setMinSlidingValue value:" + minSlidingValue);
        this.minSlidingValue = minSlidingValue;
    }

    /**
     * 指示是否需要加载“minSliding”功能。
     * @param needSetMinSlidingValue true为需要加载。
     * */
    @Override
    public void setNeedMinSlidingValue(boolean needSetMinSlidingValue) {
        VLogUtils.d(TAG + " setNeedMinSlidingValue needMinSlidingValue:" + needSetMinSlidingValue);
        // Once enabled, a later setMin call overwrites the floor with the new minimum.
        mNeedSetMinSlidingValue = needSetMinSlidingValue;
    }

    /**
     * 设置是否启动点击滑动动画。
     * */
    @Override
    public void enableClickAnim(boolean enable) {
        VLogUtils.d(TAG + " enableClickAnim enable:" + enable);
        // Read by trackTouchSetProgress: true makes a tap animate to its target, false makes it
        // jump.
        clickAnimEnable = enable;
    }

    /**
     * 是否开启吸附功能。
     * */
    @Override
    public void enableStick(boolean enable) {
        // When false, getTickProgress returns raw values, so taps and drags never snap or vibrate.
        enableStick = enable;
    }

    /**
     * 设置加载多档位功能。
     * @param enable true为需要加载。
     */
    @Override
    public void enableStrengthRound(boolean enable) {
        VLogUtils.d(TAG + " enableStrengthRound enable:" + enable);
        strengthRoundEnable = enable;
    }

    @Override
    public boolean setProgressInternal(int progress, boolean fromUser, boolean animate,
                                                       boolean force) {
        // Read before storing so the change test compares against the previous value.
        final int oldProgress = getProgressInternal();
        setProgressInner(progress, animate);

        setStretchThumbPos(getWidth(), getThumb(), getScale(), Integer.MIN_VALUE);

        if (progress != oldProgress || force) {
            // Mapping happens after the change test, so that test stays in internal units.
            if (mCalculateMode == 2) {
                progress = getMappingProgress(progress);
            }
            if (null != mOnSeekBarChangeListener) {
                mOnSeekBarChangeListener.onProgressChanged(this, progress - setMinValue,
                    fromUser);
            }
            VLogUtils.d(TAG + " setProgressInternal mOnSeekBarChangeListener.onProgressChanged fromUser:" + fromUser);

            //broadcast accessibility when fromuser
            setAccessibilityUpdateTime(fromUser);
        }
        return true;
    }

    @Override
    public boolean setProgressInternal(int progress, boolean fromUser, boolean animate) {
        // The three-argument form never forces a callback.
        return setProgressInternal(progress, fromUser, animate, false);
    }

    /**
     * Silent update used by animation frames: no listener call and no accessibility stamp, so
     * listeners see only the committed final value.
     */
    protected boolean setProgressInternal(int progress, boolean animate) {
        setProgressInner(progress, animate);
        setStretchThumbPos(getWidth(), getThumb(), getScale(), Integer.MIN_VALUE);
        return true;
    }

    @Override
    public boolean setProgressInternalThroughMode(int progress, boolean fromUser, boolean animate, boolean force) {
        final int oldProgress = getProgressInternal();
        int newProgress = progress + setMinValue;
        setProgress(newProgress, animate);
        setStretchThumbPos(getWidth(), getThumb(), getScale(), Integer.MIN_VALUE);
        onProgressChanged(newProgress - setMinValue, oldProgress, fromUser, force);
        return true;
    }

    @Override
    public void setToastListener(SeekbarMarkerK l) {
        if (SeekbarDrawableUtils.overSeas && !isOverSeas6()) {
            VLogUtils.d(TAG, " setToastListener is OverSeas but is not OverSeas6 return");
            return;
        }
        setToastMinWidth();
    }

    @Override
    @Deprecated
    public void setToastListener(SeekbarMarkerL l) {
        if (SeekbarDrawableUtils.overSeas && !isOverSeas6()) {
            VLogUtils.d(TAG, " setToastListener is OverSeas but is not OverSeas6 return");
            return;
        }
        setToastMinWidth();
    }

    @Override
    public void setToastListener(SeekbarMarker l) {
        if (SeekbarDrawableUtils.overSeas && !isOverSeas6()) {
            VLogUtils.d(TAG, " setToastListener is OverSeas but is not OverSeas6 return");
            return;
        }
        setToastMinWidth();
    }

    /**
     * Stops a scrolling parent from intercepting the rest of the gesture; the null check covers a
     * detached view.
     */
    private void attemptClaimDrag() {
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    /**
     * The pressed state and thumb redraw come first, and mIsDragging is set before the start
     * callback and the first tracking, so that step already counts as a drag. The parent is
     * claimed last.
     */
    private void startDrag(MotionEvent event) {
        setPressed(true);

        if (mThumb != null) {
            invalidate(mThumb.getBounds());
        }

        mIsDragging = true;
        onStartTrackingTouch();
        trackTouchEvent(event, false);
        attemptClaimDrag();
    }

    /**
     * Calls the superclass setter directly, bypassing this class's mode-2 override, so the value
     * stays in internal units.
     */
    private synchronized void setProgressInner(int progress, boolean animate) {
        super.setProgress(progress, animate);
    }

    private void showToastViewAnim(int[] toastLocation) {
        if (isToastEnabled && mToastView != null && isToastRootView()) {
            // Cleared so a dismiss requested after this show can animate again.
            dismissAnimating = false;
            Animation showAnimation = AnimationUtils.loadAnimation(mContext, R.anim.torviria_seekbar_popup_view_show_rom14_0);
            showAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // Position is applied when the animation starts, so the toast appears at the
                    // new location rather than the previous one.
                    resetToastParam(toastLocation);
                    mToastView.setVisibility(VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mToastView.setVisibility(VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            mToastView.startAnimation(showAnimation);
        }
    }

    /**
     * Three paths: an animated tap, an instant tap, or a drag step. Each path ends in
     * setProgressInternal with fromUser true.
     */
    private void trackTouchSetProgress(boolean isClick, float progress) {
        if (isClick) {
            //Click (including Long press)
            if (clickAnimEnable) {
                // Read before ending any running animation, so the new animation starts from the
                // value drawn mid-flight.
                float initProgress = getProgressInternal();
                // Ending it early runs onAnimationEnd once, which commits the old target and sends
                // a stop callback before the new animation begins.
                if (translateAnimator != null && translateAnimator.isRunning()) {
                    translateAnimator.end();
                }
                // Snaps with the wide tap radius when ticks exist.
                finalProgress = (mTickProgress != null && mTickProgress.length > 0) ? getTickProgress(progress, true) : progress;
                if (translateAnimator == null) {
                    VLogUtils.i(TAG, "initProgress :" + initProgress + " finalProgress:" + finalProgress);
                    translateAnimator = ValueAnimator.ofFloat(initProgress, finalProgress);
                    translateAnimator.setInterpolator(mTranslateInterpolator);
                    translateAnimator.setDuration(translate_anim_time);
                    translateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float value = (float) animation.getAnimatedValue();
                            // Frames update silently and move the toast with the thumb, while the
                            // toast text shows the rounded target.
                            setProgressInternal(Math.round(value), false);
                            triggerToast(Math.round(finalProgress), Math.round(value));
                        }
                    });
                    translateAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            // Forced, because the silent frames already stored the value; without
                            // force, an unchanged value would skip the listener's final callback.
                            setProgressInternal(Math.round(finalProgress), true, false, true);
                            // Vibrates only when the tap snapped onto a tick.
                            if (allowStickTo && enableVibrator) {
                                vibrate();
                            }
                            onStopTrackingTouch();
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            super.onAnimationCancel(animation);
                            // A cancelled animation still commits the target and ends tracking,
                            // but does not vibrate.
                            setProgressInternal(Math.round(finalProgress), true, false, true);
                            onStopTrackingTouch();
                        }
                    });
                } else {
                    VLogUtils.i(TAG, "initProgress else:" + initProgress + " finalProgress:" + finalProgress);
                    translateAnimator.setFloatValues(initProgress, finalProgress);
                }
                // Shows the toast at the start value with the target text before the animation
                // runs.
                triggerToast(Math.round(finalProgress), Math.round(initProgress));
                if (translateAnimator != null) {
                    translateAnimator.start();
                }

            } else {
                // Without animation, the value snaps, is stored and tracking stops immediately,
                // because no animator will call onStopTrackingTouch.
                float newProgress = (mTickProgress != null && mTickProgress.length > 0) ? getTickProgress(progress, true) : progress;
                setProgressInternal(Math.round(newProgress), true, false, false);
                onStopTrackingTouch();
            }
        } else {
            // Drags use the narrow, direction-aware snap radius and vibrate only when a snap moves
            // the value away from the current progress.
            float newProgress = (mTickProgress != null && mTickProgress.length > 0) ? getTickProgress(progress, false) : progress;
            if (allowStickTo && newProgress != getProgress() && enableVibrator && mVibrator != null) {
                vibrate();
            }
            setProgressInternal(Math.round(newProgress), true, false, false);
        }
    }

    @Override
    public void setTickProgress(int[] tickProgress) {
        if (SeekbarDrawableUtils.overSeas && !isOverSeas6()) {
            VLogUtils.d(TAG, " setTickProgress isOverSeas and not is OverSeas6 return");
            return;
        }
        if (mCalculateMode == 2) {
            if (tickProgress != null && tickProgress.length > 0) {
                mTickProgress = new int[tickProgress.length];
                for (int i = 0; i < tickProgress.length; i++) {
                    mTickProgress[i] = getReverseMappingProgress(tickProgress[i]);
                }
            }
        } else {
            mTickProgress = tickProgress;
        }
        // Flags a tick refresh for the next drawTickMarks call.
        mRefreshTick = true;
        //刻度振动初始化
        if (tickProgress != null && tickProgress.length > 0) {
            // The vibrator service is fetched once, and only when ticks are set.
            if (mVibrator == null) {
                mVibrator = (Vibrator) getContext().getSystemService(Vibrator.class);
            }
        }
        invalidate();
    }

    @Override
    public void enableToast(boolean enable) {
        isToastEnabled = enable;
    }

    @Override
    public void setToastColor(@ColorInt int color) {
        // The colour is always recorded, even when it is not applied now.
        isSetToastColor = true;
        mToastBgColor = color;

        boolean isEnable = false;
        int primaryColor = -1;
        if (SeekbarDrawableUtils.overSeas) {
            isEnable = VThemeIconUtils.isMyDynamicColorEnable(mContext);
            primaryColor = VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_PRIMARY, VThemeIconUtils.MY_INDEX_40);
        } else {
            isEnable = VThemeIconUtils.isSystemColorModeEnable();
            primaryColor = VThemeIconUtils.getSystemPrimaryColor();
        }
        // Applies the colour only when system or dynamic colour is not in effect; all three
        // conditions must hold to skip it, and -1 means no primary colour.
        boolean enableSystemColor = isFollowSystemColor && isEnable && primaryColor != -1;
        if (enableSystemColor) {
            return;
        } else {
            changeToastColor(color, false);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (isEnabled()) {
            int increment = mKeyProgressIncrement;
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_MINUS:
                    increment = -increment;
                    // fall through
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_PLUS:
                case KeyEvent.KEYCODE_EQUALS:
                    increment = isLayoutRtl() ? -increment : increment;
                    if (setProgressInternal(getProgressInternal() + increment, true, true)) {
                        onKeyChange();
                        return true;
                    }
                    break;
                default:
                    break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isEnabled() && mTouchable) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Returning false on DOWN means the rest of this gesture is not delivered to
                    // the view.
                    if (!isDownInSeekbar(event)) {
                        return false;
                    }
                    // Start time for the accessibility long-touch check in ACTION_MOVE and
                    // ACTION_UP.
                    if (isAccessibilityEnable()) {
                        lastAccMoveTime = System.currentTimeMillis();
                    }
                    stretchDownTime = System.currentTimeMillis();
                    mIsTouching = true;
                    isFirstTouch = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    initSeekbarBound();
                    mTouchDownX = event.getX();
                    mTouchDownY = event.getY();
                    // Hit test against the thumb centre: a touch within mCurrentThumbHeight starts
                    // the press effect and the toast before any drag. In mirrored RTL, the
                    // distance is measured from the right.
                    int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
                    if (isLayoutRtl() && mMirrorForRtl) {
                        if (Math.abs(mTouchDownX - getPaddingRight() - viewWidth + currentThumbPosition) <= mCurrentThumbHeight) {
                            startStrengthenAnim();
                            triggerToast(-1, -1);
                        }
                    } else {
                        if (Math.abs(mTouchDownX - getPaddingLeft() - currentThumbPosition) <= mCurrentThumbHeight) {
                            startStrengthenAnim();
                            triggerToast(-1, -1);
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    getParent().requestDisallowInterceptTouchEvent(true);
                    // Once dragging, each move updates progress, toast and stretch from mMovingX.
                    if (mIsDragging) {
                        mMovingX = event.getX();
                        trackTouchEvent(event, false);
                        triggerToast(-1, -1);
                        trackStretchEvent(event);
                    } else {
                        final float x = event.getX();
                        final float y = event.getY();
                        // Vertical motion beyond the slop, or above the top edge, hands the
                        // gesture back to the parent unless the press effect already started.
                        if ((Math.abs(y - mTouchDownY) > mScaledTouchSlop || y < 0) && !startStrengthenAnim) {
                            getParent().requestDisallowInterceptTouchEvent(false);
                            mIsTouchAbandoned = true;
                            return false;
                        }

                        // Horizontal motion beyond the slop starts the drag, starting the press
                        // effect first if the thumb was not hit.
                        if (!mIsTouchAbandoned && Math.abs(x - mTouchDownX) > mScaledTouchSlop) {
                            if (!startStrengthenAnim) {
                                startStrengthenAnim();
                            }
                            triggerToast(-1, -1);
                            startDrag(event);
                            setAccessibilityUpdateTime(true);
                            isTouchMoving = true;
                        }
                    }
                    // After more than 1500 ms since touch-down, every move refreshes progress;
                    // before that, moves only update the elapsed time.
                    if (isAccessibilityEnable()){
                        if (accMovDiff > 1500) {
                            onProgressRefresh();
                        } else {
                            accMovDiff = System.currentTimeMillis() - lastAccMoveTime;
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // Resets the sentinel so triggerToast stops clamping to a finger position.
                    mMovingX = -10000;
                    mIsTouching = false;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    if (mIsTouchAbandoned) {
                        mIsTouchAbandoned = false;
                        return false;
                    }
                    // Tracks the final position before the stop callback so listeners see the
                    // release value.
                    if (mIsDragging) {
                        trackTouchEvent(event, false);
                        mIsDragging = false;
                        onStopTrackingTouch();
                        setPressed(false);
                    } else {
                        // Touch up when we never crossed the touch slop threshold should
                        // be interpreted as a tap-seek to that location.
                        mIsDragging = true;
                        trackTouchEvent(event, !startStrengthenAnim);
                        mIsDragging = false;
                        if (startStrengthenAnim) onStopTrackingTouch();
                    }
                    // Only gestures that started the press effect hide the toast here; other taps
                    // leave it to DelayedToastRunnable.
                    boolean prepareDisMissToast = startStrengthenAnim;
                    startStretchShrinkAnim();
                    triggerToast(-1, -1);
                    if (prepareDisMissToast) {
                        dismissToast();
                    }
                    // A touch shorter than 1500 ms announces the percentage at release.
                    if (accMovDiff < 1500 && isAccessibilityEnable()) {
                        startAccessibility(true);
                    }
                    accMovDiff = 0;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // Cancel ends tracking without a final position, so the progress stays where
                    // the last move left it.
                    isTouchMoving = false;
                    mMovingX = -10000;
                    mIsTouching = false;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    if (mIsTouchAbandoned) {
                        mIsTouchAbandoned = false;
                        return false;
                    }
                    if (mIsDragging) {
                        mIsDragging = false;
                        onStopTrackingTouch();
                        setPressed(false);
                    }
                    boolean prepareDismissToast = startStrengthenAnim;
                    startStretchShrinkAnim();
                    triggerToast(-1, -1);
                    if (prepareDismissToast) {
                        dismissToast();
                    }
                    break;
            }
            // Handled actions still go to the superclass, and its result is returned.
            return super.onTouchEvent(event);
        }
        return false;
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // A hidden view would otherwise leave its toast floating.
        if (visibility == View.GONE || visibility == View.INVISIBLE) {
            dismissToast();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        // Losing window focus hides the toast.
        if (!hasWindowFocus) {
            dismissToast();
        }
    }

    /**
     * Snaps a raw progress onto a tick when it lies within the snap radius. The radius converts 10
     * dp for taps or 2 dp for drags into progress units. Example: range 100, 400 px track, 30 px
     * for 10 dp gives round(100 * 30 / 400) = 8.
     */
    protected float getTickProgress(float originX, boolean clickAction) {
        int tempStart = 0;
        int direction = 0;
        // Reset on every call so a snap from an earlier step cannot trigger a vibration.
        allowStickTo = false;
        if (mTickProgress == null) {
            return originX;
        }
        if (!enableStick) {
            return originX;
        }
        int mStrongThumbWidth = getWidth() - getPaddingEnd() - getPaddingStart();
        // Before layout, with zero width, the radius falls back to 1% of the range; either way it
        // is at least 1.
        if (mStrongThumbWidth > 0) {
            mStickProgressGap = Math.round((float) (getMax() - getMinCompat()) * VResUtils.dp2Px(clickAction ? 10 : 2) / mStrongThumbWidth);
        } else {
            mStickProgressGap = Math.round((getMax() - getMinCompat()) / 100.f);
        }
        mStickProgressGap = Math.max(1, mStickProgressGap);

        // Taps snap to any tick in range. The loop does not stop, so the last matching tick in
        // array order wins.
        if (clickAction) {
            int size = mTickProgress.length;
            tempStart = 0;
            while (tempStart < size) {
                if (Math.abs(originX - mTickProgress[tempStart]) < mStickProgressGap) {
                    originX = mTickProgress[tempStart];
                    allowStickTo = true;
                }
                tempStart++;
            }
        } else {
            // direction is 1 when x decreases. Drags snap only while approaching a tick: in LTR,
            // from above when moving left and from below when moving right. Mirrored RTL flips
            // this because leftward motion increases progress.
            direction = mMovingX < mLastMovingX ? 1 : 0;
            mLastMovingX = mMovingX;
            int size = mTickProgress.length;
            tempStart = 0;
            while (tempStart < size) {
                if (Math.abs(originX - mTickProgress[tempStart]) < mStickProgressGap) {
                    if (isLayoutRtl() && mMirrorForRtl) {
                        if (direction != 0) {
                            if (originX < mTickProgress[tempStart]) {
                                allowStickTo = true;
                            }
                        } else {
                            if (originX > mTickProgress[tempStart]) {
                                allowStickTo = true;
                            }
                        }
                    } else {
                        if (direction != 0) {
                            if (originX > mTickProgress[tempStart]) {
                                allowStickTo = true;
                            }
                        } else {
                            if (originX < mTickProgress[tempStart]) {
                                allowStickTo = true;
                            }
                        }
                    }
                    if (allowStickTo) {
                        originX = mTickProgress[tempStart];
                    }
                }
                tempStart++;
            }
        }

        return originX;
    }

    /**
     * 拨动该Seekbar，使其在有拨动效果的情况下到达目标进度。
     *
     * @param targetProgress 目标进度。
     */
    protected void startStickAnimation(float targetProgress) {
        if (isStickAnimRunning) return;
        isStickAnimRunning = true;
        float currentProgress = getProgressInternal();
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(currentProgress, targetProgress);
        valueAnimator.setInterpolator(new PathInterpolator(0.28f, 0.40f, 0.20f, 1.00f));
        valueAnimator.setDuration(150);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) (animation.getAnimatedValue());
                setProgressInternal(Math.round(value), false);
                triggerToast(Math.round(targetProgress), Math.round(value));
                // Vibrates on the frame that reaches the target exactly, if the last snap allowed
                // it.
                if (value == targetProgress) {
                    if (allowStickTo && enableVibrator && mVibrator != null) {
                        vibrate();
                    }
                    isStickAnimRunning = false;
                }
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                setProgressInternal(Math.round(targetProgress), true, false, false);
                isStickAnimRunning = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                setProgressInternal(Math.round(targetProgress), true, false, false);
                isStickAnimRunning = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        triggerToast(Math.round(targetProgress), Math.round(currentProgress));
        valueAnimator.start();
    }

    /**
     * 开始进度条“按压效果”轻重的动效。
     */
    protected void startStrengthenAnim() {

        if (SeekbarDrawableUtils.overSeas && !isOverSeas6()) {
            return;
        }
        if (!isProgressInThumbCenter || isThumbFromUser || !vigourStyle) {
            return;
        }
        startStrengthenAnim = true;
        if (isUsingGlobalTheme) {
            return;
        }

        // Built once and restarted on later presses. Each frame grows the track from minHeight to
        // maxHeight and the thumb from its intrinsic height to maxHeight; mCurrentThumbHeight is
        // also the touch hit radius.
        if (strengthenThumbAnimator == null) {
            strengthenThumbAnimator = ValueAnimator.ofFloat(0f, 1f);
            strengthenThumbAnimator.setInterpolator(mStrengthenPathInterpolator);
            strengthenThumbAnimator.setDuration(strengthen_anim_time);
            strengthenThumbAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator value) {
                    float animPos = (float) value.getAnimatedValue();
                    currentHeight = (int) (minHeight + (maxHeight - minHeight) * animPos);
                    mCurrentThumbHeight = (int) (mThumb.getIntrinsicHeight() + animPos * (maxHeight - mThumb.getIntrinsicHeight()));
                    updateThumbAndTrackPos(getWidth(), getHeight());
                }
            });
        }
        strengthenThumbAnimator.start();
    }

    /**
     * Hides the toast like dismissToast does, but leaves the pending delayed hide in place and
     * skips the overSeas check.
     */
    protected void dismissSpecialCase() {
        if (isToastRootView()) {
            dismissToastViewAnim();
        } else {
            if (mToastWindow != null && mToastWindow.isShowing()) {
                mToastWindow.dismiss();
            }
        }
    }

    /**
     * Text uses textValue when it is non-negative, otherwise progress. The toast moves only if it
     * is showing; popup moves are posted to the message queue. Each update restarts the hide
     * timer, so a steady stream of updates keeps the toast visible.
     */
    private void update(int x, int progress, int textValue) {
        setToastContent(textValue >= 0 ? textValue : progress);
        final int[] mToastLocation = new int[2];
        transToastLocation(mToastLocation, x);
        if (isToastValid) {
            if (isShow()) {
                if (isToastRootView()) {
                    resetToastParam(getToastLoc(mToastLocation));
                } else {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            mToastWindow.update(BaseVigourSeekbar.this, mToastLocation[0], mToastLocation[1], -1, -1);
                        }
                    });
                }
                mDelayHandler.removeCallbacks(mDelayedToast);
                mDelayHandler.postDelayed(mDelayedToast, mToastDelayTime);
            }
        } else {
            // Without a text view, the toast content is invalid, so it is hidden instead of moved.
            dismissSpecialCase();
        }
    }

    /**
     * Shows the toast only when attached and not already showing, but restarts the hide timer
     * either way. The popup path is posted, so it runs after the current event.
     */
    protected void show(int x, int progressValue, int toastText) {
        if (mToastView == null) {
            return;
        }
        setToastContent(toastText >= 0 ? toastText : progressValue);
        final int[] mToastLocation = new int[2];
        transToastLocation(mToastLocation, x);
        if (isToastValid) {
            if (isAttachedToWindow() && !isShow()) {
                if (isToastRootView()) {
                    showToastViewAnim(getToastLoc(mToastLocation));
                } else {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (mToastWindow == null) { //防止延时效果下toast页面已销毁
                                return;
                            }
                            mToastWindow.showAsDropDown(BaseVigourSeekbar.this, mToastLocation[0], mToastLocation[1]);
                            if (mToastView != null) {
                                Animation showAnimation = AnimationUtils.loadAnimation(mContext, R.anim.torviria_seekbar_popup_view_show_rom14_0);
                                mToastView.startAnimation(showAnimation);
                            }
                        }
                    });
                }
            }
            mDelayHandler.removeCallbacks(mDelayedToast);
            mDelayHandler.postDelayed(mDelayedToast, mToastDelayTime);
        } else {
            dismissSpecialCase();
        }
    }

    /**
     * Text is relative to setMinValue. Mode 2 scales it by (max - realMin) / max and truncates.
     * Example: setMinValue 0, max 100, realMin 20, value 50 gives (50 / 100) * 80 = "40".
     */
    protected String getToastTextString(int progressValue) {

        String toastText = (progressValue - setMinValue) + "";
        if (mCalculateMode == 2) {
            toastText = (int) (((progressValue - setMinValue) / (float) getMax()) * (getMax() - getRealMin())) + "";
        }
        return toastText;

    }

    protected void setToastContent(int value) {
        // Left false when there is no text view, so show and update hide the toast instead.
        isToastValid = false;
        if (mToastTextView != null) {
            mToastTextView.setText(getToastTextString(value));
            isToastValid = true;
        }
    }

    @Override
    public void changeTickMarkColor(int normalColor, int highlightColor) {
        super.changeTickMarkColor(normalColor, highlightColor);
        if (mTickMark != null) {
            int tickMarkSize = getResources().getDimensionPixelSize(R.dimen.seekbar_gear_width);
            mSystemTintTickMark = SeekbarDrawableUtils.createGradientDrawable(tickMarkSize, tickMarkSize, normalColor, false, 0);
            mSystemTintHighlightTickMark = SeekbarDrawableUtils.createGradientDrawable(tickMarkSize, tickMarkSize, highlightColor, false, 0);
        }
    }

    /**
     * 设置用于TalkBack等无障碍播报的代理。
     */
    public void setAccessibilityDelegate() {
        ViewCompat.setAccessibilityDelegate(this, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
                super.onInitializeAccessibilityEvent(host, event);
                // isHover is true only while initialising an accessibility-focused event.
                if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED) {
                    isHover = true;
                } else {
                    isHover = false;
                }
            }
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                    if (isEnabled()) {
                        // Reported as a standard SeekBar so accessibility services treat it as an
                        // adjustable control.
                        info.setClassName(SeekBar.class.getName());
                        int progress = getProgressInternal();
                        if (!mFollowSystemTalkback) {
                            // Percentage of the range. Example: min 0, max 200, progress 50 gives
                            // "25.0". getProgress() is the mapped value in mode 2.
                            info.setStateDescription(String.valueOf((double) (getProgress() - getMinCompat()) / (getMax() - getMinCompat()) * (double) 100));
                        }

                        // The shared builder is cleared before reuse, so earlier text does not
                        // accumulate.
                        accessibilityBuilder.setLength(0);
                        if (!TextUtils.isEmpty(mBroadcastComponentName)) {
                            accessibilityBuilder.append(mBroadcastComponentName).append(",");
                        }
                        accessibilityBuilder.append(VResUtils.getString(mContext, R.string.torviria_seekbar_string_slide_thumb_rom13_5));
                        info.setRoleDescription(accessibilityBuilder.toString());
                        // Backward scrolling is offered only above the minimum and forward only
                        // below max; the removals clear actions a previous pass may have added.
                        if (progress > getMinCompat()) {
                            info.addAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_SCROLL_BACKWARD);
                        }
                        if (progress < getMax()) {
                            info.addAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_SCROLL_FORWARD);
                        }
                        if (progress >= getMax()) {
                            info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_SCROLL_FORWARD);
                        }
                        if (progress <= getMinCompat()) {
                            info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_SCROLL_BACKWARD);
                        }
                    }
                    // Set-progress is added even when the view is disabled.
                    info.addAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_SET_PROGRESS);
            }

            @Override
            public boolean performAccessibilityAction(View host, int action, Bundle args) {
                // The default handling gets the first chance; only unhandled actions reach the
                // custom scroll logic.
                if (super.performAccessibilityAction(host, action, args)) {
                    return true;
                }
                if (!isEnabled()) {
                    return false;
                }
                if (getProgressInternal() <= getMinCompat() && (action == AccessibilityNodeInfoCompat.ACTION_SCROLL_BACKWARD)) {
                    return false;
                }
                if (getProgressInternal() >= getMax() && (action == AccessibilityNodeInfoCompat.ACTION_SCROLL_FORWARD)) {
                    return false;
                }
                if (action == AccessibilityNodeInfoCompat.ACTION_SCROLL_FORWARD || action == AccessibilityNodeInfoCompat.ACTION_SCROLL_BACKWARD) {
                    if (!canUserSetProgress())
                            return false;
                        // Steps 5% of the range, at least 1. Example: range 100 steps 5, and range
                        // 30 steps round(1.5) = 2.
                        int gap = Math.max(1, Math.round((getMax() - getMinCompat()) / 20.0f));
                        if (action == AccessibilityNodeInfoCompat.ACTION_SCROLL_BACKWARD)
                            gap = -gap;
                        int newProgress = getProgressInternal() + gap;
                        // With the floor enabled, backward scrolls stop at minSlidingValue before
                        // the range clamp below.
                        if (mNeedSetMinSlidingValue) {
                            newProgress = (int) Math.max(minSlidingValue, (getProgressInternal() + gap));
                        }
                        if (mUseAllCallbackForAccessibility) {
                            onStartTrackingTouch();
                        }
                        // Clamps to the range from min to max, so repeated scrolls stop at the
                        // ends.
                        newProgress = newProgress <= getMinCompat() ? getMinCompat() : newProgress;
                        newProgress = newProgress >= getMax() ? getMax() : newProgress;
                        // The set is animated. Since it always returns true, the action is always
                        // announced, reported and counted as handled.
                        if (setProgressInternal(newProgress, true, true, false)) {
                            startAccessibility(false);
                            if (mUseAllCallbackForAccessibility) {
                                onStopTrackingTouch();
                            }
                            onKeyChange();
                            return true;
                        }
                }

                return false;
            }

            @Override
            public void sendAccessibilityEventUnchecked(View host, AccessibilityEvent event) {
                // Following system TalkBack, every event passes unchanged.
                if (mFollowSystemTalkback) {
                    super.sendAccessibilityEventUnchecked(host, event);
                } else {
                    long time = System.currentTimeMillis();
                    long updateTime = time - lastSendEventTime;
                    // Events whose action is Integer.MAX_VALUE bypass the throttling.
                    if (event.getAction() == Integer.MAX_VALUE) {
                        super.sendAccessibilityEventUnchecked(host, event);
                        return;
                    }
                    // Content-changed events within the interval are dropped, and all other events
                    // are dropped while a finger is down. Only events that are sent update the
                    // timestamp.
                    if (event.getEventType() == AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED && updateTime <= accessibilityUpdateTime) {
                        // leave, do not call super
                    } else if (mIsTouching){// 滑动时禁止无障碍播报无进度信息
                    }else {
                        lastSendEventTime = time;
                        super.sendAccessibilityEventUnchecked(host, event);
                    }
                }
            }
        });
    }

    /**
     * All five conditions must hold, including custom TalkBack handling and accessibility focus on
     * this view.
     */
    private boolean isAccessibilityEnable(){
        return mAccessibilityManager != null && mAccessibilityManager.isEnabled() && !mFollowSystemTalkback && mAccessibilityManager.isTouchExplorationEnabled() && isAccessibilityFocused();
    }

    /**
     * Announces the progress as a percentage. It needs an interval above 500 ms, or a call from
     * touch release, and an active, focused accessibility setup. Example: min 0, max 100, progress
     * 30 gives "30.0".
     */
    private void startAccessibility(boolean performClick) {
        if (mFollowSystemTalkback) {
            return;
        }
        String valueWithMorphingThumb = "";
        if ((accessibilityUpdateTime > 500 || performClick) && isAccessibilityEnable()) {
            if (VStringUtils.isEmpty(valueWithMorphingThumb)) {
                valueWithMorphingThumb = (double) (getProgress() - getMinCompat()) / (getMax() - getMinCompat()) * (double) 100 + "";
            }
            postAnnounceForAccessibility(valueWithMorphingThumb);
        }
    }

    /**
     * Maps the touch x to a float progress. Outside the padded track the ratio clamps to 0 or 1
     * without offsets. Example: width 320, padding 10 each side, available 300, x 160 gives 0.5,
     * which is 50 on a 0 to 100 range.
     */
    protected void trackTouchEvent(MotionEvent event, boolean isClick) {
        VLogUtils.d(TAG + " trackTouchEvent isOverSeas6():" + isOverSeas6() +" isClick:" + isClick + " clickAnimEnable:" + clickAnimEnable + " event:" + event.toString());
        float progressFloat;
        final int width = getWidth();
        final int available = width - getPaddingLeft() - getPaddingRight();
        final float x = event.getX();
        final float y = event.getY();
        float score = 1.0f;
        float progressOffset = 0.0f;
        if (isLayoutRtl() && mMirrorForRtl) {
            if (x > width - getPaddingLeft()) {
                score = 0.0f;
            } else if (x < getPaddingLeft()) {
                score = 1.0f;
            } else {
                // Mirrored RTL measures from the right edge. The same example, (300 - 160 + 10) /
                // 300, gives 0.5.
                score = ((float) available - x + getPaddingLeft()) / (float) available + mTouchThumbOffset;
                progressOffset = mTouchProgressOffset;
            }
        } else {
            if (x < getPaddingLeft()) {
                score = 0.0f;
            } else if (x > width - getPaddingRight()) {
                score = 1.0f;
            } else {
                score = ((float) (x - getPaddingLeft()) / (float) available + mTouchThumbOffset);
                progressOffset = mTouchProgressOffset;
            }
        }
        // The ratio is scaled onto the range from getMinCompat() to max, and the progress offset
        // is added.
        progressFloat = progressOffset + (score * (getMax() - getMinCompat()) + getMinCompat());

        //设置临时进度
        if (mNeedSetMinSlidingValue) {
            // Floors the value so touches cannot go below minSlidingValue.
            progressFloat = Math.max(minSlidingValue, progressFloat);
        }

        setHotspot(x, y);

        // When overSeas is set without isOverSeas6(), the value is rounded and stored directly,
        // with no snapping, animation or vibration.
        if (isOverSeas6() || !SeekbarDrawableUtils.overSeas) {
            trackTouchSetProgress(isClick, progressFloat);
        } else {
            setProgressInternal(Math.round(progressFloat), true, false, false);
        }
    }

    @Override
    public void dismissToast() {
        if (SeekbarDrawableUtils.overSeas && !isOverSeas6()) {
            VLogUtils.d(TAG, " dismissToast isOverSeas but is not isOverSeas6 return ");
            return;
        }
        if (mDelayHandler != null && mDelayedToast != null) {
            mDelayHandler.removeCallbacks(mDelayedToast);
        }
        if (isToastRootView()) {
            dismissToastViewAnim();
        } else {
            if (mToastWindow != null && mToastWindow.isShowing()) {
                mToastWindow.dismiss();
            }
        }
    }

    /**
     * Runs only for an enabled, visible root-hosted toast that is not already animating out; when
     * the animation ends the toast becomes INVISIBLE.
     */
    protected void dismissToastViewAnim() {
        if (isToastEnabled && isToastRootView() && mToastView.getVisibility() == View.VISIBLE && !dismissAnimating) {
            dismissAnimating = true;
            Animation dismissAnimation = AnimationUtils.loadAnimation(mContext, R.anim.torviria_seekbar_popup_view_dismiss_rom14_0);
            dismissAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    dismissAnimating = false;
                    // Guards against mToastView being null by the time the animation ends.
                    if (mToastView == null) {
                        return;
                    }
                    float tempTranslateX = mToastView.getTranslationX();
                    mToastView.setTranslationX(tempTranslateX);
                    float tempTranslateY = mToastView.getTranslationY();
                    mToastView.setTranslationY(tempTranslateY);
                    mToastView.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            mToastView.startAnimation(dismissAnimation);
        }
    }

    /**
     * toastValue overrides the text, and -1 means show the progress. progressValue -1 means use
     * the current progress. The horizontal position comes from the progress ratio. Example: range
     * 0 to 100, available 300, progress 40 gives x = 120.
     */
    protected void triggerToast(int toastValue, int progressValue) {
        if (!isToastEnabled || (SeekbarDrawableUtils.overSeas && !isOverSeas6())) {
            VLogUtils.d(TAG, " triggerToast is not ToastEnabled or is not isOverSeas6");
            return;
        }
        if (progressValue < 0) {
            progressValue = getProgressInternal();
        }
        //设置临时进度
        if (mNeedSetMinSlidingValue) {
            // Keeps the toast from showing a value below the floor.
            progressValue = (int) Math.max(progressValue, minSlidingValue);
        }
        int width = getWidth();
        int available = width - getPaddingLeft() - getPaddingRight();

        int realMax = getMax() - getMinCompat();
        float progressRatio = ((float) (progressValue - getMinCompat()) / (float) realMax);
        // Converts the floor into a pixel x, used only to clamp the finger position below.
        float minProgressRatio = ((minSlidingValue - getMinCompat()) / (float) realMax);
        float minSlidingX = minProgressRatio * available + getPaddingLeft();
        // While dragging, the finger x is clamped to the track, and to the floor when it is
        // enabled.
        if (mIsDragging && mMovingX != -10000) {
            if (mNeedSetMinSlidingValue) {
                if (mMovingX <= minSlidingX) {
                    mMovingX = minSlidingX;
                } else if (mMovingX <= getPaddingLeft()) {
                    mMovingX = getPaddingLeft();
                }
            } else {
                if (mMovingX <= getPaddingLeft()) {
                    mMovingX = getPaddingLeft();
                }
            }
            if (mMovingX >= width - getPaddingRight()) {
                mMovingX = width - getPaddingRight();
            }
        }
        int x = (int) (progressRatio * available);
        // The first call shows the toast; later calls move it and update its text.
        if (!isShow()) {
            show(x, progressValue, toastValue);
        } else {
            update(x, progressValue, toastValue);
        }
    }

    /**
     * 主动调用 设置 toast 宽度
     * */
    protected void setToastMinWidth() {
        if (mToastTextView == null) {
            return;
        }
        int defaultMinWidth = VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_abs_seekbar_new_style_toast_min_width);
        int defaultPadding = VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_abs_seekbar_new_style_toast_padding_left);
        int textWidth = (int) mToastTextView.getPaint().measureText(getToastTextString(getMax()));
        int minWidth = textWidth + defaultPadding * 2;
        if (mToastTextView != null) {
            VViewUtils.setMinimumWidth(mToastTextView, Math.max(defaultMinWidth, minWidth));
        }
    }

    /**
     * 修改Toast文本颜色
     * @param color
     */
    @Override
    public void setToastTextColor(@ColorInt int color) {
        if (mToastTextView != null) {
            mToastTextView.setTextColor(color);
        }
    }

    @Override
    protected void updateThumbAndTrackPos(int w, int h) {
        if (mThumb == null) {
            return;
        }
        super.updateThumbAndTrackPos(w, h);
        Drawable track = getCurrentDrawableCompat();
        Drawable thumb = mThumb;
        int thumbHeight = mCurrentThumbHeight == 0 ? thumb.getIntrinsicHeight() : mCurrentThumbHeight;
        int trackHeight = currentHeight;
        // Vertically centres the track and thumb. Example: view height 60 with track height 8
        // gives trackTop 26.
        int trackTop = (getHeight() - trackHeight) / 2;
        int thumbTop = (getHeight() - thumbHeight) / 2;
        if (track != null) {
            // Track width includes the stretch width and is shifted left by the start stretch
            // distance, so stretching extends the track past the padding.
            int trackWidth = w - getPaddingRight() - getPaddingLeft() + getStretchWidth();
            int left = -currentStartStretchDistance;
            int right = trackWidth - currentStartStretchDistance;
            if (SeekbarDrawableUtils.overSeas) {
                if (track instanceof LayerDrawable) {
                    LayerDrawable layerDrawable = (LayerDrawable) track;
                    // the progress layer is at most the third one
                    int index = Math.min(layerDrawable.getNumberOfLayers() - 1, 2);
                    if (index > 0) {
                        Drawable layer = layerDrawable.getDrawable(index);
                        if (layer != null) {
                            layer.setBounds(left, trackTop, trackWidth, trackTop + trackHeight);
                        }
                        layerDrawable.setDrawable(index, layer);
                    }
                }
                mCircleRectTop = trackTop;
            }
            track.setBounds(left, trackTop, right, trackHeight + trackTop);
        }
        if (thumb != null) {
            // thumbTop is passed so the stretched thumb is centred like the track.
            setStretchThumbPos(w, thumb, getScale(), thumbTop);
        }
    }

}
