/*
 * Draws a horizontal seek bar and turns touches and accessibility scrolls into a float progress
 * held in params.endValue, clamped between params.startValue and params.maxValue. One linear
 * mapping over mSeekLength turns progress into an X position and back. onMeasure, through
 * initSeekBarInfo, sets the padding, width and track Y that this mapping and the touch tests read,
 * so position math only holds after measurement. Each onDraw recomputes the thumb X from progress,
 * then paints both track lines, any ticks, the thumb, and a mark icon that fades in and out.
 * Callbacks reach SeekChangeListener either directly or through a main-looper Handler.
 */
package com.vivo.aiaudiokit.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.animation.PathInterpolator;

import androidx.annotation.NonNull;

import com.torviria.core.utils.VThemeIconUtils;
import com.vivo.aiaudiokit.R;
import com.vivo.recordbase.core.utils.MaterialYouUtils;
import com.vivo.recordbase.core.utils.DensityUtils;
import com.vivo.recordbase.core.utils.GlobalUtils;
import com.vivo.recordbase.core.utils.OverseasUtils;
import com.vivo.recordbase.core.utils.RecorderLog;

import ui.style.StyleConfig;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.ui.DrawableUtils;
import app.ui.ThemeColorUtils;

/**
 * 自定义SeekBar控件
 * thumb可以设置自定义Drawable,不设置默认样式
 * tick表示thumb底下的点,thumb可以设置icon,也可以不设置显示默认样式
 */
public class IndicatorSeekBar extends View {
    private static final String TAG = "SR/IndicatorSeekBar";

    /**
     * Key for the superclass state nested inside the Bundle from onSaveInstanceState; progress is
     * stored next to it under its own key.
     */
    private static final String INSTANCE_STATE_KEY = "isb_instance_state";
    /**
     * Upper bound in dp for a custom thumb or tick width; larger configured sizes are cut to half
     * of this as a radius, e.g. at density 3 the 90px limit gives a 45px radius.
     */
    private static final int CUSTOM_DRAWABLE_MAX_LIMITED_WIDTH = 30;

    /**
     * Milliseconds the mark stays fully opaque after its fade-in ends, before the fade-out
     * animator starts.
     */
    private static final int MARK_HIDE_DELAY = 1000;
    /**
     * Resting thumb scale; the press animation raises it by SCALE_COEFFICIENT to 1.02 and the
     * release animation lowers it back to 0.92.
     */
    private static final float SCALE_ORIGINAL = 0.92f;
    private static final float SCALE_COEFFICIENT = 0.1f;
    /**
     * Static, so it is shared by every instance: setScaleFactor on one bar changes the thumb size
     * used by all bars on their next draw.
     */
    private static float mScaleFactor = SCALE_ORIGINAL;

    /**
     * Extra dp added below the mark icon height in onMeasure when mark support is on.
     */
    private final int paddingHeightDp = 5;

    /**
     * paddingLeft
     */
    private int mPaddingLeft;
    /**
     * paddingTop
     */
    private int mPaddingTop;
    /**
     * paddingRight
     */
    private int mPaddingRight;
    /**
     * SeekBar width
     */
    private int mMeasuredWidth;
    /**
     * SeekBar proper length for drawing progress
     */
    private float mSeekLength;
    /**
     * SeekBar Height
     */
    private int mMeasuredHeight;
    /**
     * alone SeekBar fault tolerance for checking thumb is whether or not be triggered
     */
    private float mFaultTolerance = -1;
    /**
     * check is on thumb or not
     */
    private boolean mIsTouching;
    /**
     * current touch X
     */
    private float mTouchX;
    /**
     * if the mode is discrete, the location of the tick list.
     * <p>float:the relative to SeekBar(value) of the tick's location</p>
     */
    private List<Float> mTickLocationList;
    /**
     * the maximum height of the thumb or tick area
     */
    private float mCustomDrawableMaxHeight;
    /**
     * thumb radius
     */
    private float mThumbRadius;
    /**
     * thumb touch radius : the area radius being triggered
     */
    private float mThumbTouchRadius;
    /**
     * thumb touch height : the area height being triggered
     */
    private float mThumbTouchHeight;
    /**
     * tick radius
     */
    private float mTickRadius;
    /**
     * start X of the track
     */
    private float mSeekStart;
    /**
     * end X of the track
     */
    private float mSeekEnd;
    /**
     * the business side of seeking change listener
     */
    private SeekChangeListener mListener;
    /**
     * the SeekBar context
     */
    private Context mContext;
    /**
     * the details of attributes
     */
    private StyleConfig params;
    /**
     * the Y-value of SeekBar progress line
     */
    private float mTrackY;
    /**
     * the value of last progress
     */
    private float lastProgress;
    /**
     * the original params bundle
     */
    private StyleConfig mRawParams;

    /**
     * Thumb drawable that drawThumb paints; initData ends with one of the built-in thumb
     * resources, chosen by the region and system-colour checks.
     */
    private Drawable mThumbDraw;
    /**
     * Tick bitmap rasterised from params.background on the first tick draw and reused on later
     * frames.
     */
    private Bitmap mTickDraw;
    /**
     * stock paint(it includes ticks,rect or circle,progress line)
     */
    private Paint mStockPaint;
    /**
     * container for DrawableThumb Rect bounds
     */
    private Rect mDrawableBounds;
    /**
     * Intrinsic thumb size, scaled by mScaleFactor in drawThumb; both this and thumbHeight are
     * read from the intrinsic width, so the box is square.
     */
    private int thumbWidth;
    private int thumbHeight;

    /**
     * 是否充电
     */
    private boolean mHasCharge = false;

    //mark使用的参数
    private Drawable mMarkDraw;
    /**
     * 图标尺寸
     */
    private int mMarkDrawWidth;
    /**
     * Taken from the intrinsic width like mMarkDrawWidth, so the mark bounds are square.
     */
    private int mMarkDrawHeight;
    /**
     * Progress value where the mark sits; -1 means no mark, and onDraw skips the mark while this
     * is negative.
     */
    private float markPosition = -1;
    /**
     * Current mark alpha from 0 to 255, written by the show and hide animators and set back to -1
     * together with markPosition.
     */
    private int markAlpha = -1;
    /**
     * The show and hide animators are kept in fields so cancalMarkAnim can stop them when a new
     * mark arrives.
     */
    private ValueAnimator markShowAnimator;
    private ValueAnimator markHindAnimator;
    private final PathInterpolator markAnimatorInterpolator = new PathInterpolator(.33f, 0f, .67f, 1f);

