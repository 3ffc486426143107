/*
 * A gear-style seek bar whose progress settles on discrete level positions. While dragging, it
 * damps the thumb's movement, sticks near levels and vibrates as levels are crossed. It also
 * animates a taller track and thumb while pressed and shows a popup label with the current level's
 * description. onTouchEvent routes gestures into trackTouchEvent. While a finger is down, that
 * path sets progress directly through setProgressInternal, which applies damping and sticking, may
 * run a short stick animation, vibrates and notifies listeners. On a tap or release it instead
 * animates to a level with translateAnimator. Touch state shared with the progress math
 * (mIsTouching, isDragLeft, mDiffMoveX, mMovingX, velocityTracker) is written by onTouchEvent
 * before the progress calls read it. The popup is hosted by initToastView in a custom anchor, the
 * activity content frame or a PopupWindow, and a delayed task hides it.
 */
package com.torviria.widget.vgearseekbar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VTextWeightUtils;
import com.torviria.core.utils.VThemeIconUtils;

/**
 * 挡位条相关逻辑在这个类里处理
 */
public class VAbsSeekbarNewStyle extends VBaseGearAdjuster {

    private static final String TAG = "VAbsSeekbarNewStyle_6.0.2.4";
    /**
     * Drawable levels run from 0 to 10000, so setVisualProgress multiplies a 0..1 scale by this
     * value; for example 0.25 becomes level 2500.
     */
    private static final int MAX_LEVEL = 10000;
    /**
     * Duration in milliseconds of the short animation that pulls the thumb onto a level.
     */
    private static final int STICK_ANIM_TIME = 50;
    /**
     * Damping factor is SLIDE_FACTOR / (pull + BASE_FACTOR) with pull in [0, 1), so it falls from
     * 9/10 = 0.9 just past a level toward 9/11 ≈ 0.818 just before the next one.
     */
    private static final int BASE_FACTOR = 10;
    private static final int SLIDE_FACTOR = 9;
    /**
     * Pixel radius around a level within which a vibration may fire; triggerVibrate converts it
     * into progress units using the current track width.
     */
    private static final int VIBRATE_THRESHOLD = VResUtils.dp2Px(5);

    // 按住按钮不动吸附效果
    private static boolean STICK_TO_FINGER = false;

    private SeekbarMarkerK mToastListener;
    /**
     * Movement smaller than this pixel slop is ignored when deciding whether a gesture is a
     * horizontal drag or a vertical scroll.
     */
    private int mScaledTouchSlop;
    /**
     * True between onStartTrackingTouch and onStopTrackingTouch; onTouchEvent uses it to choose
     * between the drag branch and the first-move branch.
     */
    private boolean mIsDragging;
    /**
     * Added to the result of touchPositionToProgress, only when the touch lies inside the padded
     * track.
     */
    float mTouchProgressOffset;
    /**
     * Progress actually applied by the last full setProgressInternal call, after damping and
     * sticking; the stick animator also uses it as its end value.
     */
    private int mFinalProgress;
    /**
     * Stick radius in progress units, recomputed on every full setProgressInternal call from
     * mRealStickGap pixels; triggerVibrate also uses it to re-arm a vibration.
     */
    private int mStickProgressGap;
    private int mGlobalThemeToastBgId;
    private int mKeyProgressIncrement = 1;
    /**
     * Lets translate animation frames detect touch exploration and move only the visual progress.
     */
    private AccessibilityManager accessibilityManager;

    /**
     * Obtained on ACTION_DOWN and recycled on ACTION_UP or ACTION_CANCEL; ACTION_MOVE feeds it
     * events and reads velocities in pixels per second.
     */
    private VelocityTracker velocityTracker;
    /**
     * Horizontal speed in pixels per second at or above which damping is bypassed and sticking is
     * cancelled.
     */
    private int velocityThreshold = 500;

    /**
     * Loaded in setupVigourTheme and shared by the stick animator and the translate animator.
     */
    private PathInterpolator mTranslateInterpolator;
    private float mVisualProgress;
    /**
     * Set while the popup's dismiss animation runs so that repeated dismiss calls do not restart
     * it; cleared when it ends or when a show animation begins.
     */
    private boolean dismissAnimating;
    /**
     * Level proximity in progress units within which triggerVibrate fires; it keeps its previous
     * value when the track width is zero.
     */
    private int mQuickSlideVibrateThreshold;

    /**
     * Milliseconds the popup stays up after the last show or update before ToastDismissTask runs.
     */
    private long mToastDelayTime = 700L;
    /**
     * Created with the constructing thread's looper; show, update, dismissToast and
     * onDetachedFromWindow all cancel and re-post mDelayedToast on it.
     */
    private Handler mDelayHandler = new Handler();
    private ToastDismissTask mDelayedToast = new ToastDismissTask();

    public VAbsSeekbarNewStyle(@NonNull Context context) {
        this(context, null);
    }

