/*
 * Draws five rounded bars side by side at the view's centre as an animated voice-level indicator
 * with random heights. init must run once before anything is drawn, since onDraw returns early
 * until the height arrays exist. startVoiceAnim plays a 300 ms grow-in that scales each bar toward
 * its target height. After that, onDraw picks new random targets every 200 ms, interpolates to
 * them, and calls postInvalidate to keep redrawing while mIsAnimating holds. stopVoiceAnim shrinks
 * the bars back to minimum height and ends that loop; onPause and onResume stop and restart the
 * animation.
 */
package com.android.bbksoundrecorder.view;

import android.animation.Animator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.PathInterpolator;

import com.android.bbksoundrecorder.R;
import com.torviria.core.utils.VThemeIconUtils;

import com.vivo.recordbase.core.utils.Logger;

import java.util.Random;

import util.ThemeUtils;

public class VoiceAnimatedView extends View {
    private static final String TAG = "VoiceAnimatedView";

    private static final int VOICE_BAR_COUNT = 5;
    private static final int VOICE_BAR_GROUP_SIZE = 5;
    /**
     * Index of the centre bar among the five; bars are placed and drawn outward from it.
     */
    private static final int VOICE_BAR_MIDDLE_POS = 2;
    /**
     * Milliseconds between new random targets, and the length of each interpolation toward them.
     */
    private static final int TARGET_HEIGHT_UPDATE_TIME = 200;
    private static final int VOICE_BAR_RADIUS = 5;

    /**
     * Runs 1 to 0 for the shrink, while startAnim runs 0 to 1 for the grow-in; both write their
     * value into animProgress.
     */
    private final ValueAnimator stopAnim = ValueAnimator.ofFloat(1f, 0f);
    private final ValueAnimator startAnim = ValueAnimator.ofFloat(0f, 1f);
    /**
     * Read from the shouldConsiderDensity attribute, default true; when false, resource max
     * heights are used as pixels without multiplying by density.
     */
    private final boolean mShouldConsiderDensity;
    /**
     * Max heights from resources, one per group of five bars; the origin and target arrays hold
     * one height per bar for the current 200 ms transition.
     */
    private int[] mMaxHeightArray;
    private int[] mTargetHeightArray;
    private int[] mOriginHeightArray;
    private float mDensity;
    private int mBarWidth;
    private int mBarMarginHorizontal;
    private int mMinBarHeight;
    private Paint mPaint;
    private RectF mRectF;
    /**
     * Start time of the current origin-to-target transition.
     */
    private long mLastUpdateTime;
    private boolean mIsAnimating = false;
    private Random mRandom;
    /**
     * In 0..1 while an animator runs and -1 after one ends, where -1 selects the steady drawing
     * path. Its default 0 is in range, so before any animator runs onDraw draws every bar at
     * minimum height.
     */
    private float animProgress;
    /**
     * Set when the stop animator ends or is cancelled; onResume restarts only when it is set.
     */
    private boolean mIsAnimatePaused = false;

    private boolean isInit = false;

    // 减少语音条随机高度比例
    private static final float HEIGHT_PERCENT[] =
            new float[] {
                    0.5f, 0.6f, 0.7f, 0.8f, 0.9f, 1.0f, 0.9f, 0.8f, 0.7f, 0.6f, 0.5f
            };

    public VoiceAnimatedView(Context context) {
        this(context, null);
    }

