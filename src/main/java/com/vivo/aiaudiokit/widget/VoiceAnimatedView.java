/*
 * Draws five rounded bars side by side, centred in the view, as a voice level indicator. init must
 * run before anything is drawn. The start and stop ValueAnimators write animProgress in the range
 * 0 to 1, and onDraw then scales each bar's target height by it. Outside those animators
 * animProgress is -1. In that state, every 200 ms onDraw copies the current targets into the
 * origin array and draws new random targets with getItemHeight, then draws each bar at a height
 * between origin and target based on elapsed time. While mIsAnimating is set, each onDraw posts
 * another invalidate.
 */
package com.vivo.aiaudiokit.widget;

import android.animation.Animator;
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

import com.torviria.core.utils.VThemeIconUtils;
import com.vivo.aiaudiokit.R;
import com.vivo.recordbase.core.utils.OsVersionUtils;
import com.vivo.recordbase.core.utils.RecorderLog;

import java.util.Random;

/**
 * 动态语音柱状跳动的控件
 */
public class VoiceAnimatedView extends View {
    private static final String TAG = "VoiceAnimatedView";

    // 5个
    private static final int VOICE_BAR_COUNT = 5;
    /**
     * 更新高度的时间间隔
     */
    private static final int TARGET_HEIGHT_UPDATE_TIME = 200;

    /**
     * 5个元素组成一组，每个元素高度之间存在关联
     */
    private static final int VOICE_BAR_GROUP_SIZE = 5;
    /**
     * 从0到4，2在中间
     */
    private static final int VOICE_BAR_MIDDLE_POS = VOICE_BAR_GROUP_SIZE / 2;
    /**
     * 半径
     */
    private static final int VOICE_BAR_RADIUS = 5;

    /**
     * 每个元素在最高的高度基础上，所占的百分比
     * index 为 2 的元素取本轮最大高度，其余元素的高度为 随机比例 * 本轮最大高度 * HEIGHT_PERCENT[组内位置]
     */
    private static final float[] HEIGHT_PERCENT = new float[]{
            .5f, .6f, .7f, .8f, .9f, 1f, .9f, .8f, .7f, .6f, .5f
    };
    /**
     * 存放每个条目的最大高度
     */
    private int[] mMaxHeightArray;
    /**
     * 屏幕像素密度
     */
    private float mDensity;
    /**
     * 初次状态下柱子的最小高度
     */
    private int mMinBarHeight;
    /**
     * 柱子的宽度
     */
    private int mBarWidth;
    /**
     * 柱子左右边距
     */
    private int mBarMarginHorizontal;
    /**
     * 起始高度数组，每次target更新，将当前target的高度作为下次更新时候的起始高度
     */
    private int[] mOriginHeightArray;
    /**
     * 目标高度数组，起始高度随时间向目标高度过渡
     */
    private int[] mTargetHeightArray;
    /**
     * 上一次更新时间
     */
    private long mLastUpdateTime;
    private Paint mPaint;
    private RectF mRectF;
    private Random mRandom;
    /**
     * 消散动画
     */
    private final ValueAnimator stopAnim = ValueAnimator.ofFloat(1f, 0f);
    /**
     * 出现动画
     */
    private final ValueAnimator startAnim = ValueAnimator.ofFloat(0f, 1f);
    /**
     * Set when the start animator begins and cleared when the stop animator ends or is cancelled;
     * it keeps the onDraw loop running and lets bars leave the minimum height.
     */
    private boolean mIsAnimating = false;
    /**
     * Only set when a stop animation finishes, so onResume restarts the bars only if they were
     * running before.
     */
    private boolean mIsAnimatePaused = false;
    private boolean isInit = false;

    /**
     * Holds the animator value between 0 and 1 during start or stop; -1 marks the jumping state.
     * Its default 0 before any start makes onDraw draw every bar at mMinBarHeight.
     */
    private float animProgress;
    /**
     * Defaults to true. When false, the values in voice_anim_view_max_height are used as pixels
     * without multiplying by the screen density.
     */
    private final boolean mShouldConsiderDensity;

    public VoiceAnimatedView(Context context) {
        this(context, null);
    }