    public VAbsSeekbarNewStyle(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Lightweight setter used by animation frames: it applies the value and moves the thumb, but
     * skips damping, sticking, vibration and listener callbacks, so animator updates cannot
     * re-enter the stick logic.
     */
    private boolean setProgressInternal(int progress, boolean fromUser) {
        setProgressCompat(progress, fromUser);
        setStretchThumbPos(getWidth(), getThumb(), getScale(), Integer.MIN_VALUE);
        return true;
    }

    @Override
    public void setToastListener(SeekbarMarkerK toastListener) {

    }

    public interface LegacySeekBarChangeListener {
    }

    public VAbsSeekbarNewStyle(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public VAbsSeekbarNewStyle(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Default entry point: progress snaps through getLevelProgress when sticking is enabled, and
     * listeners are notified.
     */
    @Override
    public boolean setProgressInternal(int progress, boolean fromUser, boolean animator) {
        return setProgressInternal(progress, fromUser, animator, true, false);
    }

    public boolean setProgressInternal(int progress, boolean fromUser, boolean animator, boolean isRom13_5, boolean stick) {
        return setProgressInternal(progress, fromUser, animator, isRom13_5, stick, true);
    }

    /**
     * Full progress pipeline. It damps the requested value against the drag, checks each level for
     * a stick, possibly animates onto the level, applies the value (snapped to a level or raw),
     * vibrates for user changes, moves the thumb and notifies listeners. Every path returns true.
     */
    public boolean setProgressInternal(int progress, boolean fromUser, boolean animator, boolean isRom13_5, boolean stick, boolean isNotifyCallback) {
        // While a stretch is in progress under the finger, requests are dropped; the caller still
        // sees true.
        if (isAllowStretchAnimator() && isAtStretching && mIsTouching) {  //拉伸过程中不让设置进度
            return true;
        }
        // Starts as the raw request; the damping and stick steps below may replace it.
        mFinalProgress = progress;
        int visibleWidth = getWidth() - getPaddingEnd() - getPaddingStart();
        if (visibleWidth > 0) {
            // Converts the pixel stick gap into progress units with integer division; for example,
            // a range of 100, a gap of 20 px and a visible width of 400 px give 2000 / 400 = 5.
            // Before layout the width is 0, so 1% of the range is used instead.
            mStickProgressGap = ((getMax() - getMinCompat()) * mRealStickGap) / visibleWidth;
        } else {
            mStickProgressGap = (getMax() - getMinCompat()) / 100;
        }

        // Outside a touch this returns the request unchanged, so programmatic and animation calls
        // are not damped.
        int dampingProgress = getDampingProgress(visibleWidth, progress);
        boolean isStick = false;
        // Only the level being approached counts: dragging right, a damped value of 47 with a
        // stick point of 50 and a gap of 5 sticks (distance 3, and 47 <= 50), while 53 would not,
        // because that point has already been passed.
        for (int stickPoint : mLevelProgress) {
            if (Math.abs(dampingProgress - stickPoint) < mStickProgressGap) {
                if (isDragLeft) {
                    if (dampingProgress >= stickPoint) {
                        isStick = true;
                    }
                } else {
                    if (dampingProgress <= stickPoint) {
                        isStick = true;
                    }
                }
                // If a point is in range but sticking is disabled, the loop keeps scanning with
                // isStick still true, so the raw request stays in mFinalProgress instead of the
                // damped value.
                if (isStick && mEnableStick) {
                    // getXVelocity is 0 when no tracker exists, so outside a gesture a nearby
                    // level always sticks.
                    if (getXVelocity() <= velocityThreshold) {
                        if (STICK_TO_FINGER || isAtStretching) {
                            mFinalProgress = progress;
                        } else {
                            mFinalProgress = stickPoint;
                        }
                    } else {
                        // 快速滑动时不吸附
                        isStick = false;
                    }
                    break;
                }
            }
        }
        // A touch that is not sticking follows the damped value.
        if (!isStick && mIsTouching) {
            mFinalProgress = dampingProgress;
        } else if (mEnableStick && isStick && mIsTouching && (dampingProgress != mFinalProgress) && !isAtStretching) {
            if (mStickAnimator == null || !mStickAnimator.isRunning()) {
                if (getXVelocity() <= velocityThreshold) {
                    initStickAnimator(dampingProgress);
                }
            }
        }
        // setProgressRom13_5 passes the value through getLevelProgress, so this path always lands
        // on a level; during a stretch or with sticking off, the value goes through
        // setProgressCompat unchanged.
        if (isRom13_5 && mEnableStick && !isAtStretching) {
            setProgressRom13_5(mFinalProgress, animator);
        } else {
            setProgressCompat(mFinalProgress, animator);
        }
        // While the stick animation runs, its end listener does the vibration, so it is skipped
        // here to avoid a double tick.
        if ((mStickAnimator == null || !mStickAnimator.isRunning()) && mEnableStick && !isAtStretching && fromUser) {
            triggerVibrate(mFinalProgress);
        }
        setStretchThumbPos(getWidth(), getThumb(), getScale(), Integer.MIN_VALUE);
        // onProgressChanged forwards to onSeekbarProgressChanged; the caller can suppress it, as
        // the translate animator's end does in immediate-change mode.
        if (isNotifyCallback) {
            onProgressChanged(mFinalProgress, fromUser);
        }
        return true;
    }

    /**
     * Absolute horizontal velocity from the last computeCurrentVelocity call, or 0 outside a
     * gesture.
     */
    private float getXVelocity() {
        if (velocityTracker != null) {
            return Math.abs(velocityTracker.getXVelocity());
        }
        return 0;
    }

    /**
     * One animator is reused: its range is reset to start at the damped position and end at
     * mFinalProgress, and any running run is cancelled before restarting. Cancelling fires the
     * cancel and end listeners, which commit mFinalProgress before the new run begins.
     */
    private void initStickAnimator(int startProgress) {
        // During a stretch with a target of 0, no pull animation is started.
        if (isAllowStretchAnimator() && isAtStretching && mFinalProgress == 0) {
            return;
        }
        if (mStickAnimator == null) {
            mStickAnimator = ValueAnimator.ofFloat(startProgress, mFinalProgress);
            mStickAnimator.setInterpolator(mTranslateInterpolator);
            mStickAnimator.setDuration(STICK_ANIM_TIME);
            mStickAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    float progress = (float) valueAnimator.getAnimatedValue();
                    // Frames go through the lightweight setter, so they cannot trigger further
                    // sticks; the popup shows the target level's text at the animated position.
                    setProgressInternal(Math.round(progress), false);
                    triggerToast(Math.round(mFinalProgress), Math.round(progress));
                }
            });
            mStickAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    // Commits the exact rounded target so that an interrupted pull never leaves
                    // the thumb between values.
                    setProgressInternal(Math.round(mFinalProgress), false);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    setProgressInternal(Math.round(mFinalProgress), false);
                    // Vibration happens once, when the thumb comes to rest on the level.
                    triggerVibrate(Math.round(mFinalProgress));
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                }
            });
        } else {
            mStickAnimator.setFloatValues(startProgress, mFinalProgress);
        }
        if (mStickAnimator.isRunning()) {
            mStickAnimator.cancel();
        }
        mStickAnimator.start();
    }

    // 上一次触发震动的进度值
    private int lastVibrateProgress = -1;

    /**
     * Vibrates when progress is within a few pixels of its level. Repeats at the same progress are
     * dropped, and a level that has already ticked does not tick again unless the thumb has moved
     * more than the stick gap since the last vibration.
     */
    private void triggerVibrate(int progress) {
        if (lastVibrateProgress == progress) {
            return;
        }
        lastVibrateProgress = progress;
        // Moving more than one stick gap away re-arms the tick, so returning to the same level can
        // vibrate again; mPreVibratorProgress of -1 means nothing has vibrated yet.
        if (Math.abs(progress - mPreVibratorProgress) > mStickProgressGap && mPreVibratorProgress != -1) {
            allowVibratorTick = true;
        }
        int level = getLevel(Math.round(progress));
        int mSeekbarWidth = getWidth() - getPaddingEnd() - getPaddingStart();
        if (mSeekbarWidth > 0) {
            // Example: a range of 100, 5 dp rendered as 15 px and a track of 400 px give 100 * 15
            // / 400 = 3 progress units.
            mQuickSlideVibrateThreshold = ((getMax() - getMinCompat()) * VIBRATE_THRESHOLD) / mSeekbarWidth;
        }
        // getLevel returns -1 when no level matches, which suppresses the vibration without
        // indexing mLevelProgress.
        boolean vibrate = level != -1 && Math.abs(progress - mLevelProgress[level]) < mQuickSlideVibrateThreshold;
        if (vibrate) {
            // A new level, or a re-armed one, vibrates; the level and the progress are then
            // recorded for the next comparison.
            if (mPreVibratorTick != level || allowVibratorTick) {
                vibrate();
                mPreVibratorTick = level;
                allowVibratorTick = false;
                mPreVibratorProgress = progress;
            }
        }
    }

    /**
     * The first horizontal move beyond the slop jumps straight to the finger; later moves start a
     * real drag through startDrag.
     */
    private boolean mIsFirstMove = true;

    /**
     * When true, the translate animator notifies listeners and reports stop tracking at its start
     * rather than at its end.
     */
    private boolean mProgressChangeImmediately = false;
    /**
     * Target of the latest translate animation, or -1 before any; it is recorded even when no
     * animator exists.
     */
    private float mPreTargetProgress = -1;

    /**
     * Set when a gesture is judged vertical; the rest of that gesture returns false until
     * ACTION_UP or ACTION_CANCEL clears it.
     */
    private boolean mIsTouchAbandoned = false;
    // 用于计算实际点击的位置对应的progress
    private float mTouchThumbOffset = 0;
    private int mLastChangedLevel = -1;
    // 拖动过程中手指移动距离
    private float mDiffMoveX;
    // 上一次手指移动时X轴坐标，用于判断是否向左滑动
    private float mLastMoveX = -10000;
    /**
     * True when progress is moving toward the minimum: in mirrored RTL this means the finger is
     * moving right. Damping and sticking both read it.
     */
    private boolean isDragLeft = false;

    // 是否允许点击滚动动画
    private boolean clickAnimEnable = true;

    /**
     * Gates the press (strengthen) and release (shrink) size animations.
     */
    private boolean mEnableTrackAndThumbAnim = true;
    /**
     * Duration of translateAnimator, loaded in setupVigourTheme.
     */
    private int translate_anim_time;  //属性动画的时间
    /**
     * Created lazily by initTranslateAnimator; it slides progress to a level after a tap or
     * release.
     */
    private ValueAnimator translateAnimator;

    // 拖动过程还是单击事件刷新Progress
    private boolean mIsDraggingDuplicate;

    /**
     * Turns off level sticking, level snapping on release and tap, and the vibration in
     * setProgressInternal.
     */
    private boolean mEnableStick = true;
    // 是否显示高亮的进度条颜色
    private boolean mEnableHighlightProgress = true;
    // 是否跟随系统的talkback
    private boolean mFollowSystemTalkback = true;
    // attach的时候是否刷新系统颜色
    private boolean mAllowRefreshColorWhenAttach = false;
    /**
     * Overrides the tick hiding done by isHiddeMark and the stretch-time tick skipping in
     * drawTickMarksRom13_5.
     */
    private boolean isForceShowTickMark = false;


    @Override
    public void enableTrackAndThumbAnim(boolean enable) {
        VLogUtils.d(TAG, " enableTrackAndThumbAnim:" + enable);
        this.mEnableTrackAndThumbAnim = enable;
    }

    @Override
    public void enableClickAnim(boolean enable) {
        VLogUtils.d(TAG, " enableClickAnim:" + enable);
        this.clickAnimEnable = enable;
    }

    @Override
    public void enableStrengthRound(boolean enable) {
        VLogUtils.d(TAG, " enableStrengthRound:" + enable);
        this.strengthRoundEnable = enable;
    }

    /**
     * Down position on Y, compared against the slop to detect vertical scrolling.
     */
    private float mTouchDownY;

    @Override
    protected void initVSeekbar() {
        VLogUtils.d(TAG, "init");
        isCompatible = false;
        mEnableBackgroundCorner = true;
        // Cached for the translate animator's touch-exploration check.
        accessibilityManager = (AccessibilityManager) mContext.getSystemService(Context.ACCESSIBILITY_SERVICE);
        if (isApplyGlobalTheme) {
            int normalThemeId = VGlobalThemeUtils.getGlobalIdentifier(mContext, "vigour_seek_thumb_normal_light", "drawable", "vivo");
            int pressedThemeId = VGlobalThemeUtils.getGlobalIdentifier(mContext, "vigour_seek_thumb_pressed_light", "drawable", "vivo");
            int selectedThemeId = VGlobalThemeUtils.getGlobalIdentifier(mContext, "vigour_seek_thumb_selected_light", "drawable", "vivo");
            mGlobalThemeDrawable = SeekbarDrawableUtils.createStateListDrawable(VResUtils.getDrawable(mContext, normalThemeId),
                    VResUtils.getDrawable(mContext, pressedThemeId), VResUtils.getDrawable(mContext, selectedThemeId));
            if (mGlobalThemeDrawable != null) {
                setThumbInternal(mGlobalThemeDrawable);
            }
        }
        if (!isApplyGlobalTheme || mGlobalThemeDrawable == null) {
            int thumbGradientEndColor = VResUtils.getColor(mContext, R.color.torviria_seekbar_track_gradient_endColor_rom13_5);
            mOriginThumb = SeekbarDrawableUtils.createLightThumb(mContext, thumbGradientEndColor, Color.WHITE);
            setThumbInternal(mOriginThumb);
        }

        // The tick mark is a square whose side is seekbar_gear_width, in the tick-mark color.
        setTickMarkInternal(SeekbarDrawableUtils.createGradientDrawable(getResources().getDimensionPixelSize(R.dimen.seekbar_gear_width),
                getResources().getDimensionPixelSize(R.dimen.seekbar_gear_width), VResUtils.getColor(mContext, R.color.torviria_seekbar_color_seekbar_tick_mark_rom13_5), false, 0));
        setThumbOffset(VResUtils.getDimensionPixelOffset(mContext, R.dimen.vigour_seekbar_thumbOffset));
        mScaledTouchSlop = ViewConfiguration.get(mContext).getScaledTouchSlop();
        // mThumbExclusionMaxSize is read from resources here.
        mThumbExclusionMaxSize = getResources().getDimensionPixelSize(R.dimen.seekbar_thumb_exclusion_max_size);
        if (isApplyGlobalTheme) {
            int backgroundGlobalId = VGlobalThemeUtils.getGlobalIdentifier(mContext, "vigour_progress_horizontal_background_bg_light", "drawable", "vivo");
            int progressBgGlobalId = VGlobalThemeUtils.getGlobalIdentifier(mContext, "vigour_progress_horizontal_progress_bg_light", "drawable", "vivo");
            int seconderyBgGlobalId = VGlobalThemeUtils.getGlobalIdentifier(mContext, "vigour_progress_horizontal_secondery_bg_light", "drawable", "vivo");
            mGlobalThemeProgressDrawable = SeekbarDrawableUtils.createLayerDrawable(mContext, VResUtils.getDrawable(mContext, backgroundGlobalId),
                    VResUtils.getDrawable(mContext, progressBgGlobalId), VResUtils.getDrawable(mContext, seconderyBgGlobalId), minHeight, true);
            if (mGlobalThemeProgressDrawable != null) {
                setProgressDrawableInternal(mGlobalThemeProgressDrawable);
            }
        }
        if (!isApplyGlobalTheme || mGlobalThemeProgressDrawable == null) {
            int progressBgColor = VResUtils.getColor(mContext, R.color.torviria_seekbar_color_seekbar_background_rom13_5);
            // With highlight disabled, the progress and secondary layers receive color 0; the
            // value is read only here, so a later setEnableHighlightProgress does not rebuild this
            // drawable.
            int progressHorizontalColor = mEnableHighlightProgress ? VResUtils.getColor(mContext, R.color.torviria_seekbar_track_gradient_startColor_rom13_5) : 0;
            int progressSecondaryColor = mEnableHighlightProgress ? VResUtils.getColor(mContext, R.color.torviria_seekbar_progress_horizontal_second_color_rom13_5) : 0;
            mOriginDrawable = SeekbarDrawableUtils.createGearLayer(mContext, progressBgColor, progressHorizontalColor, progressSecondaryColor);
            setProgressDrawableInternal(mOriginDrawable);
        }
        // The popup is prepared here so that the first triggerToast already has a host.
        initToastView();
        setupVigourTheme();
    }

    @Override
    protected void vAbsSeekbarOnProgressChanged(int progress, boolean fromUser) {

    }

    @Override
    public void setupVigourTheme() {
        VLogUtils.d(TAG + " setupVigourTheme");
        maxHeight = mContext.getResources().getDimensionPixelSize(R.dimen.vigour_seekbar_maxHeight);
        currentHeight = mContext.getResources().getDimensionPixelSize(R.dimen.vigour_seekbar_minHeight);
        minHeight = currentHeight;
        setMinHeight(minHeight);
        mStrengthenPathInterpolator = (PathInterpolator) AnimationUtils.loadInterpolator(getContext(), R.anim.torviria_seekbar_strengthen_interpolator_rom13_5);
        mShrinkPathInterpolator = (PathInterpolator) AnimationUtils.loadInterpolator(getContext(), R.anim.torviria_seekbar_shrink_interpolator_rom13_5);
        mTranslateInterpolator = (PathInterpolator) AnimationUtils.loadInterpolator(getContext(), R.anim.torviria_seekbar_translate_interpolar_rom14_0);
        strengthen_anim_time = mContext.getResources().getInteger(R.integer.vigour_seekbar_shrengthen_time);
        shrink_anim_time = mContext.getResources().getInteger(R.integer.vigour_seekbar_shrink_time);
        translate_anim_time = mContext.getResources().getInteger(R.integer.torviria_seekbar_translate_time);
        mCurrentThumbHeight = mThumb.getIntrinsicHeight();
        setLayerType();
    }

    /**
     * 获取拖动阻尼后的进度值
     */
    private int getDampingProgress(int width, int progress) {
        // Damping only shapes finger-driven values; other callers get the request unchanged.
        if (!mIsTouching) {
            return progress;
        }
        int currentProgress = getProgress();
        // A request that points against the drag direction is refused and the current progress is
        // kept, so jitter never moves the thumb backward.
        if (isDragLeft) {
            if (progress > currentProgress) {
                return currentProgress;
            }
        } else {
            if (progress < currentProgress) {
                return currentProgress;
            }
        }
        // Pixel distance between adjacent levels; for example, a width of 400 with 5 levels gives
        // 100. At least two levels are required here.
        int gap = width / (mLevelProgress.length - 1);
        // Scales the finger X by width / screen width, subtracts the start padding and clamps at
        // 0, giving a distance along the track.
        float distance = Math.max((float) width / VDeviceUtils.getScreenWidth(mContext) * mMovingX - getPaddingStart(), 0);
        // Example: distance 250 and gap 100 give 50 px into the current interval, pull 0.5 and
        // factor 9 / 10.5 ≈ 0.857, so the thumb lags more the further it moves past a level.
        float distanceLevel = distance % gap;
        float pullLevel = distanceLevel / gap;
        float factor = SLIDE_FACTOR / (pullLevel + BASE_FACTOR);
        // A fast swipe moves one to one with the finger.
        if (velocityTracker != null && Math.abs(velocityTracker.getXVelocity()) >= velocityThreshold) {
            factor = 1;
        }
        // Progress covered by the last finger step, scaled by the damping factor; a 20 px step on
        // a 400 px track with a range of 100 is 5 units, and 5 * 0.857 truncates to 4.
        int delta = (int) (relativeTouchPositionToProgress(mDiffMoveX) * factor);
        // The damped step is applied from the current progress in the drag direction, not from the
        // request.
        if (isDragLeft) {
            return currentProgress - delta;
        } else {
            return currentProgress + delta;
        }
    }

    /**
     * Only the progress layer moves the thumb; other ids do nothing.
     */
    private void onVisualProgressChanged(int id, float scale) {
        Drawable thumbDrawable;
        if (id == android.R.id.progress) {
            thumbDrawable = mThumb;
            if (thumbDrawable != null) {
                setStretchThumbPos(getWidth(), thumbDrawable, scale, Integer.MIN_VALUE);
                invalidate();
            }
        }
    }

    @Override
    protected void drawSeekbarProgressbar(Canvas canvas) {
        drawTrack(canvas);
    }

    @Override
    protected void drawSeekbarThumb(Canvas canvas) {
        drawThumb(canvas);
    }

    /**
     * Called by drawTrack after the track, so the ticks are drawn over it.
     */
    protected void drawTickMarks(Canvas canvas) {
        drawTickMarksRom13_5(canvas);
    }

    // 绘制档位刻度
    private void drawTickMarksRom13_5(Canvas canvas) {
        // Refreshes the level table first, which may also re-apply the current level's progress.
        // Ticks are then drawn left to right by translating the canvas by one interval per tick.
        if (mTickMark != null) {
            refreshTickLevel();
            // Turns off the canvas night-mode adjustment so the tick colors are drawn as given.
            VReflectionUtils.setCanvasNightMode(canvas, 0);
            // Number of intervals; nothing is drawn with fewer than three ticks.
            final int count = mTickCount - 1;
            if (count > 1) {
                final int w = mTickMark.getIntrinsicWidth();
                final int h = mTickMark.getIntrinsicHeight();
                // An intrinsic size of -1 (no size) falls back to a half-extent of 1 px.
                final int halfW = w >= 0 ? w / 2 : 1;
                final int halfH = h >= 0 ? h / 2 : 1;
                // Despite its name, this is half the view height, used to center the tick
                // vertically.
                int halfWidth = getHeight() / 2;
                mTickMark.setBounds(-halfW, halfWidth - halfH, halfW, halfWidth + halfH);
                // Example: a 400 px track without padding and a 10 px tick give 390 / 4 = 97.5 px
                // between 5 tick centers.
                final float spacing = (float) (getWidth() - getPaddingLeft() - getPaddingRight() - w) / count;
                final int saveCount = canvas.save();
                // The first tick is centered half a tick width inside the start padding, so the
                // outer ticks sit fully inside the track.
                canvas.translate(getPaddingStart() + halfW, 0);
                for (int i = 0; i < mTickCount; i++) {
                    // Hidden ticks still advance the canvas, so later ticks keep their positions.
                    if (isHiddeMark(i)) {
                        if (i != mTickCount - 1) {
                            canvas.translate(spacing, 0);
                        }
                        continue;
                    }
                    // The tick at mTickMarkTintIndex is drawn with the tinted drawable, using the
                    // plain tick's bounds.
                    if (mTickMarkTintIndex != -1 && i == mTickMarkTintIndex && mTintTickMark != null) {
                        mTintTickMark.setBounds(mTickMark.getBounds());
                        mTintTickMark.draw(canvas);
                        if (i != mTickCount - 1) {
                            canvas.translate(spacing, 0);
                        }
                    } else {
                        // While stretching, an edge tick is dropped. In LTR a start-side stretch
                        // skips the first tick, and an end-side stretch draws only when forced,
                        // then without the last tick. RTL mirrors this.
                        if (isAtStretching) {
                            if (isLayoutRtl()) {
                                if (isAtStretchingStart) {
                                    if (i == mTickCount - 1) {
                                        continue;
                                    }
                                } else {
                                    if (isForceShowTickMark) {
                                        if (i != 0) {
                                            mTickMark.draw(canvas);
                                        }
                                        if (i != mTickCount - 1) {
                                            canvas.translate(spacing, 0);
                                        }
                                    }
                                    // When not forced, this skips the translation as well, but
                                    // every later index takes the same branch, so no tick is drawn
                                    // out of place.
                                    continue;
                                }
                            } else {
                                if (isAtStretchingStart) {
                                    if (i == 0) {
                                        canvas.translate(spacing, 0);
                                        continue;
                                    }
                                } else {
                                    if (isForceShowTickMark) {
                                        if (i != mTickCount - 1) {
                                            mTickMark.draw(canvas);
                                            canvas.translate(spacing, 0);
                                        }
                                    }
                                    continue;
                                }
                            }
                        }

                        // The last tick draws without a translation after it, leaving the canvas
                        // at the final tick for the restore below.
                        if (i == mTickCount - 1) {
                            mTickMark.draw(canvas);
                        } else {
                            mTickMark.draw(canvas);
                            canvas.translate(spacing, 0);
                        }
                    }
                }
                // Restores the canvas to its state before the tick translations.
                canvas.restoreToCount(saveCount);
            }
        }
    }

    // 进度位于滑块中心时，被进度覆盖的刻度不绘制
    private boolean isHiddeMark(int index) {
        // Hides ticks that lie behind the progress, so only ticks at or ahead of the thumb show;
        // this applies only with progress centered on the thumb, without forced display, and when
        // isRomAbove6OrDomestic15 is true.
        boolean hidden = false;
        if (isProgressInThumbCenter && !isForceShowTickMark) {
            if (mTickCount <= 1) {
                return false;
            }
            if (SeekbarDrawableUtils.isRomAbove6OrDomestic15(mContext) && getProgressInternal() > mLevelProgress[index]) {
                hidden = true;
            }
        }
        return hidden;
    }

    // 刷新档位值
    private void refreshTickLevel() {
        // Runs after a measure or a tick-count change. It rebuilds mLevelProgress when needed and
        // then re-applies mCurrentTick's level without animation; mCurrentTick must index into the
        // rebuilt table.
        if (mRefreshTick || mRemeasure) {
            if ((mLevelProgress == null) || mRemeasure) {
                initLevelProgressRom13_5();
            }
            int level = mCurrentTick;
            // Listener callbacks here follow isForceSeekbarChangeCallback, since this runs from
            // drawing rather than from user input.
            setProgressInternal(mLevelProgress[level], false, false, true, false, isForceSeekbarChangeCallback);
            mRefreshTick = false;
        }
    }


    /**
     * Converts a pixel distance into a progress delta, plus mTouchThumbOffset; the minimum is not
     * added because the result is a step, not a position.
     */
    private float relativeTouchPositionToProgress(final float value) {
        float position = value / (getWidth() - getPaddingLeft() - getPaddingRight()) + mTouchThumbOffset;
        return position * (getMax() - getMinCompat());
    }

    /**
     * Draws the rounded track first, then the ticks over it.
     */
    void drawTrack(Canvas canvas) {
        drawCircleRect(canvas);
        drawTickMarks(canvas);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mAllowRefreshColorWhenAttach) {
            // Only when enabled, so that a theme change while detached is picked up on re-attach.
            setColorFromSystem();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels the pending auto-dismiss, then hides the popup in the way its host needs.
        mDelayHandler.removeCallbacks(mDelayedToast);
        if (mCustomAnchor != null) {
            // The custom-anchor host is hidden at once, with no animation, and the dismiss guard
            // is cleared.
            dismissAnimating = false;
            mToastView.setTranslationX(mToastView.getTranslationX());
            mToastView.setTranslationY(mToastView.getTranslationY());
            mToastView.setVisibility(View.INVISIBLE);
        } else if (isToastRootView()) {
            dismissToastViewAnim();
        } else if (null != mToastWindow && mToastWindow.isShowing()) {
            mToastWindow.dismiss();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        // Losing window focus hides the popup.
        if (!hasWindowFocus) {
            dismissToast();
        }
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Any hiding of the view also hides the popup.
        if (visibility == View.GONE || visibility == View.INVISIBLE) {
            dismissToast();
        }
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable progressDrawable = getCurrentDrawableCompat();
        // Horizontal padding is rewritten on every measure: 0 when progress is not centered on the
        // thumb, DEFAULT_PADDING_START_END otherwise, so padding set elsewhere is replaced.
        if (!isProgressInThumbCenter) {
            setPadding(0, getPaddingTop(), 0, getPaddingBottom());
        } else {
            setPadding(DEFAULT_PADDING_START_END, getPaddingTop(), DEFAULT_PADDING_START_END, getPaddingBottom());
        }
        Drawable thumbDrawable = mThumb;
        // Leaves 2 dp above the thumb's intrinsic height and never goes below MIN_THUMB_HEIGHT.
        int thumbHeight = thumbDrawable == null ? 0 : (thumbDrawable.getIntrinsicHeight() + VResUtils.dp2Px(2));  //滑块高度额外留出2dp
        thumbHeight = thumbHeight < MIN_THUMB_HEIGHT ? MIN_THUMB_HEIGHT : thumbHeight;
        int dw = 0;
        int dh = 0;
        if (progressDrawable != null) {
            // The width is clamped between the min and max widths; the height is also at least the
            // thumb height.
            dw = Math.max(getMinWidthCompat(), Math.min(getMaxWidthCompat(), progressDrawable.getIntrinsicWidth()));
            dh = Math.max(thumbHeight, Math.max(getMinHeightCompat(), Math.min(getMaxHeightCompat(), progressDrawable.getIntrinsicHeight())));
        }

        dw += getPaddingLeft() + getPaddingRight();
        dh += getPaddingTop() + getPaddingTop();

        setMeasuredDimension(resolveSizeAndState(dw, widthMeasureSpec, 0), resolveSizeAndState(dh, heightMeasureSpec, 0));
        // Flags the level table for rebuilding on the next tick draw, since the width may have
        // changed.
        mRemeasure = true;
    }

    @Override
    protected boolean verifyDrawable(@NonNull Drawable who) {
        // The thumb and tick mark belong to this view, so their invalidations and animations are
        // accepted.
        return who == mThumb || who == mTickMark || super.verifyDrawable(who);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Turns off the canvas night-mode adjustment before the children draw.
        VReflectionUtils.setCanvasNightMode(canvas, 0);
        super.dispatchDraw(canvas);
    }

    @Override
    protected void initToastView() {
        if (mToastView == null) {
            mToastView = LayoutInflater.from(mContext).inflate(R.layout.torviria_layout_seekbar_toast_rom14_0, null);
        }
        if ((mToastView != null) && (mToastView.getParent() != null)) {
            ((ViewGroup) mToastView.getParent()).removeView(mToastView);
        }
        mToastRootView = null;
        mToastWindow = null;
        if (null != mCustomAnchor) {
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mCustomAnchor.addView(mToastView, params);
            mToastView.setVisibility(View.INVISIBLE);
        } else if (getContext() instanceof Activity && ((Activity) getContext()).findViewById(android.R.id.content) instanceof FrameLayout) {
            mToastRootView = (FrameLayout) ((Activity) getContext()).findViewById(android.R.id.content);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mToastRootView.addView(mToastView, params);
            mToastView.setVisibility(View.INVISIBLE);
        } else {
            mToastWindow = new PopupWindow(mToastView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mToastWindow.setAnimationStyle(R.style.Widget_TorviRia_SeekBar_PopupAnimation);
        }
        // The resolved theme color id for the popup background; it is applied only when greater
        // than 0.
        mGlobalThemeToastBgId = VGlobalThemeUtils.getGlobalIdentifier(mContext, R.color.torviria_vseekbar_toast_color_rom14_0, isApplyGlobalTheme, "torviria_vseekbar_toast_color_rom14_0", "color", "vivo");
        // The text view is looked up and styled once; later calls keep the same view.
        if (mToastTextView == null) {
            mToastTextView = mToastView.findViewById(R.id.torviria_toast_textview);
            if (VRomVersionUtils.getMergedRomVersion(mContext) >= 14.0f) {
                VTextWeightUtils.setTextWeight60(mToastTextView);
            }
            if (isApplyGlobalTheme && mGlobalThemeToastBgId > 0) {
                if (mToastTextView != null && mToastTextView.getBackground() != null) {
                    // Tints the existing background with SRC_ATOP so its shape keeps the theme
                    // color.
                    mToastTextView.getBackground().setColorFilter(new PorterDuffColorFilter(VResUtils.getColor(mContext, mGlobalThemeToastBgId), PorterDuff.Mode.SRC_ATOP));
                }
            }
        }
        checkFollowRadius();
    }

    /**
     * Posted after each show or update; if the finger is still down it does nothing, and later
     * triggerToast calls re-post it.
     */
    private class ToastDismissTask implements Runnable {
        @Override
        public void run() {
            if (isToastRootView()) {
                if (!mIsTouching) {
                    dismissToastViewAnim();
                }
            } else {
                if ((null != mToastWindow && mToastWindow.isShowing()) && !mIsTouching) {
                    mToastWindow.dismiss();
                }
            }
        }
    }

    private void dismissToastViewAnim() {
        // Dismisses only when the popup is enabled, hosted in a view, visible and not already
        // dismissing; the view is made invisible when the animation ends.
        if (isToastEnabled && isToastRootView() && mToastView.getVisibility() == View.VISIBLE && !dismissAnimating) {
            dismissAnimating = true;
            final Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.torviria_seekbar_popup_view_dismiss_rom14_0);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    dismissAnimating = false;
                    mToastView.setTranslationX(mToastView.getTranslationX());
                    mToastView.setTranslationY(mToastView.getTranslationY());
                    mToastView.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            mToastView.startAnimation(animation);
        }
    }

    /**
     * isToastValid is true whenever the text view exists. The text comes from mTickContentDes at
     * the level index of displayProgress and is set only when the list is longer than that index.
     */
    private void setToastContent(int displayProgress) {
        isToastValid = false;
        if (mToastTextView != null) {
            int index = getLevel(displayProgress);
            if (mTickContentDes != null && mTickContentDes.size() > index) {
                String text = mTickContentDes.get(index);
                mToastTextView.setText(text);
            }
            isToastValid = true;
        }
    }

    /**
     * Momentarily show the popup.
     *
     * @param xPos            the x-coordinate of ToastText
     * @param displayProgress the progress we are sliding to
     * @param tick            the progress whose level is shown instead of displayProgress, if not negative
     */
    private void show(int xPos, int displayProgress, int tick) {
        // A non-negative tick picks the text, so an animation can label the target level while the
        // popup follows the moving position.
        setToastContent(tick >= 0 ? tick : displayProgress);
        int mTempLoc[] = new int[2];
        transToastLocation(mTempLoc, xPos);
        // The array copy is captured by the posted Runnable.
        int[] loc = new int[]{mTempLoc[0], mTempLoc[1]};
        if (isToastValid) {
            // Shows only when not already visible and attached. A view host animates in directly;
            // the PopupWindow is shown from a post so it runs after the current event.
            if (!isShow()) {
                if (isAttachedToWindow()) {
                    if (isToastRootView()) {
                        showToastViewAnim(getToastLoc(loc));
                    } else {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                if (null == mToastWindow) return;
                                mToastWindow.showAsDropDown(VAbsSeekbarNewStyle.this, loc[0], loc[1]);
                                if (mToastView != null) {
                                    Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.torviria_seekbar_popup_view_show_rom14_0);
                                    mToastView.startAnimation(animation);
                                }
                            }
                        });
                    }
                }
            }
            // Each show restarts the auto-dismiss countdown.
            mDelayHandler.removeCallbacks(mDelayedToast);
            mDelayHandler.postDelayed(mDelayedToast, mToastDelayTime);
        } else {
            // Without valid content, any visible popup is hidden instead.
            dismissSpecialCase();
        }
    }

    private void showToastViewAnim(int mTempLoc[]) {
        // The position is applied when the animation starts, so the view never appears at its old
        // location.
        if (isToastEnabled && isToastRootView()) {
            dismissAnimating = false;
            final Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.torviria_seekbar_popup_view_show_rom14_0);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    resetToastParam(mTempLoc);
                    mToastView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mToastView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            mToastView.startAnimation(animation);
        }
    }

    private void dismissSpecialCase() {
        // Hides the popup in whichever host it uses.
        if (isToastRootView()) {
            dismissToastViewAnim();
        } else if (null != mToastWindow && mToastWindow.isShowing()) {
            mToastWindow.dismiss();
        }
    }

    /**
     * Update the popup position
     *
     * @param xPos     the x-coordinate of ToastText
     * @param progress the progress we are sliding to
     * @param tick     the progress whose level is shown instead of progress, if not negative
     */
    private void update(int xPos, int progress, int tick) {
        // Repositions an already visible popup and refreshes its text; a hidden popup is left
        // hidden.
        setToastContent(tick >= 0 ? tick : progress);
        int mTempLoc[] = new int[2];
        transToastLocation(mTempLoc, xPos);
        final int[] loc = new int[]{mTempLoc[0], mTempLoc[1]};
        if (isToastValid) {
            if (isShow()) {
                if (isToastRootView()) {
                    // A view host is moved immediately; a PopupWindow is updated from a post.
                    resetToastParam(getToastLoc(loc));
                } else {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (null == mToastWindow) return;
                            // -1 表示保持当前宽高
                            mToastWindow.update(VAbsSeekbarNewStyle.this, loc[0], loc[1], -1, -1);
                        }
                    });
                }
                // Each update keeps the popup alive for another mToastDelayTime.
                mDelayHandler.removeCallbacks(mDelayedToast);
                mDelayHandler.postDelayed(mDelayedToast, mToastDelayTime);
            }
        } else {
            dismissSpecialCase();
        }
    }

    private void setProgressRom13_5(int index, boolean animator) {
        // The argument is a progress value, which getLevelProgress maps to a level's progress
        // before it is applied.
        int progress = getLevelProgress(index);
        setProgress(progress, animator);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Disabled bars leave keys to the default handling.
        if (!isEnabled()) {
            return super.onKeyDown(keyCode, event);
        }
        int increment = mKeyProgressIncrement;
        // Left and minus decrease and the other handled keys increase; mirrored RTL flips the
        // sign, so left still moves the thumb visually left.
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_MINUS) {
            increment = -mKeyProgressIncrement;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_MINUS:
            case KeyEvent.KEYCODE_EQUALS:
            case KeyEvent.KEYCODE_PLUS:
                if (isLayoutRtl()) {
                    increment = -increment;
                }
                break;
            default:
                return super.onKeyDown(keyCode, event);
        }
        // The nudged value passes through getLevelProgress and is applied with animation;
        // setProgressInternal returns true, so onKeyChange runs and the key is consumed.
        if (setProgressInternal(getLevelProgress(getProgress() + increment), true, true, true, false)) {
            onKeyChange();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public int getCurrentTickLevel() {
        return mCurrentTick;
    }

    void onProgressChanged(float progress, boolean fromUser) {
        // The progress argument is not used; onSeekbarProgressChanged is called with the origin
        // flag and the forced-callback setting.
        onSeekbarProgressChanged(fromUser, isForceSeekbarChangeCallback);
    }

    @Override
    void onStartTrackingTouch() {
        // The drag flag is set before the listener is called, so the listener sees the bar as
        // dragging.
        mIsDragging = true;
        if (null != mOnSeekBarChangeListener) {
            mOnSeekBarChangeListener.onStartTrackingTouch(this);
        }
    }

    @Override
    void onStopTrackingTouch() {
        mIsDragging = false;
        if (null != mOnSeekBarChangeListener) {
            mOnSeekBarChangeListener.onStopTrackingTouch(this);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled or untouchable bar refuses the whole gesture.
        if (!isEnabled() || !mTouchable) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A down outside the bar is not claimed, so the gesture is left to other views.
                if (!isDownInSeekbar(event)) {
                    return false;
                }
                stretchDownTime = System.currentTimeMillis();
                mIsTouching = true;
                mIsFirstMove = true;
                isFirstTouch = true;
                initSeekbarBound();
                // The parent is stopped from intercepting at once, so the slop test below can
                // decide between scroll and drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                obtainVelocityTracker();
                int seekbarWidth = getWidth() - getPaddingLeft() - getPaddingRight();
                mTouchDownX = event.getX();
                mTouchDownY = event.getY();
                mMovingX = event.getX();
                // A touch within one thumb height of the thumb center starts the press animation
                // and shows the popup. For example, a thumb at 120 px with no padding and a touch
                // at 140 gives 20 <= 48 for a 48 px thumb. Mirrored RTL measures the thumb from
                // the right.
                if (isLayoutRtl() && mMirrorForRtl) {
                    if (Math.abs(mTouchDownX - getPaddingRight() - seekbarWidth + currentThumbPosition) <= mCurrentThumbHeight) {
                        startStrengthenAnim();
                        triggerToast(-1, -1);
                    }
                } else {
                    //如果离滑块远，前面就不用走了
                    if (Math.abs(mTouchDownX - getPaddingLeft() - currentThumbPosition) <= mCurrentThumbHeight) {
                        startStrengthenAnim();
                        triggerToast(-1, -1);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                getParent().requestDisallowInterceptTouchEvent(true);
                // Relies on the tracker obtained at ACTION_DOWN; velocities are computed in pixels
                // per second.
                velocityTracker.addMovement(event);
                velocityTracker.computeCurrentVelocity(1000);
                if (mIsDragging) {
                    // 判断一次Move事件到下一次Move事件拖动方向
                    if (mLastMoveX != -10000) {
                        // The direction changes only for steps over 1 px whose velocity agrees, so
                        // a small wobble keeps the previous direction.
                        if (Math.abs(event.getX() - mLastMoveX) > 1) {
                            if (isLayoutRtl() && mMirrorForRtl) {
                                isDragLeft = ((event.getX() - mLastMoveX) > 0) && velocityTracker.getXVelocity() > 0;
                            } else {
                                isDragLeft = ((event.getX() - mLastMoveX) < 0) && velocityTracker.getXVelocity() < 0;
                            }
                        }
                        // The per-event step that getDampingProgress turns into a damped delta.
                        mDiffMoveX = Math.abs(event.getX() - mLastMoveX);
                    }
                    mLastMoveX = event.getX();
                    mMovingX = event.getX();
                    // 已经进行过拉伸效果回弹，此处为拖动状态
                    trackTouchEvent(event, false, true);
                    // The popup follows the thumb, and trackStretchEvent then handles any stretch
                    // at the ends.
                    triggerToast(-1, -1);
                    trackStretchEvent(event);
                } else {
                    final float x = event.getX();
                    final float y = event.getY();
                    /*
                     * 使用触发水平滑动速度最快的方式，只有左右滑动才会触发，上下滑动和斜向滑动都不允许触发，防止用户在上下滑动页面时无意触发seekbar布局
                     * */
                    if (((Math.abs(y - mTouchDownY) > mScaledTouchSlop) || (y < 0)) && !startStrengthenAnim) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                        mIsTouchAbandoned = true;
                        return false;
                    }

                    // The horizontal slop must be exceeded before any progress change.
                    if (!mIsTouchAbandoned && Math.abs(x - mTouchDownX) > mScaledTouchSlop) {
                        if (mIsFirstMove) {
                            // 未进行拉伸效果，拖动滑块，直接设置Progress值，无拉伸效果。
                            mIsFirstMove = false;
                            // A raw jump to the finger, not a user change here, so it neither
                            // vibrates nor snaps through getLevelProgress.
                            setProgressInternal(Math.round(touchPositionToProgress(x)), false, false, false, false);
                            triggerToast(-1, -1);
                            // Jumps to the fully expanded track and thumb instead of animating.
                            if (mEnableTrackAndThumbAnim && vigourStyle) {
                                setStrengthenAnimFinalState();
                            }
                        } else {
                            // 拉伸效果后的拖动，判断是否需要再次拉伸并且设置progress数值
                            if (!startStrengthenAnim) {
                                startStrengthenAnim();
                            }
                            // Here the direction is taken from the down point, unlike the dragging
                            // branch, which compares consecutive moves.
                            if (isLayoutRtl() && mMirrorForRtl) {
                                isDragLeft = (x > mTouchDownX) && (velocityTracker.getXVelocity() > 0);
                            } else {
                                isDragLeft = (x < mTouchDownX) && (velocityTracker.getXVelocity() < 0);
                            }
                            // 用于拖动阻尼计算移动距离
                            mDiffMoveX = Math.abs(event.getX() - mTouchDownX);
                            triggerToast(-1, -1);
                            // startDrag sets mIsDragging, so every later move takes the dragging
                            // branch.
                            startDrag(event);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // 移动位置点置为无效，用于拖动阻尼
                mLastMoveX = -10000;
                // mMovingX is reset to the same invalid value.
                mMovingX = -10000;
                // Cleared before trackTouchEvent, so the release takes the animated path instead
                // of setting progress directly.
                mIsTouching = false;
                getParent().requestDisallowInterceptTouchEvent(true);
                // An abandoned gesture only clears the flag and reports the event unhandled.
                if (mIsTouchAbandoned) {
                    // Touch事件交给上级控件，此控件不再交互
                    mIsTouchAbandoned = false;
                    return false;
                }
                if (mIsDragging) {
                    // 吸附效果 拖动状态，ACTION_UP直接设置progress值
                    if (mEnableStick) {
                        // With sticking on, this animates from the current progress to its level.
                        trackTouchEvent(event, false, false);
                    }
                    mIsDragging = false;
                    // Stop tracking is reported now only if progress already sits on a level;
                    // otherwise the translate animator reports it.
                    if (getProgress() == getLevelProgress(getProgress())) {
                        onStopTrackingTouch();
                    }
                    setPressed(false);
                } else {
                    // 吸附效果 没有拖动是单击事件，单击事件兼容模拟一次拖动
                    mIsDragging = true;
                    onStartTrackingTouch();
                    // 如果此时恰好位于形变状态中，不允许打开过渡动画
                    trackTouchEvent(event, !startStrengthenAnim, false);
                    mIsDragging = false;
                    // Stop tracking is reported here only when an animator exists and is idle; in
                    // the other cases the animator's listeners report it.
                    if (startStrengthenAnim && (translateAnimator != null && !translateAnimator.isRunning())) {
                        onStopTrackingTouch();
                    }
                }
                // Release restores the normal size, refreshes the popup and recycles the tracker.
                startStretchShrinkAnim();
                triggerToast(-1, -1);
                releaseVelocityTracker();
                break;
            case MotionEvent.ACTION_CANCEL:
                mLastMoveX = -10000;
                mMovingX = -10000;
                mIsTouching = false;
                getParent().requestDisallowInterceptTouchEvent(true);
                if (mIsTouchAbandoned) {
                    mIsTouchAbandoned = false;
                    return false;
                }
                // A cancelled drag reports stop tracking, unless a translate animation is still
                // running or no animator has been created.
                if (mIsDragging) {
                    mIsDragging = false;
                    mIsDraggingDuplicate = false;
                    if (translateAnimator != null && !translateAnimator.isRunning()) {
                        onStopTrackingTouch();
                    }
                    setPressed(false);
                }
                startStretchShrinkAnim();
                triggerToast(-1, -1);
                releaseVelocityTracker();
                break;
        }
        // super.onTouchEvent also receives every event that was not rejected above.
        return super.onTouchEvent(event);
    }

    private void obtainVelocityTracker() {
        // At most one tracker exists; a second ACTION_DOWN reuses it.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
    }

    private void releaseVelocityTracker() {
        // The field is nulled, which makes getXVelocity return 0 until the next gesture.
        if (velocityTracker != null) {
            velocityTracker.clear();
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    @Override
    protected boolean isShowProgress() {
        return true;
    }

    /**
     * Calculate progress by a touch position.
     *
     * @param x the x-coordinate of the touch in the seek bar
     * @return the corresponding progress based on the seek bar
     */
    private float touchPositionToProgress(float x) {
        // Maps a view X to progress: outside the padded track it clamps to min or max without
        // offsets; inside, the fraction plus mTouchThumbOffset is scaled over the range and
        // mTouchProgressOffset is added.
        float progress = 1;
        float progressOffset = 0;
        final int width = getWidth();
        final int available = width - getPaddingLeft() - getPaddingRight();
        if (isLayoutRtl() && mMirrorForRtl) {
            if (x > width - getPaddingLeft()) {
                progress = 0;
            } else if (x < getPaddingLeft()) {
                progress = 1;
            } else {
                // Mirrored: with width 420, padding 10, an available 400 px and x = 110, the
                // fraction is (400 - 110 + 10) / 400 = 0.75, while LTR below gives (110 - 10) /
                // 400 = 0.25.
                progress = ((float) available - x + getPaddingLeft()) / ((float) available);
                progress += mTouchThumbOffset;
                progressOffset = mTouchProgressOffset;
            }
        } else {
            if (x < getPaddingLeft()) {
                progress = 0;
            } else if (x > width - getPaddingRight()) {
                progress = 1;
            } else {
                progress = (x - getPaddingLeft()) / (float) available;
                progress += mTouchThumbOffset;
                progressOffset = mTouchProgressOffset;
            }
        }
        return progressOffset + (progress * (getMax() - getMinCompat()) + getMinCompat());
    }

    private void startDrag(MotionEvent event) {
        // Marks the bar pressed and redraws only the thumb.
        setPressed(true);
        Drawable thumb = mThumb;
        if (thumb != null) {
            // 只刷新滑块所在区域
            invalidate(mThumb.getBounds());
        }
        mIsDragging = true;
        mIsDraggingDuplicate = true;
        // The starting X is recorded so that the next move measures its step from here.
        mLastMoveX = event.getX();
        onStartTrackingTouch();
        // Applies the drag position, then keeps the parent from intercepting the rest of the
        // gesture.
        trackTouchEvent(event, false, false);
        attemptClaimDrag();
    }

    private void attemptClaimDrag() {
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    /**
     * Handles three cases. A tap animates to the tapped level. Any non-tap event after the finger
     * lifts animates the current progress to its own level. A move while touching sets progress
     * directly with damping and sticking.
     */
    private void trackTouchEvent(MotionEvent event, boolean isClick, boolean isDrag) {
        // The X coordinate is rounded to whole pixels before the mapping.
        final float new_progress = touchPositionToProgress(Math.round(event.getX()));
        final float y = event.getY();
        final float indexValue = Math.round(y);
        if (isClick && clickAnimEnable) {
            //点击动画
            float currentProgress = getProgress();
            // 如果进度值已经由translateAnimator发出，用此进度位置作为动画开始的初始位置
            if (mProgressChangeImmediately && mPreTargetProgress != -1 && this.translateAnimator != null && this.translateAnimator.isRunning()) {
                currentProgress = mPreTargetProgress;
            }
            float preTargetProgress = getLevelProgress(Math.round(new_progress));
            // Without sticking, the animation goes to the exact rounded touch position instead of
            // a level.
            float realTargetProgress = !mEnableStick ? Math.round(new_progress) : preTargetProgress;
            updateAndStartTranslateAnimator(currentProgress, realTargetProgress);
        } else {
            if (!mIsTouching) {
                //滑动到范围
                float currentProgress = getProgress();
                float preTargetProgress = getLevelProgress(Math.round(currentProgress));
                float realTargetProgress = !mEnableStick ? Math.round(new_progress) : preTargetProgress;
                updateAndStartTranslateAnimator(currentProgress, realTargetProgress);
            } else {
                //快速滑动
                float preTargetProgress = getLevelProgress(Math.round(new_progress));
                // A user change that is not snapped through getLevelProgress, but damping,
                // sticking and vibration still apply.
                setProgressInternal(Math.round(new_progress), true, false, false, false);
            }
        }
    }

    private void updateAndStartTranslateAnimator(float currentProgress, float targetProgress) {
        // No animation and no popup update when already at the target.
        if (currentProgress == targetProgress) {
            return;
        }
        initTranslateAnimator();
        updateTranslateAnimator(currentProgress, targetProgress);
        // The popup shows the target level's text at the start position.
        triggerToast(Math.round(targetProgress), Math.round(currentProgress));
    }

    private void initTranslateAnimator() {
        // Created once; later calls only reuse it, so the listeners below are added only once.
        if (null == translateAnimator) {
            translateAnimator = ValueAnimator.ofFloat();
            translateAnimator.setInterpolator(mTranslateInterpolator);
            translateAnimator.setDuration(translate_anim_time);
            translateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(@NonNull ValueAnimator valueAnimator) {
                    float progress = (float) valueAnimator.getAnimatedValue();
                    // Under touch exploration, frames move only the visual progress; the real
                    // value is committed at the end.
                    if (accessibilityManager.isEnabled() && accessibilityManager.isTouchExplorationEnabled()) {
                        setVisualProgress(android.R.id.progress, progress);
                    } else {
                        setProgressInternal(Math.round(progress), false);
                    }
                    triggerToast(Math.round(mPreTargetProgress), Math.round(progress));
                }
            });
            translateAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animator) {
                    // A cancelled slide reports stop tracking and hides the popup if it came from
                    // a drag.
                    onStopTrackingTouch();
                    if (mIsDraggingDuplicate) {
                        dismissToast();
                    }
                    mIsDraggingDuplicate = false;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Commits the exact target through the full path. In immediate mode the start
                    // listener has already notified, so callbacks are suppressed here. Otherwise
                    // listeners are notified and stop tracking is reported.
                    setProgressInternal(Math.round(mPreTargetProgress), true, false, true, true, !mProgressChangeImmediately);
                    if (!mProgressChangeImmediately) {
                        onProgressChanged(mPreTargetProgress, true);
                        onStopTrackingTouch();
                    }
                    if (mIsDraggingDuplicate) {
                        dismissToast();
                    }
                    mIsDraggingDuplicate = false;
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    // 动画马上开始进度值马上改变，SeekBar的进度联动提前执行动画会更自然
                    if (mProgressChangeImmediately) {
                        // In immediate mode, listeners receive the target before the thumb moves,
                        // so linked views animate together with it.
                        onProgressChanged(mPreTargetProgress, true);
                        onStopTrackingTouch();
                    }
                }
            });
        }
    }

    private void updateTranslateAnimator(float currentProgress, float targetProgress) {
        // Ending a running animation early runs onAnimationEnd once, with the old target still in
        // mPreTargetProgress, before the new target replaces it.
        if (this.translateAnimator != null && this.translateAnimator.isRunning()) {
            this.translateAnimator.end();
        }
        // mPreTargetProgress即使没启动translateAnimator也要记录,onAnimationStart时通知SeekBar马上进行动画
        this.mPreTargetProgress = targetProgress;
        // Only reached before initTranslateAnimator; the target is still recorded.
        if (translateAnimator == null) {
            return;
        }
        this.translateAnimator.setFloatValues(currentProgress, targetProgress);
        this.translateAnimator.start();
    }

    /**
     * Places the popup over displayProgress (the current progress when negative) and labels it
     * with tick's level when tick is not negative. Nothing happens when the popup is disabled or
     * there are no descriptions.
     */
    private void triggerToast(int tick, int displayProgress) {
        if (!isToastEnabled) {
            return;
        }

        if (null == mTickContentDes || mTickContentDes.isEmpty()) {
            return;
        }
        if (displayProgress < 0) {
            displayProgress = getProgress();
        }
        final int trackWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        // The X position along the track: a progress of 25 in a range of 100 on a 400 px track
        // gives 100 px.
        final float ratio = (float) displayProgress / (getMax() - getMinCompat());
        int trackXPos = (int) (trackWidth * ratio);
        if (!isShow()) {
            show(trackXPos, displayProgress, tick);
        } else {
            update(trackXPos, displayProgress, tick);
        }
    }

    /**
     * Dismiss the popup
     */
    @Override
    public void dismissToast() {
        // Cancels the pending auto-dismiss, then hides the popup through its host.
        if ((null != mDelayHandler) && (null != mDelayedToast)) {
            mDelayHandler.removeCallbacks(mDelayedToast);
        }
        if (isToastRootView()) {
            dismissToastViewAnim();
        } else if (null != mToastWindow && mToastWindow.isShowing()) {
            mToastWindow.dismiss();
        }
    }

    @Override
    public void setTickCount(int tickCount) {
        // Rebuilds the levels at once and flags a remeasure, so the next tick draw rebuilds and
        // re-applies them after layout.
        this.mTickCount = tickCount;
        mRemeasure = true;
        initLevelProgressRom13_5();
        setAccessibilityDelegate();
    }

    @Override
    public void setToastColor(@ColorInt int color) {
        // The color is always stored; it is applied now only when the bar does not follow the
        // system color, color mode is off, or no system primary color exists (-1).
        isSetToastColor = true;
        this.mToastBgColor = color;
        final boolean colorModeEnable = VThemeIconUtils.isSystemColorModeEnable();
        final int primaryColor = VThemeIconUtils.getSystemPrimaryColor();
        if (!isFollowSystemColor || !colorModeEnable || primaryColor == -1) {
            changeToastColor(this.mToastBgColor, false);
        }
    }

    @Override
    public void setToastTextColor(@ColorInt int color) {
        // The value -1 is ignored; as an ARGB int it is also opaque white.
        if (mToastTextView != null && color != -1) {
            mToastTextView.setTextColor(color);
        }
    }

    @Override
    public void enableToast(boolean isToastEnableAll) {
        this.isToastEnabled = isToastEnableAll;
    }

    public void setForceShowTickMark(boolean forceShowTickMark) {
        // Redraws only when the value changes.
        if (this.isForceShowTickMark == forceShowTickMark) {
            return;
        }
        this.isForceShowTickMark = forceShowTickMark;
        invalidate();
    }

    @Override
    protected void startShrinkAnim() {
        // Skipped only when the size animations are disabled and vigourStyle is also off.
        if (!mEnableTrackAndThumbAnim && !vigourStyle) return;
        super.startShrinkAnim();
    }

    private void setStrengthenAnimFinalState() {
        // Jumps to the pressed size in one step; a global-theme thumb keeps its own size.
        if (isProgressInThumbCenter && !isUsingGlobalTheme) {
            startStrengthenAnim = true;
            currentHeight = maxHeight;
            mCurrentThumbHeight = currentHeight;
            updateThumbAndTrackPos(getWidth(), getHeight());
        }
    }

    private void startStrengthenAnim() {
        // No press animation when animations are off, progress is not centered on the thumb, the
        // thumb comes from the caller, or vigourStyle is off; only the non-theme path animates.
        if (!mEnableTrackAndThumbAnim || !isProgressInThumbCenter || isThumbFromUser || !vigourStyle) return;
        startStrengthenAnim = true;
        if (!isUsingGlobalTheme) {
            if (strengthenThumbAnimator == null) {
                // A single animator running from 0 to 1 is reused, and each start restarts it.
                strengthenThumbAnimator = ValueAnimator.ofFloat(0, 1.0f);
                strengthenThumbAnimator.setInterpolator(mStrengthenPathInterpolator);
                strengthenThumbAnimator.setDuration(strengthen_anim_time);
                strengthenThumbAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        final float value = (float) valueAnimator.getAnimatedValue();
                        // Interpolates the track from its minimum to its maximum height; with min
                        // 4 and max 20 px, a value of 0.5 gives 12. The thumb grows from its
                        // intrinsic height to the maximum height.
                        currentHeight = (int) (minHeight + (maxHeight - minHeight) * value);
                        mCurrentThumbHeight = (int) (mOriginThumb.getIntrinsicHeight() + value * (maxHeight - mOriginThumb.getIntrinsicHeight()));
                        updateThumbAndTrackPos(getWidth(), getHeight());
                    }
                });
            }
            strengthenThumbAnimator.start();
        }
    }

    @Override
    protected void updateThumbAndTrackPos(int w, int h) {
        if (this.mThumb == null) {
            return;
        }
        super.updateThumbAndTrackPos(w, h);
        int top, bottom;
        int trackHeight = h - getPaddingTop() - getPaddingBottom();
        Drawable progressDrawable = getCurrentDrawableCompat();
        Drawable thumbDrawable = mThumb;
        int maxThumbHeight = Math.max(mCurrentThumbHeight, currentHeight);
        int detaHeight = currentHeight;
        // Centers the track vertically: a 60 px content height with a 12 px track gives top = 24.
        top = (trackHeight - detaHeight) / 2;
        int detaHeight2 = maxThumbHeight;
        // Centers the taller of the thumb and the track; with a 40 px thumb, (60 - 40) / 2 = 10.
        bottom = (trackHeight - detaHeight2) / 2;
        if (progressDrawable != null) {
            int thumbWidth = w - getPaddingEnd() - getPaddingStart() + getStretchWidth();
            // The track widens by the stretch width and shifts left by the start stretch, so it
            // can grow past either end.
            progressDrawable.setBounds(-currentStartStretchDistance, top, thumbWidth - currentStartStretchDistance, top + detaHeight);  //背景轨道的位置信息。
        }
        if (thumbDrawable != null) {
            setStretchThumbPos(w, thumbDrawable, getScale(), bottom);  //滑块位置信息
        }
    }

    @Override
    public void setAllowRefreshColorWhenAttach(boolean allow) {
        VLogUtils.d(TAG, " setAllowRefreshColorWhenAttach allow:" + allow);
        this.mAllowRefreshColorWhenAttach = allow;
    }

    @Override
    public void setProgressChangeImmediately(boolean changeImmediately) {
        // Moves the listener notification to the start of the translate animation.
        mProgressChangeImmediately = changeImmediately;
    }

    //是否启用吸附效果
    @Override
    public void setEnableStick(boolean enableStick) {
        // Read by setProgressInternal, triggerVibrate and trackTouchEvent the next time they run.
        this.mEnableStick = enableStick;
    }

    @Override
    public void setEnableHighlightProgress(boolean enable) {
        // Only initVSeekbar reads this, when it builds the default progress drawable.
        this.mEnableHighlightProgress = enable;
    }

    @Override
    public void setFollowSystemTalkback(boolean follow) {
        this.mFollowSystemTalkback = follow;
    }

    @Deprecated
    public void setOnSeekBarChangeListener(LegacySeekBarChangeListener listener) {
    }

    private void setVisualProgress(int id, float progress) {
        // Changes what is drawn without committing progress. The level is set on the layer with
        // this id, or on the whole drawable if no such layer exists, and the thumb then moves to
        // match.
        mVisualProgress = progress;
        Drawable d = getCurrentDrawableCompat();

        if (d instanceof LayerDrawable) {
            d = ((LayerDrawable) d).findDrawableByLayerId(id);
            if (d == null) {
                d = getCurrentDrawableCompat();
            }
        }

        final float fprogress = getScale(progress);
        if (d != null) {
            // For example, a scale of 0.25 sets drawable level 2500.
            d.setLevel((int) (fprogress * MAX_LEVEL));
        } else {
            invalidate();
        }
        onVisualProgressChanged(id, fprogress);
    }

    public void setVelocityThreshold(int velocityThreshold) {
        // Pixels per second; it affects both the damping bypass and stick cancellation.
        this.velocityThreshold = velocityThreshold;
    }
}