    public VoiceAnimatedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoiceAnimatedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Null attrs are allowed here, so the default true applies to views created in code.
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VoiceAnimatedView);
        mShouldConsiderDensity =
                a.getBoolean(R.styleable.VoiceAnimatedView_shouldConsiderDensity, true);
        a.recycle();
    }

    /**
     * Interpolates linearly from origin to target by the elapsed share of 200 ms: 100 ms in, with
     * origin 20 and target 60, gives 40, floored at mMinBarHeight. When not animating, every bar
     * is drawn at minimum height.
     */
    private void drawBar(int pos, Canvas canvas, long curTime) {
        // 平滑高过渡比例
        float progress =
                (curTime - mLastUpdateTime) * 1.f / TARGET_HEIGHT_UPDATE_TIME;
        // 平滑过渡的高
        int boundedHeight =
                Math.max(mMinBarHeight,
                        (int) (mOriginHeightArray[pos] + (mTargetHeightArray[pos] - mOriginHeightArray[pos]) * progress));
        // Centres bar pos at (pos - 2) steps of bar width plus margin from the view centre: width
        // 200, bar 10 and margin 6 put bar 0 at left 100 - 32 - 5 = 63, right 73.
        mRectF.left =
                getWidth() * 0.5f + ((mBarWidth + mBarMarginHorizontal) * (pos - VOICE_BAR_MIDDLE_POS))
                        - mBarWidth * 0.5f;
        mRectF.right = mRectF.left + mBarWidth;
        if (mIsAnimating) {
            // 控件目标高度转换为单个语音条目标高
            mRectF.top = (getHeight() - boundedHeight) * 0.5f;
            mRectF.bottom = mRectF.top + boundedHeight;
        } else {
            mRectF.top = (getHeight() - mMinBarHeight) * 0.5f;
            mRectF.bottom = mRectF.top + mMinBarHeight;
        }
        canvas.drawRoundRect(mRectF, VOICE_BAR_RADIUS, VOICE_BAR_RADIUS, mPaint);
    }

    private void drawBarAnim(int pos, Canvas canvas, float progress) {
        // Scales the target height by animator progress, so the grow-in rises from minimum to
        // target and the shrink falls back, never below mMinBarHeight.
        int boundedHeight =
                Math.max(mMinBarHeight, (int) (mTargetHeightArray[pos] * progress));
        mRectF.left =
                getWidth() * 0.5f + ((mBarWidth + mBarMarginHorizontal) * (pos - VOICE_BAR_MIDDLE_POS))
                        - mBarWidth * 0.5f;
        mRectF.right = mRectF.left + mBarWidth;

        mRectF.top = (getHeight() - boundedHeight) * 0.5f;
        mRectF.bottom = mRectF.top + boundedHeight;
        canvas.drawRoundRect(mRectF, VOICE_BAR_RADIUS, VOICE_BAR_RADIUS, mPaint);
    }

    // 更新某个语音条的 targetHeight
    private int getItemHeight(int pos) {
        // 分组
        int groupIndex = (pos / VOICE_BAR_GROUP_SIZE) > (mMaxHeightArray.length - 1) ? mMaxHeightArray.length - 1 : (pos / VOICE_BAR_GROUP_SIZE);
        // pos / 5 selects a max-height group, capped at the last one; with five bars every pos is
        // in group 0, so itemIndex equals pos.
        int itemIndex = pos - groupIndex * VOICE_BAR_GROUP_SIZE;
        // 语音条数据
        int groupHeight = (int) (mMaxHeightArray[groupIndex] * (mShouldConsiderDensity ? mDensity : 1.0f) + 0.5f);
        // Random 65% to 99% of the group height, since nextInt(35) yields 0 to 34: group height
        // 100 and a draw of 20 give 85.
        int itemHeight = (int) ((0.65 + mRandom.nextInt(35) / 100.0) * groupHeight);
        if (pos != VOICE_BAR_MIDDLE_POS) {
            // Side bars are further scaled by a random [0, 1) factor and by HEIGHT_PERCENT, whose
            // index is capped at 4, so the middle bar tends to be tallest: 85 × 0.5 × 0.5 for pos
            // 0 gives 21.
            int lastItemHeight = (int) (itemHeight * mRandom.nextFloat() * HEIGHT_PERCENT[itemIndex > 4 ? 4 : itemIndex]);
            return Math.max(lastItemHeight, mMinBarHeight);
        }
        return Math.max(itemHeight, mMinBarHeight);
    }

    /**
     * Restarting the clock here makes the first steady transition begin at progress 0, and -1
     * switches onDraw to the steady path.
     */
    private void startAnimEnd() {
        mLastUpdateTime = System.currentTimeMillis();
        mIsAnimatePaused = false;
        animProgress = -1f;
    }

    /**
     * Clearing mIsAnimating ends the postInvalidate loop and makes drawBar use minimum height; the
     * paused flag lets onResume restart.
     */
    private void stopAnimEnd() {
        mIsAnimating = false;
        mIsAnimatePaused = true;
        animProgress = -1f;
    }

    private void updateTargetHeightArray() {
        for (int pos = 0; pos < mTargetHeightArray.length; pos++) {
            mTargetHeightArray[pos] = getItemHeight(pos);
        }
    }

    /**
     * Runs once, guarded by isInit. Origins begin at minimum height, and targets stay zero until
     * the first update, which the minimum floor in the draw methods hides.
     */
    public void init(Context context) {
        if (isInit) {
            return;
        }
        Resources resources = context.getResources();
        mDensity = resources.getDisplayMetrics().density;
        mMinBarHeight = resources.getDimensionPixelSize(R.dimen.voice_bar_min_height);
        mBarWidth = resources.getDimensionPixelSize(R.dimen.voice_bar_width);
        mBarMarginHorizontal = resources.getDimensionPixelSize(R.dimen.voice_bar_margin_horizontal);
        mMaxHeightArray = resources.getIntArray(R.array.voice_bar_max_height);
        mOriginHeightArray = new int[VOICE_BAR_COUNT];
        for (int i = 0; i < mOriginHeightArray.length; i++) {
            mOriginHeightArray[i] = mMinBarHeight;
        }
        mTargetHeightArray = new int[VOICE_BAR_COUNT];
        // 初始化画笔
        mPaint = new Paint();
        // The OS4 colour is used only when theme colours are supported and system colour mode is
        // on.
        if (ThemeUtils.isSupportThemeColor() && VThemeIconUtils.isSystemColorModeEnable()) {
            mPaint.setColor(resources.getColor(R.color.voice_wave_color_os4));
        } else {
            mPaint.setColor(resources.getColor(R.color.voice_wave_color));
        }
        mPaint.setStyle(Paint.Style.FILL);
        // 抗锯齿
        mPaint.setAntiAlias(true);
        mRectF = new RectF();
        mRandom = new Random();
        isInit = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn before init creates the arrays.
        if (mOriginHeightArray == null || mTargetHeightArray == null) {
            return;
        }
        if (0f <= animProgress && animProgress <= 1f) {
            drawBarAnim(VOICE_BAR_MIDDLE_POS, canvas, animProgress);
            // Draws the centre bar, then pairs outward: bars 1 and 3, then 0 and 4.
            for (int i = VOICE_BAR_MIDDLE_POS - 1; i >= 0; i--) {
                drawBarAnim(i, canvas, animProgress);
                drawBarAnim(VOICE_BAR_COUNT - i - 1, canvas, animProgress);
            }
        } else {
            long curTime = System.currentTimeMillis();
            // Every 200 ms the old targets become origins and new targets are drawn; resetting
            // mLastUpdateTime first keeps drawBar's progress within 0..1.
            if ((curTime - mLastUpdateTime) >= TARGET_HEIGHT_UPDATE_TIME) {
                mLastUpdateTime = curTime;
                for (int pos = 0; pos < mOriginHeightArray.length; pos++) {
                    mOriginHeightArray[pos] = mTargetHeightArray[pos];
                }
                updateTargetHeightArray();
            }
            drawBar(VOICE_BAR_MIDDLE_POS, canvas, curTime);
            for (int i = VOICE_BAR_MIDDLE_POS - 1; i >= 0; i--) {
                drawBar(i, canvas, curTime);
                drawBar(VOICE_BAR_COUNT - i - 1, canvas, curTime);
            }
        }
        // Self-scheduling redraw loop; it runs through both the grow-in and the shrink because
        // mIsAnimating stays true until stopAnimEnd.
        if (mIsAnimating) {
            postInvalidate();
        }
    }

    /**
     * Does nothing unless animating, as stopVoiceAnim checks mIsAnimating.
     */
    public void onPause() {
        stopVoiceAnim();
    }

    public void onResume() {
        if (isInit) {
            // mIsAnimatePaused is set by any completed stop, so a restart follows an explicit
            // stopVoiceAnim as well as onPause.
            if (mIsAnimatePaused) {
                startVoiceAnim();
            }
        }
    }

    public void startVoiceAnim() {
        Logger.debugTagged(TAG, "startVoiceAnim");
        // mIsAnimating is set when the start animator begins, so together with the isRunning check
        // this blocks a second grow-in.
        if (mIsAnimating) {
            return;
        }
        if (startAnim.isRunning()) {
            return;
        }
        // 0.46f, 0f, 0.25f, 1f
        TimeInterpolator sLinearOutSlowInInterpolator = new PathInterpolator(0.46f, 0f, 0.25f, 1f);
        startAnim.setInterpolator(sLinearOutSlowInInterpolator);
        startAnim.setDuration(300);
        // Feeds each animated value into animProgress for onDraw.
        startAnim.addUpdateListener(
                (ValueAnimator animation) -> animProgress = (float) animation.getAnimatedValue());
        startAnim.addListener(
                new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        invalidate();
                        // Setting the flag here also arms the postInvalidate loop in onDraw.
                        mIsAnimating = true;
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        startAnimEnd();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        // Cancel and end are handled alike, so animProgress never stays inside
                        // 0..1.
                        startAnimEnd();
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
        startAnim.start();
    }

    public void stopVoiceAnim() {
        Logger.debugTagged(TAG, "stopVoiceAnim");
        // Nothing to shrink unless animating, and a running stop animator is not restarted.
        if (!mIsAnimating) {
            return;
        }
        if (stopAnim.isRunning()) {
            return;
        }
        TimeInterpolator sLinearOutSlowInInterpolator = new PathInterpolator(0.46f, 0f, 0.25f, 1f);
        stopAnim.setInterpolator(sLinearOutSlowInInterpolator);
        stopAnim.setDuration(300);
        stopAnim.addUpdateListener(
                (ValueAnimator animation) -> animProgress = (float) animation.getAnimatedValue());
        stopAnim.addListener(
                new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        stopAnimEnd();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        stopAnimEnd();
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
        stopAnim.start();
    }
}