    public VoiceAnimatedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoiceAnimatedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray attributeArray = context.obtainStyledAttributes(attrs, R.styleable.VoiceAnimatedView);
        mShouldConsiderDensity = attributeArray.getBoolean(R.styleable.VoiceAnimatedView_should_consider_density, true);
        attributeArray.recycle();
    }

    /**
     * Returns early after the first call, so resources, arrays and the paint are built once.
     * onDraw draws nothing until this has run.
     */
    public void init(Context context) {
        if (isInit) {
            return;
        }
        Resources res = context.getResources();
        mDensity = res.getDisplayMetrics().density;
        mMinBarHeight = res.getDimensionPixelSize(R.dimen.voice_animated_view_min_height);
        mBarWidth = res.getDimensionPixelSize(R.dimen.voice_animated_view_item_width);
        mBarMarginHorizontal = res.getDimensionPixelSize(R.dimen.voice_animated_view_margin_horizontal);

        // 读取每个柱子在最高时候的高度数组
        mMaxHeightArray = res.getIntArray(R.array.voice_anim_view_max_height);

        // 起始位置所有的条都是最小高度
        mOriginHeightArray = new int[VOICE_BAR_COUNT];
        for (int i = 0; i < mOriginHeightArray.length; i++) {
            mOriginHeightArray[i] = mMinBarHeight;
        }
        // 结束的高度，随机高度
        mTargetHeightArray = new int[VOICE_BAR_COUNT];

        mPaint = new Paint();
        // The primary theme colour is used only when OsVersionUtils reports at least version 14
        // and system colour mode is enabled. Otherwise the fixed speech colour is used.
        if (OsVersionUtils.isAtLeast14() && VThemeIconUtils.isSystemColorModeEnable()) {
            mPaint.setColor(res.getColor(R.color.vivo_color_primary));
        } else {
            mPaint.setColor(res.getColor(R.color.edit_note_speech_animate_color));
        }
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);

        mRectF = new RectF();
        mRandom = new Random();
        isInit = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 没有初始化
        if (mOriginHeightArray == null || mTargetHeightArray == null) {
            // Both arrays are created in init, so this skips drawing for a view that has not been
            // initialised.
            return;
        }

        // A value inside 0..1 means a start or stop animation is in progress; the -1 sentinel set
        // when either animator ends selects the random jumping branch.
        if (0f <= animProgress && animProgress <= 1f) {
            // 绘制中间条
            drawBarAnim(VOICE_BAR_MIDDLE_POS, canvas, animProgress);
            // 绘制左右两边条
            for (int i = VOICE_BAR_MIDDLE_POS - 1; i >= 0; i--) {
                drawBarAnim(i, canvas, animProgress);
                // Draws bars in mirrored pairs outward from the middle: indices 1 and 3, then 0
                // and 4.
                drawBarAnim(4 - i, canvas, animProgress);
            }
        } else {
            // 当前时间
            long curTime = System.currentTimeMillis();

            // 达到了过渡的动画时间,set到最新的高度
            if (curTime - mLastUpdateTime >= TARGET_HEIGHT_UPDATE_TIME) {
                // An update happens as soon as 200 ms have passed, so the elapsed-time fraction
                // used in drawBar stays within 0 up to just under 1.
                mLastUpdateTime = curTime;
                // 将上一轮的目标高度作为新的起始高度
                for (int i = 0; i < mOriginHeightArray.length; i++) {
                    mOriginHeightArray[i] = mTargetHeightArray[i];
                }
                // 重新生成目标高度
                updateTargetHeightArray();
            }
            // 绘制中间条
            drawBar(VOICE_BAR_MIDDLE_POS, canvas, curTime);
            // 绘制左右两边条
            for (int i = VOICE_BAR_MIDDLE_POS - 1; i >= 0; i--) {
                drawBar(i, canvas, curTime);
                drawBar(4 - i, canvas, curTime);
            }

        }
        // Each frame schedules the next one for as long as the bars are animating, which drives
        // the 200 ms cycle without a timer.
        if (mIsAnimating) {
            postInvalidate();
        }

    }

    /**
     * 绘制柱子，常规跳动时使用
     */
    private void drawBar(int index, Canvas canvas, long curTime) {
        // 递增的时间
        float animFraction = (curTime - mLastUpdateTime) * 1f / TARGET_HEIGHT_UPDATE_TIME;
        // Linear step from origin to target, for example 100 ms elapsed with origin 20 and target
        // 40 gives 20 + 20 * 0.5 = 30. The result is never below mMinBarHeight.
        int height = Math.max(mMinBarHeight,
                (int) (mOriginHeightArray[index] + (mTargetHeightArray[index] - mOriginHeightArray[index]) * animFraction));
        // Centres the middle bar and shifts the others by whole bar-plus-margin steps. With width
        // 100, bar 6 and margin 4, index 2 starts at 47 and index 0 at 47 - 2 * 10 = 27.
        mRectF.left = (getWidth() - mBarWidth) * 0.5f + (index - VOICE_BAR_MIDDLE_POS) * (mBarWidth + mBarMarginHorizontal);
        mRectF.right = mRectF.left + mBarWidth;
        // When not animating, the bar is drawn at mMinBarHeight, vertically centred, whatever the
        // arrays hold.
        mRectF.top = (mIsAnimating ? getHeight() - height : getHeight() - mMinBarHeight) * 0.5f;
        mRectF.bottom = mIsAnimating ? mRectF.top + height : mRectF.top + mMinBarHeight;
        canvas.drawRoundRect(mRectF, VOICE_BAR_RADIUS, VOICE_BAR_RADIUS, mPaint);
    }

    /**
     * 绘制柱子，出现和消散动画过程中使用
     */
    private void drawBarAnim(int index, Canvas canvas, float progress) {
        // Scales the last target by the animator value, for example target 60 at progress 0.5
        // gives 30. Targets are still zero before the first random update, so those bars stay at
        // the minimum height.
        int targetHeight = Math.max(mMinBarHeight, (int) (mTargetHeightArray[index] * progress));
        mRectF.left = (getWidth() - mBarWidth) * 0.5f + (index - VOICE_BAR_MIDDLE_POS) * (mBarWidth + mBarMarginHorizontal);
        mRectF.right = mRectF.left + mBarWidth;
        mRectF.top = (getHeight() - targetHeight) * 0.5f;
        mRectF.bottom = mRectF.top + targetHeight;
        canvas.drawRoundRect(mRectF, VOICE_BAR_RADIUS, VOICE_BAR_RADIUS, mPaint);
    }

    /**
     * 随机获取某条的高度，有一定高度的波动
     */
    private int getItemHeight(int index) {
        // 本次计算应该获取哪一组的柱子
        int offset = Math.min(index / VOICE_BAR_GROUP_SIZE, mMaxHeightArray.length - 1);
        // 组内位置
        int group = index - offset * VOICE_BAR_GROUP_SIZE;
        // 本组最大高度
        int itemCapacityMax = (int) (mMaxHeightArray[offset] * (mShouldConsiderDensity ? mDensity : 1) + 0.5f);
        // 生成本轮最大高度：本组最大高度的 0.65 到 0.99 倍之间
        int maxHeight = (int) (itemCapacityMax * (0.65 + mRandom.nextInt(35) / 100.0));
        // 根据百分比计算高度：
        int originHeight = index == VOICE_BAR_MIDDLE_POS ? maxHeight :
                // 例如 group 为 3 代表组内第四个位置，取 HEIGHT_PERCENT[3]
                (int) (mRandom.nextFloat() * maxHeight * HEIGHT_PERCENT[Math.min(group, VOICE_BAR_GROUP_SIZE - 1)]);
        // For indices 0 to 4, offset is 0, so every bar uses the first entry of mMaxHeightArray,
        // and the position in the group equals the index. For example, entry 40 at density 2 gives
        // 80. The round's maximum is then 80 * (0.65 + 0..34/100), which is 52 to 79. The middle
        // bar takes that value, and bar k takes a random fraction of it times HEIGHT_PERCENT[k].
        return Math.max(originHeight, mMinBarHeight);
    }

    public void onPause() {
        stopVoiceAnim();
    }

    public void onResume() {
        // Restarts only after init and only if a finished stop animation left the view paused.
        if (isInit && mIsAnimatePaused) {
            startVoiceAnim();
        }
    }

    public void startVoiceAnim() {
        RecorderLog.debugTagged(TAG, "startVoiceAnim");
        // Skips when the bars are already live or the start animator is still running, so repeated
        // calls do not restart it.
        if (!mIsAnimating && !startAnim.isRunning()) {
            // 贝塞尔插值曲线
            PathInterpolator interpolator = new PathInterpolator(0.46f, 0f, 0.25f, 1f);
            startAnim.setInterpolator(interpolator);
            startAnim.setDuration(300L);
            startAnim.addUpdateListener(animation -> animProgress = (float) animation.getAnimatedValue());
            startAnim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // Marks the bars as animating and requests a frame, which begins the onDraw
                    // self-invalidation loop.
                    invalidate();
                    mIsAnimating = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    startAnimEnd();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    startAnimEnd();
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            startAnim.start();
        }
    }

    public void stopVoiceAnim() {
        RecorderLog.debugTagged(TAG, "stopVoiceAnim");
        // Runs only while the bars are live and no stop animation is running. mIsAnimating stays
        // true until the animator ends, so frames keep coming as the bars shrink.
        if (mIsAnimating && !stopAnim.isRunning()) {
            PathInterpolator interpolator = new PathInterpolator(0.46f, 0f, 0.25f, 1f);
            stopAnim.setInterpolator(interpolator);
            stopAnim.setDuration(300L);
            stopAnim.addUpdateListener(animation -> animProgress = (float) animation.getAnimatedValue());
            stopAnim.addListener(new Animator.AnimatorListener() {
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

    private void startAnimEnd() {
        // Restarts the 200 ms timer at the moment the start animation finishes, and the -1 value
        // switches onDraw to the random jumping branch.
        mLastUpdateTime = System.currentTimeMillis();
        mIsAnimatePaused = false;
        animProgress = -1f;
    }

    private void stopAnimEnd() {
        // Clearing mIsAnimating ends the redraw loop, and later draws show every bar at minimum
        // height.
        mIsAnimating = false;
        mIsAnimatePaused = true;
        animProgress = -1f;
    }

    /**
     * 更新目标高度数组
     */
    private void updateTargetHeightArray() {
        // Called from onDraw once per 200 ms interval, after the previous targets have been copied
        // into the origin array.
        for (int i = 0; i < mTargetHeightArray.length; i++) {
            mTargetHeightArray[i] = getItemHeight(i);
        }
    }

}