    /**
     * Delivers progress-change and stop-tracking callbacks posted by refreshSeekBar and
     * cancelTouch, so they run on the main thread after the current touch dispatch returns.
     */
    private final Handler seekChangeCallback;
    private static final int ON_PROGRESS_CHANGE = 1;
    private static final int ON_STOP_TRACKING = 2;

    public IndicatorSeekBar(Context context) {
        this(context, null);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndicatorSeekBar(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // ON_PROGRESS_CHANGE reports the current progress with fromUser true; ON_STOP_TRACKING
        // only calls the listener when one is set.
        seekChangeCallback = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case ON_PROGRESS_CHANGE:
                        setListener(true);
                        break;
                    case ON_STOP_TRACKING:
                        if (mListener != null) {
                            mListener.onStopTrackingTouch(IndicatorSeekBar.this);
                        }
                        break;
                    default:
                        break;
                }
            }
        };

        // Order matters: initAttrs fills params, initData checks them and derives radii and
        // drawables, and only then is mRawParams copied, so setMax later starts from checked
        // values.
        initAttrs(context, attrs);
        initData();
        mRawParams = new StyleConfig(mContext).copyFrom(params);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        // Starts from StyleConfig defaults; a view built in code with no attrs keeps them, and
        // each attribute below falls back to the value already in params.
        params = new StyleConfig(context);
        if (attrs == null) {
            return;
        }
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.IndicatorSeekBar);
        // The StyleConfig field names do not follow the attributes: mode holds the seek bar type,
        // maxValue, startValue and endValue hold max, min and progress, checked holds the
        // clear-padding flag, and strokeWidth and borderWidth hold the background and progress
        // track sizes.
        params.mode = typedArray.getInt(R.styleable.IndicatorSeekBar_isb_seek_bar_type, params.mode);
        params.maxValue = typedArray.getFloat(R.styleable.IndicatorSeekBar_isb_max, params.maxValue);
        params.startValue = typedArray.getFloat(R.styleable.IndicatorSeekBar_isb_min, params.startValue);
        params.endValue = typedArray.getFloat(R.styleable.IndicatorSeekBar_isb_progress, params.endValue);
        params.checked = typedArray.getBoolean(R.styleable.IndicatorSeekBar_isb_clear_default_padding,
                params.checked);
        params.strokeWidth = typedArray.getDimensionPixelSize(R.styleable.IndicatorSeekBar_isb_track_background_bar_size,
                params.strokeWidth);
        params.borderWidth = typedArray.getDimensionPixelSize(R.styleable.IndicatorSeekBar_isb_track_progress_bar_size,
                params.borderWidth);
        params.trackColor = typedArray.getColor(R.styleable.IndicatorSeekBar_isb_track_background_bar_color,
                params.trackColor);
        params.accentColor = typedArray.getColor(R.styleable.IndicatorSeekBar_isb_track_progress_bar_color,
                params.accentColor);
        // enabled holds the rounded-corner flag (round caps and the inset track start),
        // highlightColor the thumb colour, textSize the thumb width, and animated the
        // progress-stay flag.
        params.enabled = typedArray.getBoolean(R.styleable.IndicatorSeekBar_isb_track_rounded_corners, params.enabled);
        params.highlightColor = typedArray.getColor(R.styleable.IndicatorSeekBar_isb_thumb_color,
                params.highlightColor);
        params.textSize = typedArray.getDimensionPixelSize(R.styleable.IndicatorSeekBar_isb_thumb_width,
                params.textSize);
        params.animated = typedArray.getBoolean(R.styleable.IndicatorSeekBar_isb_thumb_progress_stay,
                params.animated);
        // foreground is the thumb drawable, dirty the mark-support flag, iconSize the mark area
        // height, background the tick drawable, thumbColor the tick colour, step the tick type,
        // focused and visible the tick-hiding flags, and padding the tick size.
        params.foreground = typedArray.getDrawable(
                R.styleable.IndicatorSeekBar_isb_thumb_drawable);
        params.dirty = typedArray.getBoolean(R.styleable.IndicatorSeekBar_isb_mark_support, params.dirty);
        params.iconSize = typedArray.getDimensionPixelSize(R.styleable.IndicatorSeekBar_isb_mark_layout_height, params.iconSize);
        params.background = typedArray.getDrawable(R.styleable.IndicatorSeekBar_isb_tick_drawable);
        params.thumbColor = typedArray.getColor(R.styleable.IndicatorSeekBar_isb_tick_color, params.thumbColor);
        params.step = typedArray.getInt(R.styleable.IndicatorSeekBar_isb_tick_type, params.step);
        params.focused = typedArray.getBoolean(R.styleable.IndicatorSeekBar_isb_tick_both_end_hide, params.focused);
        params.visible = typedArray.getBoolean(R.styleable.IndicatorSeekBar_isb_tick_on_thumb_left_hide, params.visible);
        params.padding = typedArray.getDimensionPixelSize(R.styleable.IndicatorSeekBar_isb_tick_size, params.padding);
        RecorderLog.debugTagged(TAG, "initAttrs p.mTickSize:" + params.padding + " p.mTickType:" + params.step
                + " p.mProgressTrackSize:" +
                params.borderWidth + " p.mBackgroundTrackSize" + params.strokeWidth);
        typedArray.recycle();//typedArray使用后一定要及时回收
    }

    private void initData() {
        if (mTickLocationList == null) {
            mTickLocationList = new ArrayList<>();
        } else {
            mTickLocationList.clear();
        }
        //check properties
        if (params.maxValue < params.startValue)
            params.maxValue = params.startValue;
        // maxValue has just been raised to at least startValue, so these two clamps put progress
        // inside the range; e.g. min 10, max 5 and progress 20 become max 10 and progress 10.
        if (params.endValue < params.startValue)
            params.endValue = params.startValue;
        if (params.endValue > params.maxValue)
            params.endValue = params.maxValue;
        // Keeps the background track no thicker than the progress track; e.g. sizes 8 and 4 make
        // the background 4.
        if (params.strokeWidth > params.borderWidth)
            params.strokeWidth = params.borderWidth;
        //check custom resources (thumb, tick)
        if (params.foreground == null) {
            // With no custom thumb, the configured size is used directly as the radius and the
            // touch radius is 1.2 times it; e.g. 10px gives a 12px touch radius and a 24px touch
            // height.
            mThumbRadius = params.textSize;
            mThumbTouchRadius = mThumbRadius * 1.2f;
            mThumbTouchHeight = mThumbTouchRadius * 2;
        } else {
            // A custom thumb's configured size counts as a width, so it is halved and capped at
            // 30dp before becoming the radius.
            int maxThumbWidth = dp2px(mContext, CUSTOM_DRAWABLE_MAX_LIMITED_WIDTH);
            if (params.textSize > maxThumbWidth) {
                mThumbRadius = maxThumbWidth / 2f;
            } else {
                mThumbRadius = params.textSize / 2f;
            }
            mThumbTouchRadius = mThumbRadius;
            mThumbTouchHeight = mThumbTouchRadius * 2;
            RecorderLog.debugTagged(TAG, "mTickRadius:" + mTickRadius + " mThumbRadius:" + mThumbRadius +
                    " mThumbTouchHeight:" + mThumbTouchHeight);
        }
        // The tick radius is half the tick size; only a custom tick drawable is capped at 30dp.
        if (params.background == null) {
            mTickRadius = params.padding / 2f;
            RecorderLog.debugTagged(TAG, "mTickRadius:" + mTickRadius);
        } else {
            int maxTickWidth = dp2px(mContext, CUSTOM_DRAWABLE_MAX_LIMITED_WIDTH);
            if (params.padding > maxTickWidth) {
                mTickRadius = maxTickWidth / 2f;
            } else {
                mTickRadius = params.padding / 2f;
                RecorderLog.debugTagged(TAG, "mTickRadius1:" + mTickRadius);
            }
        }
        //check suitable measure height
        if (mThumbTouchRadius >= mTickRadius) {
            // The bar's drawable height is the larger of the thumb touch diameter and the tick
            // diameter; e.g. touch radius 12 and tick radius 5 give 24, which onMeasure uses.
            mCustomDrawableMaxHeight = mThumbTouchHeight;
        } else {
            mCustomDrawableMaxHeight = mTickRadius * 2;
        }
        //check colorSeekBar support.
        if (ThemeColorUtils.shouldApplySystemColor(mContext)) {
            // When system colour applies, the tick colour from attributes is replaced by the
            // system colour.
            params.thumbColor = ThemeColorUtils.refreshSystemColor(mContext);
        }

        mThumbDraw = params.foreground;

        if (mThumbDraw == null) {
            mThumbDraw = getResources().getDrawable(
                    R.drawable.progress_thum_svg, null);
        }
        // The thumb resource depends on region, then on the overlay check in MaterialYouUtils or
        // the system colour mode; the two-tone variant takes the system colour and black or white
        // for night mode.
        if (OverseasUtils.isOverseas()) {
            if (MaterialYouUtils.isMaterialYouOverlayEnabled(mContext)) {
                mThumbDraw = DrawableUtils.getTwoToneDrawable(mContext, R.drawable.oversea_material_progress_thum_svg, ThemeColorUtils.refreshSystemColor(mContext),
                        GlobalUtils.isNightMode(mContext) ? Color.BLACK : Color.WHITE);
            } else {
                mThumbDraw = getResources().getDrawable(
                        R.drawable.progress_thum_svg, null);
            }
            RecorderLog.debugTagged(TAG, "isSystemColorModeEnable isExportProject :");
        } else if (VThemeIconUtils.isSystemColorModeEnable()) {
            RecorderLog.debugTagged(TAG, "isSystemColorModeEnable mThumbDraw :");
            mThumbDraw = getResources().getDrawable(R.drawable.material_progress_thum_svg, null);
        } else {
            mThumbDraw = getResources().getDrawable(
                    R.drawable.progress_thum_svg, null);
        }

        // Sizes are read once here, so drawThumb uses these cached values instead of asking the
        // drawable on every frame.
        thumbWidth = mThumbDraw.getIntrinsicWidth();
        thumbHeight = mThumbDraw.getIntrinsicWidth();
        // The mark drawable is created only once; it is tinted through ThemeColorUtils when system
        // colour applies.
        if (mMarkDraw == null) {
            if (ThemeColorUtils.shouldApplySystemColor(mContext)) {
                mMarkDraw = ThemeColorUtils.getTintedDrawable(mContext, R.drawable.bt_detail_mark_red);
            } else {
                mMarkDraw = getResources().getDrawable(
                        R.drawable.bt_detail_mark_red, null);
            }
        }
        mMarkDrawWidth = mMarkDraw.getIntrinsicWidth();
        mMarkDrawHeight = mMarkDraw.getIntrinsicWidth();
        // A single Rect is reused for thumb and mark bounds in every draw, so onDraw allocates
        // nothing for them.
        mDrawableBounds = new Rect();
        initStrokePaint();
        //backup last progress
        lastProgress = params.endValue;
        RecorderLog.debugTagged(TAG, "mTickRadius:" + mTickRadius + " mThumbRadius:" + mThumbRadius +
                " p.mTickType:" + params.step + " mThumbTouchHeight:" + mThumbTouchHeight);
    }


    /**
     * Sets up the one paint used for both track lines, the ticks and the fallback thumb circle;
     * round caps are set only when the rounded-corner flag is on.
     */
    private void initStrokePaint() {
        if (mStockPaint == null) {
            mStockPaint = new Paint();
        }
        if (params.enabled) {
            mStockPaint.setStrokeCap(Paint.Cap.ROUND);
        }
        mStockPaint.setAntiAlias(true);

        // Keeps the progress line at least as thick as the background line, matching the clamp in
        // initData.
        if (params.strokeWidth > params.borderWidth) {
            params.borderWidth = params.strokeWidth;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The layout request is posted instead of issued inside the size-change pass, so it runs
        // later and onMeasure recomputes the track geometry for the new size.
        post(new Runnable() {
            @Override
            public void run() {
                requestLayout();
            }
        });
    }

    /**
     * Height is fixed by content; e.g. a 24px drawable height gives round(24.5) = 25, plus top and
     * bottom padding, plus iconSize and 5dp when mark support is on.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //calculate View Rect
        float mExceedWidth = mCustomDrawableMaxHeight;
        int measureHeight = Math.round(mExceedWidth + 0.5f) + getPaddingTop() + getPaddingBottom();
        if (params.dirty) {
            //如果存在图标
            measureHeight = measureHeight + (params.iconSize + dp2px(mContext, paddingHeightDp));
        }

        // Width defaults to 170dp for wrap_content; resolveSize honours an exact or at-most spec
        // from the parent.
        int measureWidth = View.resolveSize(dp2px(mContext, 170f), widthMeasureSpec);
        // Must run before initSeekBarInfo, which reads getMeasuredWidth and getMeasuredHeight to
        // rebuild the geometry on each measure.
        setMeasuredDimension(measureWidth, measureHeight);
        //init SeekBar data
        initSeekBarInfo();
    }

    private void initSeekBarInfo() {
        mMeasuredWidth = getMeasuredWidth();
        mMeasuredHeight = getMeasuredHeight();
        mPaddingLeft = getPaddingLeft();
        mPaddingRight = getPaddingRight();
        mPaddingTop = getPaddingTop();
        // Usable track length; e.g. width 300 with 10px padding on each side gives 280, the span
        // every progress-to-X mapping scales over.
        mSeekLength = mMeasuredWidth - mPaddingLeft - mPaddingRight;
        // The track line sits below the top padding by the larger of the thumb touch radius and
        // the tick radius, then moves down by iconSize when the mark area is reserved above it.
        if (mThumbTouchRadius >= mTickRadius) {
            mTrackY = mPaddingTop + mThumbTouchRadius;
        } else {
            mTrackY = mPaddingTop + mTickRadius;
        }
        if (params.dirty) {
            mTrackY = mTrackY + params.iconSize;
        }
        // With rounded caps the start is inset by half the background stroke so the cap stays
        // inside the padding; e.g. padding 10 and stroke 4 give start 12, while the end becomes
        // 300 - 10 - 2 = 288.
        if (params.enabled) {
            mSeekStart = mPaddingLeft + params.strokeWidth / 2f;
        } else {
            mSeekStart = mPaddingLeft;
        }
        mSeekEnd = mMeasuredWidth - mPaddingRight - params.strokeWidth / 2f;
        initLocationListData();
    }

    private void initLocationListData() {
        int mode = params.mode;
    }

    static int dp2px(final Context context, float dpValue) {
        // The result is truncated, not rounded; e.g. 170dp at density 2.75 is 467.5 and becomes
        // 467.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue,
                context.getResources().getDisplayMetrics());
    }

    static int sp2px(final Context context, float spValue) {
        // Adds 0.5 before truncating, which rounds non-negative values to nearest; e.g. 12sp at
        // scale 2.0 gives 24.
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    private float adjustTouchX(MotionEvent event) {
        // Clamps X to the content area; e.g. width 300, right padding 10 and a touch at 320 give
        // 290.
        float x = event.getX();
        if (x < mPaddingLeft) {
            x = mPaddingLeft;
        } else if (x > mMeasuredWidth - mPaddingRight) {
            x = mMeasuredWidth - mPaddingRight;
        } else {
            x = event.getX();
            // On release only, an X within ±6% of a tick location, measured as a ratio, snaps to
            // that tick; for example, a tick at X 200 catches releases between 188 and 212. Tick
            // values are converted to X, as the thumb is, before they are compared.
            if (mTickLocationList.size() > 0 && event.getAction() == MotionEvent.ACTION_UP) {
                final int size = mTickLocationList.size();
                for (int j = 0; j < size; j++) {
                    // A tick value goes through the same mapping as the thumb; if maxValue equals
                    // startValue the divisor is zero and the float result is infinite or NaN, so
                    // no tick matches.
                    float tickLocation = (mTickLocationList.get(j) - params.startValue) * mSeekLength
                            / (params.maxValue - params.startValue) + mPaddingLeft;
                    double scale = event.getX() / tickLocation;
                    if (scale > 0.94 && scale < 1.06) {
                        x = tickLocation;
                        break;
                    }
                }
            }
        }
        return x;
    }

    private void calculateProgressTouchX() {
        // Progress to X; e.g. min 0, max 100, progress 25, length 280 and left padding 10 give 25
        // * 280 / 100 + 10 = 80.
        float touchX = (params.endValue - params.startValue) * mSeekLength
                / (params.maxValue - params.startValue) + mPaddingLeft;
        calculateTouchX(touchX);
    }

    private void calculateProgress() {
        // The old value is kept first so refreshSeekBar can tell whether this touch changed
        // progress.
        lastProgress = params.endValue;
        // X to progress, the inverse of calculateProgressTouchX; X 80 with the same numbers gives
        // 100 * 70 / 280 = 25.
        params.endValue = params.startValue + (params.maxValue - params.startValue)
                * (mTouchX - mPaddingLeft) / mSeekLength;
    }

    private void calculateTouchX(float touchX) {
        this.mTouchX = touchX;
    }


    private float getTouchX() {
        // Recomputes X from the current progress, so this returns the progress position and not
        // the last raw touch.
        calculateProgressTouchX();
        return mTouchX;
    }

    /**
     * the result if is touched SeekBar or not
     */
    private boolean isTouchSeekBar(MotionEvent event) {
        // The tolerance is 5dp, computed on the first call and cached; the hit band reaches two
        // tolerances past each horizontal edge and one tolerance past the thumb touch radius above
        // and below the track, e.g. 10px tolerance, track Y 30 and radius 12 accept Y from 8 to
        // 52.
        boolean isTouchX;
        boolean isTouchY;
        float eventX = event.getX();
        float eventY = event.getY();

        if (mFaultTolerance == -1) {
            mFaultTolerance = dp2px(mContext, 5f);
        }
        isTouchX = eventX >= mPaddingLeft - 2 * mFaultTolerance
                && eventX <= mMeasuredWidth - mPaddingRight + 2 * mFaultTolerance;
        isTouchY = eventY >= mTrackY - mThumbTouchRadius - mFaultTolerance
                && eventY <= mTrackY + mThumbTouchRadius + mFaultTolerance;
        return isTouchX && isTouchY;
    }

    private void refreshSeekBar(MotionEvent event, boolean isMaster) {
        // Snaps and clamps X, converts it to progress, then the branches below decide how to
        // notify.
        calculateTouchX(adjustTouchX(event));
        calculateProgress();
        mIsTouching = true;
        // On release (isMaster) the listener is called at once when progress changed and the view
        // always redraws; on a move the callback is posted to the handler and the redraw happens
        // only on a change.
        if (isMaster) {
            if (lastProgress != params.endValue) {
                setListener(true);
            }
            invalidate();
        } else {
            if (lastProgress != params.endValue) {
                seekChangeCallback.sendEmptyMessage(ON_PROGRESS_CHANGE);
                invalidate();
            }
        }
    }

    private void cancelTouch() {
        mIsTouching = false;
        // Posted through the same main-looper handler, so it reaches the listener after any
        // progress messages queued by earlier moves.
        seekChangeCallback.sendEmptyMessage(ON_STOP_TRACKING);
        invalidate();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stops a scrolling parent from taking the gesture while the thumb is dragged; it
                // is allowed again on release or cancel.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Only an accepted down returns true here, which is what makes the following moves and the up
     * reach this view.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Runs on each down, before the hit test, so click handling and accessibility
                // click events fire even when seeking is refused.
                performClick();
                // A down counts only inside the touch band, while seeking is not forbidden
                // (params.clickable, set by forbidUserToSeek) and while the view is enabled.
                if (isTouchSeekBar(event) && !params.clickable && isEnabled()) {
                    if (mListener != null) {
                        mListener.onStartTrackingTouch(this);
                    }
                    startExtendAnimation();
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                refreshSeekBar(event, false);
                break;
            case MotionEvent.ACTION_UP:
                // The release settles the final position with tick snapping, then sends
                // stop-tracking and shrinks the thumb back.
                refreshSeekBar(event, true);
                cancelTouch();
                startReduceAnimation();
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancel ends tracking and keeps the last progress reached by the moves.
                cancelTouch();
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Paint order gives the stacking: progress line, then background line, then ticks, thumb, and
     * the mark on top.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The thumb X is rebuilt from progress on every frame, so setProgressWithoutListener,
        // which changes only progress, still shows up on redraw.
        calculateProgressTouchX();
        float thumbX = getThumbX();
        // When the region overlay or system colour mode is on, the progress colour is replaced on
        // every frame by the system colour at alpha 0x80, overriding the attribute colour.
        if (OverseasUtils.isOverseas()) {
            if (MaterialYouUtils.isMaterialYouOverlayEnabled(mContext)) {
                //支持颜色转换
                params.accentColor = setColorAlpha(ThemeColorUtils.refreshSystemColor(mContext), 0x80);
            }
        } else {
            if (VThemeIconUtils.isSystemColorModeEnable()) {
                params.accentColor = setColorAlpha(ThemeColorUtils.refreshSystemColor(mContext), 0x80);
            }
        }
        // The progress line uses the progress size and colour from the track start to the thumb;
        // the background line then uses its own size and colour from the thumb to mSeekEnd.
        mStockPaint.setStrokeWidth(params.borderWidth);
        mStockPaint.setColor(params.accentColor);
        canvas.drawLine(mSeekStart, mTrackY, thumbX, mTrackY, mStockPaint);

        mStockPaint.setStrokeWidth(params.strokeWidth);
        mStockPaint.setColor(params.trackColor);
        canvas.drawLine(thumbX, mTrackY, mSeekEnd, mTrackY, mStockPaint);
        drawTicks(canvas, thumbX);

        drawThumb(canvas, thumbX);

        // The mark is drawn only when mark support is on and a position is set;
        // resetMarkAnimParams hides it by setting the position back to -1.
        if (params.dirty && markPosition >= 0) {
            drawMark(canvas, markPosition);
        }
    }


    private void resetMarkAnimParams() {
        RecorderLog.debugTagged(TAG, "resetMarkAnimParams");
        // Both values go back to -1 after the fade-out ends or is cancelled.
        markAlpha = -1;
        markPosition = -1;
    }

    /**
     * 画icon
     *
     * @param canvas 画布
     */
    private void drawMark(Canvas canvas, float markPos) {
        if (mMarkDraw != null) {
            // Same progress-to-X mapping as the thumb, applied to the mark's progress value.
            float left = (markPos - params.startValue) * mSeekLength / (params.maxValue - params.startValue) + mPaddingLeft;
            int drawWidth = (int) (mMarkDrawWidth);
            int drawHeight = mMarkDrawHeight;

            // Shifts the mark by a sixth of its width minus half the thumb width and draws it from
            // Y 0, in the area onMeasure reserves; e.g. X 100, mark 24 and thumb 30 give a left
            // edge of 100 + 4 - 15 = 89.
            int locationLeft = (int) (left + drawWidth / 6f - (thumbWidth / 2f));
            mDrawableBounds.set(locationLeft, 0, locationLeft + drawWidth, drawHeight);
            mMarkDraw.setAlpha(markAlpha);
            mMarkDraw.setBounds(mDrawableBounds);
            mMarkDraw.draw(canvas);
        }

    }

    /**
     * draw thumb progress
     *
     * @param canvas the canvas of view
     */
    private void drawThumb(Canvas canvas, float thumbX) {
        if (mThumbDraw != null) {
            int thumbWidth = this.thumbWidth;
            // Only the size is scaled; e.g. a 40px thumb at 0.92 becomes (int) 36.8 = 36px.
            thumbWidth = (int) (thumbWidth * mScaleFactor);
            int thumbHeight = this.thumbHeight;
            thumbHeight = (int) (thumbHeight * mScaleFactor);

            int top;
            // With the mark area the thumb top is iconSize - 1; otherwise it is centred with
            // integer division, e.g. height 29 and thumb 36 give (29 - 36) / 2 = -3.
            if (params.dirty) {
                top = params.iconSize - 1;
            } else {
                top = (mMeasuredHeight - thumbHeight) / 2;
            }
            int bottom = top + thumbHeight;//如果有图标增加偏移距离

            // The left edge comes from the unscaled half width, so scaling moves only the right
            // and bottom edges; e.g. thumbX 100 and width 40 give left 80 and, at scale 0.92,
            // right 116.
            int locationLeft = (int) (thumbX - (this.thumbWidth / 2f));
            int locationRight = locationLeft + thumbWidth;
            mDrawableBounds.set(locationLeft, top, locationRight, bottom);
            mThumbDraw.setBounds(mDrawableBounds);
            mThumbDraw.draw(canvas);
        } else {
            // Fallback when no thumb drawable exists: a circle in the thumb colour that grows to
            // the touch radius while a touch is active.
            mStockPaint.setColor(params.highlightColor);
            canvas.drawCircle(thumbX + params.strokeWidth / 2f, mTrackY,
                    mIsTouching ? mThumbTouchRadius : mThumbRadius, mStockPaint);
        }
    }

    /**
     * 画刻度点
     *
     * @param canvas 画布
     */
    private void drawTicks(Canvas canvas, float x) {
        // Nothing is drawn when the tick type or the mode is 0, or when no tick positions were
        // added.
        if (params.step == 0 || params.mode == 0) {
            return;
        }
        if (mTickLocationList.size() == 0) {
            return;
        }
        mStockPaint.setColor(params.thumbColor);
        for (int i = 0; i < mTickLocationList.size(); i++) {
            float tickLocation = mTickLocationList.get(i);
            // Tick X uses the thumb's mapping less 4dp; round ticks add the 4dp back before
            // drawing, while bitmap and square ticks keep the shift.
            float left = (tickLocation - params.startValue) * mSeekLength / (params.maxValue - params.startValue) + mPaddingLeft - DensityUtils.dpToPx(mContext, 4);
            // This 1dp extra right shift applies only to bitmap ticks of the square type.
            int offset = dp2px(mContext, 1);
            if (params.background != null) {
                if (mTickDraw == null) {
                    // Rasterised once from the tick drawable; later frames reuse the bitmap.
                    mTickDraw = getBitmapDraw(params.background, false);
                }

                if (params.step == 1) {
                    canvas.drawBitmap(mTickDraw, left - mTickDraw.getWidth() / 2f + offset, mTrackY - mTickDraw.getHeight() / 2f, mStockPaint);
                } else {
                    canvas.drawBitmap(mTickDraw, left - mTickDraw.getWidth() / 2f, mTrackY - mTickDraw.getHeight() / 2f, mStockPaint);
                }
            } else {
                if (params.step == 2) { // round
                    // Round ticks are clamped to the track end before the 4dp is added back.
                    if (left > mSeekEnd) {
                        left = mSeekEnd;
                    }
                    float leftOffset = left + DensityUtils.dpToPx(mContext, 4);
                    canvas.drawCircle(leftOffset, mTrackY, mTickRadius, mStockPaint);
                } else if (params.step == 1) { // square
                    // A square tick's half-side matches the progress line for ticks behind the
                    // thumb and the background line otherwise, plus 0.5px per side; e.g. a 6px
                    // progress line gives a 7px square.
                    float preW = x >= left ? params.borderWidth / 2f : params.strokeWidth / 2f;
                    float minX = left - preW - 0.5f;
                    float minY = mTrackY - preW - 0.5f;
                    float maxX = left + preW + 0.5f;
                    float maxY = mTrackY + preW + 0.5f;
                    canvas.drawRect(minX, minY, maxX, maxY, mStockPaint);
                }
            }
        }
    }

    private Bitmap getBitmapDraw(Drawable background, boolean isSelectState) {
        if (background == null) {
            return null;
        }
        // The drawable must have a positive intrinsic width and height, because
        // Bitmap.createBitmap throws for zero or negative sizes.
        Bitmap bitmap = Bitmap.createBitmap(background.getIntrinsicWidth(),
                background.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        background.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        background.draw(canvas);
        return bitmap;
    }

    /**
     * 估算 Drawable 尺寸，非精准测量
     *
     * @param d     drawable
     * @param maxPx 最大尺寸 px
     * @return wrap height
     */
    private int getHeightByRatio(Drawable d, int maxPx) {
        int w = d.getIntrinsicWidth();
        int h = d.getIntrinsicHeight();
        // Keeps the aspect ratio at a given width; e.g. a 20x40 drawable with maxPx 30 gives
        // round(30 * 40 / 20) = 60.
        return Math.round(1f * maxPx * h / w);
    }

    private String getProgressString(float endValue) {
        // params.pressed picks one decimal over a whole number; e.g. 12.46 gives "12.5" or "12".
        return params.pressed ? String.valueOf(getProgressFloat(1, endValue))
                : String.valueOf(getProgress(endValue));
    }

    private float getThumbX() {
        // Turns the progress X into the thumb X by subtracting the background stroke, with clamps
        // at both ends.
        float thumbX = mTouchX;
        int strokeWidth = params.strokeWidth;
        float x = mTouchX - strokeWidth / 2f;
        // Near the start, e.g. padding 10, stroke 4 and progress X 10 give x = 8, which is at most
        // the padding, so the thumb sits at 10 - 2 = 8.
        if (x <= mSeekStart) {
            if (x <= mPaddingLeft) {
                thumbX = getPaddingLeft();
                thumbX = thumbX - params.strokeWidth / 2f;
            } else {
                thumbX = thumbX - strokeWidth;
            }
        } else if (x >= mMeasuredWidth - mPaddingRight - strokeWidth / 2f) {
            // At the end, e.g. width 300, right padding 10 and progress X 290 put the thumb at
            // 288, the same point as mSeekEnd.
            thumbX = mMeasuredWidth - mPaddingRight - strokeWidth / 2f;
        } else {
            thumbX = thumbX - strokeWidth;
        }
        return thumbX;
    }

    private int getProgress(float endValue) {
        // Math.round rounds half up, so 2.5 gives 3 and -2.5 gives -2.
        return Math.round(endValue);
    }

    private float getProgressFloat(int decimal) {
        // BigDecimal.valueOf throws NumberFormatException for NaN, so a NaN progress is reported
        // as 0.
        if (Float.isNaN(params.endValue)) {
            return 0;
        }
        // valueOf goes through the double's decimal string, so 0.15f, whose double is
        // 0.15000000596..., rounds half up to 0.2.
        return BigDecimal.valueOf(params.endValue).setScale(decimal, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    private float getProgressFloat(int decimal, float endValue) {
        return BigDecimal.valueOf(endValue).setScale(decimal, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    public float getProgressFloat() {
        return getProgressFloat(1);
    }

    public int getProgress() {
        // Whole-number progress for callers; the listener gets this and the one-decimal float
        // together.
        return getProgress(params.endValue);
    }

    public boolean getChargeProgress() {
        // Returns the flag set by setChargeProgress, or set to true by an accessibility scroll.
        return mHasCharge;
    }

    public float getMax() {
        return params.maxValue;
    }

    public float getMin() {
        return params.startValue;
    }

    public void resetTickPosition() {
        // Clears all tick positions; onDraw picks up the change only on the next redraw.
        if (mTickLocationList.size() > 0) {
            mTickLocationList.clear();
        }
    }

    public void setTickPosition(float tickPos) {
        // Tick positions are progress values, not pixels; duplicates are kept, and the list feeds
        // both drawTicks and release snapping.
        mTickLocationList.add(tickPos);
    }

    public void setProgress(float progress) {
        setProgress(progress, false);
    }

    public void setProgress(float progress, boolean fromUser) {
        // Clamps into the range; e.g. min 0, max 100 and 130 give 100.
        if (progress < params.startValue) {
            params.endValue = params.startValue;
        } else if (progress > params.maxValue) {
            params.endValue = params.maxValue;
        } else {
            params.endValue = progress;
        }
        // The listener is called synchronously on the caller's thread even when the value did not
        // change; the redraw is then requested through postInvalidate.
        setListener(fromUser);
        float touchX = (params.endValue - params.startValue)
                * mSeekLength / (params.maxValue - params.startValue) + mPaddingLeft;
        calculateTouchX(touchX);
        postInvalidate();
    }

    public void setProgressWithoutListener(float progress) {
        // Same clamp as setProgress but no listener call and no touch X update; onDraw derives X
        // from progress, so the drawing still follows.
        if (progress < params.startValue) {
            params.endValue = params.startValue;
        } else if (progress > params.maxValue) {
            params.endValue = params.maxValue;
        } else {
            params.endValue = progress;
        }
        postInvalidate();
    }

    private void setListener(boolean fromUser) {
        if (mListener != null) {
            // Reports the current progress as a rounded int and as a one-decimal float in a single
            // callback.
            mListener.onProgressChanged(this, getProgress(), getProgressFloat(), fromUser);
        }
    }

    public interface SeekChangeListener {
        /**
         * Called when a down is accepted, before the thumb grows.
         */
        void onStartTrackingTouch(IndicatorSeekBar seekBar);

        /**
         * Called from moves (posted), from releases (direct), from setProgress and from
         * accessibility scrolls; fromUser is false only from setProgress(float) or when a caller
         * passes false.
         */
        void onProgressChanged(IndicatorSeekBar seekBar, int progress,
                               float progressFloat, boolean fromUser);

        /**
         * Called after a release or a cancel, always through the handler.
         */
        void onStopTrackingTouch(IndicatorSeekBar seekBar);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        // Nests the View state so onRestoreInstanceState can unwrap it; only progress is stored,
        // and tick positions and the mark are not.
        bundle.putParcelable(INSTANCE_STATE_KEY, super.onSaveInstanceState());
        bundle.putFloat("isb_progress", params.endValue);
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            // Only progress comes back; the thumb X is rebuilt from it on the next draw, and the
            // listener is not told.
            params.endValue = bundle.getFloat("isb_progress");
            Parcelable instanceState = bundle.getParcelable(INSTANCE_STATE_KEY);
            super.onRestoreInstanceState(instanceState);
            return;
        }
        super.onRestoreInstanceState(state);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops a pending mark fade-out so the posted runnable does not run after the view leaves
        // the window.
        removeCallbacks(hideMarkRunnable);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Returns early when the state is unchanged; otherwise a disabled bar is dimmed to 30%
        // opacity and an enabled one restored.
        if (enabled == isEnabled()) {
            return;
        }

        super.setEnabled(enabled);

        if (isEnabled()) {
            setAlpha(1f);
        } else {
            setAlpha(0.3f);
        }
    }

    public void setMax(float mMax) {
        // The new max is kept at or above min; e.g. min 10 and setMax(5) store 10.
        mRawParams.maxValue = mMax < mRawParams.startValue ? mRawParams.startValue : mMax;
        // Current progress is copied into the baseline first, so the copy back into params keeps
        // it.
        mRawParams.endValue = params.endValue;
        params.copyFrom(mRawParams);
        requestLayout();
        initLocationListData();
    }

    public void forbidUserToSeek(boolean forbidd) {
        // Stored in params.clickable; while true an initial down is refused, while setProgress and
        // accessibility scrolls still work.
        params.clickable = forbidd;
    }

    public void showMarkPosition(final float markPos) {
        RecorderLog.debugTagged(TAG, "showMarkPosition:" + markPos);
        // Drops a pending fade-out and stops running animators so the new mark restarts its
        // fade-in from 0.
        cancalMarkAnim();
        // Set after cancalMarkAnim because cancelling a running fade-out runs resetMarkAnimParams,
        // which would set the position back to -1.
        markPosition = markPos;
        startMarkAnimationShow();
    }

    public void setScaleFactor(float scaleFactor) {
        // Writes the static scale shared by all bars but redraws only this one.
        mScaleFactor = scaleFactor;
        invalidate();
    }

    public void setMarkAlpha(int alpha) {
        markAlpha = alpha;
        invalidate();
    }

    public void setChargeProgress(boolean hasCharge) {
        mHasCharge = hasCharge;
    }

    public void setOnSeekChangeListener(@NonNull SeekChangeListener listener) {
        this.mListener = listener;
    }

    private int setColorAlpha(int color, int alpha) {
        int alphaMask = 0xffffff;
        // Replaces only the alpha byte; e.g. colour 0xFF3366CC with alpha 0x80 gives 0x803366CC.
        return alpha << 24 | (alphaMask & color);
    }

    /**
     * One runnable instance lets removeCallbacks find and drop the pending fade-out.
     */
    private final Runnable hideMarkRunnable = this::startMarkAnimationHind;

    private void cancalMarkAnim() {
        removeCallbacks(hideMarkRunnable);
        if (markShowAnimator != null && markShowAnimator.isRunning()) {
            markShowAnimator.cancel();
        }
        if (markHindAnimator != null && markHindAnimator.isRunning()) {
            markHindAnimator.cancel();
        }
    }

    private void startExtendAnimation() {
        // Grows the thumb scale from 0.92 to 1.02 over 200ms.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f);
        valueAnimator.setDuration(200);
        valueAnimator.start();
        valueAnimator.setInterpolator(new PathInterpolator(0.25f, 0.45f, 0.3f, 1f));
        valueAnimator.addUpdateListener(animation -> {
            Float value = (Float) animation.getAnimatedValue();
            setScaleFactor(SCALE_ORIGINAL + value * SCALE_COEFFICIENT);
        });
    }

    private void startReduceAnimation() {
        // Shrinks the thumb scale from 1.02 back to 0.92 over 200ms.
        ValueAnimator reduceAnimator = ValueAnimator.ofFloat(0f, 1f);
        reduceAnimator.setDuration(200);
        reduceAnimator.setInterpolator(new PathInterpolator(0.25f, 0.45f, 0.3f, 1f));
        reduceAnimator.start();
        reduceAnimator.addUpdateListener(animation -> {
            Float value = (Float) animation.getAnimatedValue();
            setScaleFactor(SCALE_ORIGINAL + SCALE_COEFFICIENT - value * SCALE_COEFFICIENT);
        });
    }


    private void startMarkAnimationHind() {
        // Fades the mark from 255 to 0 over 250ms; ending or cancelling clears both the position
        // and the alpha.
        markHindAnimator = ValueAnimator.ofInt(255, 0);
        markHindAnimator.setDuration(250);
        markHindAnimator.setInterpolator(markAnimatorInterpolator);
        markHindAnimator.addUpdateListener(animation -> {
            int value = (int) animation.getAnimatedValue();
            setMarkAlpha(value);
        });
        markHindAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(@NonNull Animator animation) {

            }

            @Override
            public void onAnimationEnd(@NonNull Animator animation) {
                resetMarkAnimParams();
            }

            @Override
            public void onAnimationCancel(@NonNull Animator animation) {
                resetMarkAnimParams();
            }

            @Override
            public void onAnimationRepeat(@NonNull Animator animation) {

            }
        });
        markHindAnimator.start();
    }

    private void startMarkAnimationShow() {
        // Fades the mark in over 200ms; only a normal end schedules the fade-out, so a visible
        // mark lasts about 200 + 1000 + 250 = 1450ms.
        markShowAnimator = ValueAnimator.ofInt(0, 255);
        markShowAnimator.setDuration(200);
        markShowAnimator.setInterpolator(markAnimatorInterpolator);
        markShowAnimator.addUpdateListener(animation -> {
            int value = (int) animation.getAnimatedValue();
            setMarkAlpha(value);
        });
        markShowAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(@NonNull Animator animation) {

            }

            @Override
            public void onAnimationEnd(@NonNull Animator animation) {
                // Removing first leaves at most one fade-out pending.
                removeCallbacks(hideMarkRunnable);
                postDelayed(hideMarkRunnable, MARK_HIDE_DELAY);
            }

            @Override
            public void onAnimationCancel(@NonNull Animator animation) {

            }

            @Override
            public void onAnimationRepeat(@NonNull Animator animation) {

            }
        });
        markShowAnimator.start();
    }

    /**
     * Delegates to View; onTouchEvent calls it on each down so click listeners and accessibility
     * click events fire.
     */
    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);

        // Set-progress is always advertised; the scroll actions depend on the rounded progress,
        // e.g. min 0 and progress 0.4 round to 0, so backward is not offered.
        info.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_SET_PROGRESS);

        final float progress = getProgress();
        if (progress > getMin()) {
            info.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_BACKWARD);
        }
        if (progress < getMax()) {
            info.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_FORWARD);
        }
    }

    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
    }

    @Override
    public boolean performAccessibilityAction(int action, Bundle arguments) {
        // The superclass handles the standard actions first; a disabled bar refuses the rest.
        if (super.performAccessibilityAction(action, arguments)) {
            return true;
        }

        if (!isEnabled()) {
            return false;
        }

        switch (action) {
            case AccessibilityNodeInfo.ACTION_SCROLL_FORWARD:
            case AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD:
                // The step is a fifth of the range in integer maths, at least 1; e.g. range 100
                // gives 20 and range 3 gives 3 / 5 = 0, raised to 1.
                int mStepValue = Math.max(1, (int) (getMax() - getMin()) / 5);
                int step = action == AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD ? -mStepValue : mStepValue;
                // Sets the charge flag and applies the step to the rounded progress; setProgress
                // clamps it and tells the listener with fromUser true.
                mHasCharge = true;
                setProgress(getProgress() + step, true);
                return true;
            default:
        }
        return false;
    }
}
