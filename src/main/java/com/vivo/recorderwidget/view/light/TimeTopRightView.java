/*
 * Draws a recording timer inside a RemoteViews-capable View: the time string is painted one
 * character at a time, aligned toward the right edge, with a small dot drawn just before it. The
 * constructor reads the layout attributes, and init() sets up the paints; the typeface and colors
 * are then applied on a pool thread. start() stores a realtime baseline and posts RefreshRunnable.
 * Each tick adds or subtracts the elapsed realtime to mRefreshTime, reposts itself, and calls
 * refreshTimeView(), which rebuilds mTime and invalidates. pause(), reset(), getTime() and the
 * runnable all share mRefreshTime, mLastRefreshTime and mIsStarted.
 */
package com.vivo.recorderwidget.view.light;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.RemotableViewMethod;
import android.view.View;
import android.widget.RemoteViews;

import com.android.bbksoundrecorder.R;
import com.evmerel.widget.common.util.Logit;
import com.vivo.recordbase.core.utils.FontUtils2;
import com.vivo.recordbase.core.utils.OsVersionUtils;
import com.vivo.recordbase.core.utils.RecordTimeUtils;
import com.vivo.recordbase.core.utils.ThreadPoolUtil;

import java.util.Locale;

import app.widget.DeformedManager;
import app.widget.ThemeFiles;
import app.widget.WidgetUtils;

import vivo.util.VivoThemeUtil;

@RemoteViews.RemoteView
public class TimeTopRightView extends View {
    private static final String[] NUMBERS = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};
    private static final String STR_ZERO = "0";
    private static final String SPLIT_COLON = ":";
    private static final String SPLIT_POINT = ".";
    private static final String TIME_FORMAT_TOTAL = "00:00:00.00";
    private static final String TIME_FORMAT_NO_MILLISECOND = "00:00:00";
    private static final String TIME_FORMAT_NO_HOUR = "00:00.00";
    private static final String TAG = "SRW/TimeView";
    private static final int DELAY_TIME_MILLISECOND = 80;
    private static final int DELAY_TIME_SECOND = 1000;
    /**
     * Equals 100 × 3,600,000, which is one hundred hours counted in the millisecond deltas that
     * RefreshRunnable adds.
     */
    private static final long ONE_HUNDRED_HOURS = 360000000L;
    private static final int DEFAULT_PADDING = 10;
    private static final String TIMER_FORMAT = "%02d:%02d:%02d";
    private static final String TIMER_FORMAT_LESS = "%02d:%02d";
    /**
     * Last width reported to onSizeChanged; refreshTimeView() reuses it to recompute mCenterX when
     * the hour field appears.
     */
    private int mWith;
    private float mTotalWidth;
    /**
     * Left edge of the text. The text is right-aligned by subtracting its measured width from the
     * view width.
     */
    private int mCenterX;
    private int mCenterY;
    private int mTimeTextSize;
    /**
     * Half of the ascent-to-descent span, used to lift the baseline off the bottom edge.
     */
    private float mOffsetY;
    private long mLastRefreshTime;
    /**
     * Width of the widest digit. Every digit cell gets this advance, so the digits do not shift as
     * they change.
     */
    private float mNumberSpace;
    private String mMaxWidthNum;
    private Paint mTextPaint;
    private Paint mCirclePaint;
    private Paint mCircleBlackPaint;
    private RefreshRunnable mRefreshRunnable = new RefreshRunnable();
    private OnTimeUpListener mListener;

    private int mHourMinuteTextColor;
    private int mSecondMilliSecondTextColor;
    /**
     * Only zero versus non-zero matters here: it chooses between the two dot paints, and the value
     * itself is never drawn.
     */
    private int mCircleColor = 0;

    private boolean mIsStarted = false;
    private boolean mIsCountUp;
    /**
     * When false, refreshTimeView() keeps updating mTime but skips invalidate(), so the visible
     * text freezes.
     */
    private boolean mIsRefreshTimeView = true;

    private float mLetterSpace;
    private long mTimeLong = 0;
    private String mTime = "";
    /**
     * Hour layout currently in effect. It starts false and becomes true once the time reaches
     * 3600, or when reset() copies mIsShowHour into it.
     */
    private boolean mIsShowHourTmp;
    private boolean mIsShowHour;
    private boolean mIsShowMilliSecond;
    private int widgetType;
    private boolean isUseFlip;
    private Context mContext;

    public TimeTopRightView(Context context) {
        this(context, null);
        mContext = context;
    }

    public TimeTopRightView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        mContext = context;
    }

    @SuppressLint("CustomViewStyleable")
    public TimeTopRightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // DeformedManager needs a context before isIconColorEnabled() and the icon color can be
        // queried.
        DeformedManager.getInstance().setContext(mContext.getApplicationContext());
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TimeTopRightView, defStyleAttr, 0);
        // With icon coloring on, the attribute colors are skipped, because isSupportColorMode()
        // overwrites both text colors from the icon foreground color.
        if (!DeformedManager.getInstance().isIconColorEnabled()) {
            mHourMinuteTextColor = typedArray.getColor(R.styleable.TimeTopRightView_HourMinuteTextColor,
                    VivoThemeUtil.getColor(context, android.R.attr.textColorPrimary));
            mSecondMilliSecondTextColor = typedArray.getColor(R.styleable.TimeTopRightView_SecondMilliSecondTextColor,
                    getResources().getColor(2131100407));
        }
        mIsShowHour = typedArray.getBoolean(R.styleable.TimeTopRightView_time_top_right_enable_hour, true);
        mIsShowMilliSecond = typedArray.getBoolean(R.styleable.TimeTopRightView_time_top_right_enable_milllisecond, true);
        mIsCountUp = typedArray.getBoolean(R.styleable.TimeTopRightView_count_up, true);

        TypedArray typedArray2 = context.obtainStyledAttributes(attrs, R.styleable.BaseWidgetView);
        widgetType = typedArray2.getInt(R.styleable.BaseWidgetView_widget_style, 1);
        // A widget_display value of 2 sets isUseFlip. That flag switches the text size, typeface,
        // colors and dot geometry everywhere below.
        isUseFlip = typedArray2.getInt(R.styleable.BaseWidgetView_widget_display, 1) == 2;
        typedArray2.recycle();

        init();
    }

    /**
     * Converts dp to whole pixels with the screen density. For example, 3.5dp at density 2.75
     * gives 9.625 + 0.5, which truncates to 10.
     */
    private int dpToPx(float dp) {
        float density = getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);  // 四舍五入
    }

    /**
     * Builds a worst-case string from the current layout flags for measuring. With num "8" and
     * both hours and milliseconds on, "00:00:00.00" becomes "88:88:88:88". With neither flag on,
     * the result is empty.
     */
    private String getMeasureTime(String num) {
        if (mIsShowHourTmp && mIsShowMilliSecond) {
            return TIME_FORMAT_TOTAL.replace(STR_ZERO, num).replace(SPLIT_POINT, SPLIT_COLON);
        } else if (mIsShowHourTmp) {
            return TIME_FORMAT_NO_MILLISECOND.replace(STR_ZERO, num).replace(SPLIT_POINT, SPLIT_COLON);
        } else if (mIsShowMilliSecond) {
            return TIME_FORMAT_NO_HOUR.replace(STR_ZERO, num).replace(SPLIT_POINT, SPLIT_COLON);
        } else {
            return "";
        }
    }

    /**
     * Picks the digit whose RecordTimeUtils.formatGrouped text measures widest. Ties keep the
     * earlier digit because the comparison is strict. If an exception is thrown, the widest digit
     * found so far is kept and also stored in mMaxWidthNum.
     */
    private String getMaxWidthNum() {
        String maxNum = NUMBERS[0];
        try {
            for (String s : NUMBERS) {
                if (mTextPaint.measureText(RecordTimeUtils.formatGrouped(Integer.parseInt((s))))
                        > mTextPaint.measureText(RecordTimeUtils.formatGrouped(Integer.parseInt((maxNum))))) {
                    maxNum = s;
                }
            }
        } catch (Exception e) {
            Logit.e(TAG, "getMaxWidthNum Exception:" + e);
        }
        mMaxWidthNum = maxNum;
        return maxNum;
    }

    private void init() {
        Configuration config = getResources().getConfiguration();
        // Flip mode uses its own size, and an OS 14 check chooses between the two flip dimensions.
        if (isUseFlip) {
            if (OsVersionUtils.isAtLeast14()) {
                mTimeTextSize = getResources().getDimensionPixelSize(R.dimen.time_top_right_text_size_fliping_3);
            } else {
                mTimeTextSize = getResources().getDimensionPixelSize(R.dimen.time_top_right_text_size_fliping_2);
            }
        } else {
            mTimeTextSize = getResources().getDimensionPixelSize(R.dimen.time_top_right_text_size);
        }
        // Limits the effect of large font scales. For example, 40px at fontScale 1.5 becomes (50 +
        // 0.5) / 1.5 = 33.67, stored as 33.
        if (config.fontScale > 1.25f) {
            mTimeTextSize = (int) ((1.25f * mTimeTextSize + 0.5f) / config.fontScale);
        }
        mTextPaint = new Paint();
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setSubpixelText(true);
        mTextPaint.setTextSize(mTimeTextSize);
        mTextPaint.setTextAlign(Paint.Align.CENTER);

        mCirclePaint = new Paint();
        mCirclePaint.setStrokeWidth(dpToPx(3.5f));
        mCirclePaint.setAntiAlias(true);

        mCircleBlackPaint = new Paint();
        mCircleBlackPaint.setStrokeWidth(dpToPx(3.5f));
        mCircleBlackPaint.setAntiAlias(true);

        // Starts the displayed time at the configured base value before any tick.
        mRefreshTime = mTimeLong;
        // The typeface and colors are applied from ThreadPoolUtil's non-core thread, not during
        // construction. A typeface passed to setTimeTypeface() before this task runs is used only
        // outside flip mode.
        ThreadPoolUtil.getInstance().executeOnNonCoreThread(new Runnable() {
            @Override
            public void run() {
                if (isUseFlip) {
                    mTextPaint.setTypeface(FontUtils2.getWeightedTypeface(70, 3));
                } else if (mTimeTypeface != null) {
                    mTextPaint.setTypeface(mTimeTypeface);
                } else {
                    mTextPaint.setTypeface(FontUtils2.getWeightedTypeface(65, 0));
                }
                isSupportColorMode();
            }
        });
    }

    /**
     * Sets the text colors and dot paints for one of three modes: icon color (not flip), flip, or
     * default. In the default mode, an available theme or widgetType 2 selects the custom text
     * color. Icon mode dims the dark dot to alpha 0x63.
     */
    private void isSupportColorMode() {
        int sColor = DeformedManager.getInstance().getIconForeColor();
        if (DeformedManager.getInstance().isIconColorEnabled() && !isUseFlip) {
            mHourMinuteTextColor = sColor;
            mSecondMilliSecondTextColor = sColor;
            mTextPaint.setAlpha(0x99);
            mCirclePaint.setColor(sColor);
            mCircleBlackPaint.setColor(sColor);
            mCircleBlackPaint.setAlpha(0x63);
        } else if (isUseFlip) {
            mHourMinuteTextColor = getResources().getColor(R.color.widget_display_fliping_col_color, null);
            mSecondMilliSecondTextColor = getResources().getColor(R.color.widget_display_fliping_col_color, null);
            mTextPaint.setAlpha(0xFF);
            mCirclePaint.setColor(getResources().getColor(R.color.widget_display_fliping_circle_background));
            mCircleBlackPaint.setColor(getResources().getColor(R.color.widget_display_timer_small_circle_background_4_fliping));
        } else {
            if (ThemeFiles.isThemeAvailable(mContext) || (2 == widgetType)) {
                mHourMinuteTextColor = getResources().getColor(R.color.widget_system_item_show_text_4_custom, null);
                mSecondMilliSecondTextColor = getResources().getColor(R.color.widget_system_item_show_text_4_custom, null);
            } else {
                mHourMinuteTextColor = getResources().getColor(R.color.widget_system_item_show_text, null);
                mSecondMilliSecondTextColor = getResources().getColor(R.color.widget_system_item_show_text, null);
            }
            mTextPaint.setAlpha(0xFF);
            mCirclePaint.setColor(getResources().getColor(R.color.widget_display_timer_show_circle_background));
            mCircleBlackPaint.setColor(getResources().getColor(R.color.widget_display_timer_small_circle_background));
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        mWith = w;
        // Flip mode with hours shown keeps a 6dp right margin; every other case keeps 4dp.
        // mTotalWidth comes from the last getRefreshTime().
        if (isUseFlip && mIsShowHourTmp) {
            mCenterX = (int) (w - dpToPx(6f) - mTotalWidth);
        } else {
            mCenterX = (int) (w - dpToPx(4f) - mTotalWidth);
        }
        // The vertical reference is the bottom edge; drawText lifts the baseline from here.
        mCenterY = h;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Measures the worst-case string built from the widest digit, so the view does not resize
        // as the digits change.
        String measureTime = getMeasureTime(getMaxWidthNum());
        setMeasuredDimension(
                getMeasureSpec(widthMeasureSpec, measureTime, true),
                getMeasureSpec(heightMeasureSpec, measureTime, false)
        );

        // ascent is negative, so the sum gives the text's vertical center offset. For example,
        // ascent -30 and descent 8 give |-22 / 2| = 11.
        mOffsetY = Math.abs((mTextPaint.descent() + mTextPaint.ascent()) / 2);
        mNumberSpace = mTextPaint.measureText(mMaxWidthNum);
        mLetterSpace = mTextPaint.measureText(SPLIT_COLON);
        // Rebuilds mTime and mTotalWidth with the paint as just measured.
        initShowTime();
    }

    private int getMeasureSpec(int measureSpec, String measureTime, boolean isWidth) {
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);

        switch (mode) {
            case MeasureSpec.EXACTLY:
                break;
            // AT_MOST replaces the parent's limit with the content size plus padding and 2 ×
            // DEFAULT_PADDING. For example, a 200px string with no padding gives 220.
            case MeasureSpec.AT_MOST:
                if (isWidth) {
                    size = (int) (
                            mTextPaint.measureText(measureTime) +
                                    getPaddingLeft() + getPaddingRight() + DEFAULT_PADDING * 2
                    );
                } else {
                    // Uses the larger of the top-to-bottom and ascent-to-descent spans, so glyphs
                    // that reach past the ascent still fit.
                    Paint.FontMetrics textFontMetric = mTextPaint.getFontMetrics();
                    float textHeight = textFontMetric.bottom - textFontMetric.top;
                    float fontHeight = textFontMetric.descent - textFontMetric.ascent;
                    if (textHeight > fontHeight) {
                        size = (int) (
                                textHeight + getPaddingTop() + getPaddingBottom() + DEFAULT_PADDING * 2
                        );
                    } else {
                        size = (int) (
                                fontHeight + getPaddingTop() + getPaddingBottom() + DEFAULT_PADDING * 2
                        );
                    }
                }
                break;
            case MeasureSpec.UNSPECIFIED:
                if (isWidth) {
                    size = getSuggestedMinimumWidth();
                } else {
                    size = getSuggestedMinimumHeight();
                }
                break;
            default:
                size = 0;
                break;
        }
        return size;
    }

    private void initShowTime() {
        getRefreshTime();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops any pending tick so the runnable does not keep reposting on a detached view.
        removeCallbacks(mRefreshRunnable);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawText(canvas);
    }

    private void drawText(Canvas canvas) {
        Logit.d(TAG, "drawText");
        mTextPaint.setColor(mHourMinuteTextColor);
        float startX;
        // Text alignment is CENTER, so x is the center of the first glyph cell, half a digit width
        // to the right of mCenterX.
        float startY = mCenterY - mOffsetY / 2;
        startX = mCenterX + mNumberSpace / 2;

        if (WidgetUtils.isRtlContext(mContext)) {
            // In RTL contexts the text starts from the left edge, 13dp in, and mCenterX is
            // ignored.
            startX = mNumberSpace / 2 + dpToPx(13);
        }

        // The dot sits 8dp left of the first glyph center with a 2dp radius, or 14dp left with a
        // 4dp radius in flip mode. It is raised half a digit width above the baseline.
        if (isUseFlip) {
            if (mCircleColor == 0) {
                canvas.drawCircle(startX - dpToPx(14), startY - mNumberSpace / 2, dpToPx(4f), mCirclePaint);
            } else {
                canvas.drawCircle(startX - dpToPx(14), startY - mNumberSpace / 2, dpToPx(4f), mCircleBlackPaint);
            }
        } else if (mCircleColor == 0) {
            canvas.drawCircle(startX - dpToPx(8), startY - mNumberSpace / 2, dpToPx(2f), mCirclePaint);
        } else {
            canvas.drawCircle(startX - dpToPx(8), startY - mNumberSpace / 2, dpToPx(2f), mCircleBlackPaint);
        }

        int length = mTime.length();
        for (int i = 0; i < length; i++) {
            // Switches to the second color starting with the character just after the last colon.
            // In "01:02:05" the last colon is at index 5, so "05" is drawn in the seconds color.
            if ((mTime.lastIndexOf(":")) == (i - 1)) {
                mTextPaint.setColor(mSecondMilliSecondTextColor);
            }
            char charAt = mTime.charAt(i);
            // On OS 14 and later, colons sit on the line mCenterY - descent, while digits keep the
            // lifted baseline.
            if (OsVersionUtils.isAtLeast14()) {
                if (SPLIT_COLON.equals(String.valueOf(charAt))) {
                    startY = mCenterY - mTextPaint.descent();
                } else {
                    startY = mCenterY - mOffsetY / 2;
                }
            }

            canvas.drawText(String.valueOf(charAt), startX, startY, mTextPaint);
            // Each step moves half of the current cell plus half of the next. Colon and point
            // cells are mLetterSpace wide; all other cells are mNumberSpace wide.
            if (i < length - 1) {
                if (":".equals(String.valueOf(charAt)) || ".".equals(String.valueOf(charAt))) {
                    startX += mLetterSpace / 2;
                } else {
                    startX += mNumberSpace / 2;
                }
                char nextCharAt = mTime.charAt(i + 1);
                if (":".equals(String.valueOf(nextCharAt)) || ".".equals(String.valueOf(nextCharAt))) {
                    startX += mLetterSpace / 2;
                } else {
                    startX += mNumberSpace / 2;
                }
            }
        }
    }

    public void pause() {
        Logit.d(TAG, "pause mIsRefreshTimeView:" + mIsRefreshTimeView);
        removeRefreshMsg();
        mIsStarted = false;
        // Clearing the baseline makes getTime() return the stored mRefreshTime without adding
        // elapsed time.
        mLastRefreshTime = 0;
    }

    public void start() {
        // A negative base time never starts the ticker.
        if (mTimeLong < 0) {
            return;
        }
        Logit.d(TAG, "start mIsRefreshTimeView:" + mIsRefreshTimeView);
        mIsStarted = true;
        // Baseline for the first RefreshRunnable delta.
        mLastRefreshTime = SystemClock.elapsedRealtime();
        postRefreshMsg();
    }

    public void setOnTimeUpListener(OnTimeUpListener listener) {
    }

    public void reset() {
        Logit.d(TAG, "reset mIsRefreshTimeView:" + mIsRefreshTimeView);
        removeRefreshMsg();
        mIsStarted = false;
        mIsRefreshTimeView = true;
        // Returns the displayed time to the base set by setTime(). The layout is redone only when
        // the hour flag differs, because measuring depends on mIsShowHourTmp.
        mRefreshTime = mTimeLong;
        if (mIsShowHour != mIsShowHourTmp) {
            mIsShowHourTmp = mIsShowHour;
            requestLayout();
        }
        initShowTime();
        invalidate();
    }

    /**
     * Stops the ticker and restores the time immediately, but the layout change and redraw wait
     * 1000ms on the view's handler.
     */
    public void delayReset() {
        Logit.d(TAG, "delayReset mIsRefreshTimeView:" + mIsRefreshTimeView);
        removeRefreshMsg();
        mIsStarted = false;
        mIsRefreshTimeView = true;
        mRefreshTime = mTimeLong;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mIsShowHour != mIsShowHourTmp) {
                    mIsShowHourTmp = mIsShowHour;
                    requestLayout();
                }
                initShowTime();
                invalidate();
            }
        }, 1000);
    }

    public void setCurrentTime(long recordTime) {
        // Colors are reapplied on every update. A value past mTimeLong against the counting
        // direction is logged and ignored.
        isSupportColorMode();
        if (mIsCountUp) {
            if (recordTime < mTimeLong) {
                Logit.e(TAG, "currentTime is bigger than max value");
                return;
            }
        } else if (recordTime > mTimeLong) {
            Logit.e(TAG, "currentTime is smaller than min value");
            return;
        }
        mRefreshTime = recordTime;
        // Posting runs the refresh on the view's UI thread, whatever thread called this method.
        post(new Runnable() {
            @Override
            public void run() {
                refreshTimeView();
            }
        });
    }

    public void setTime(long time) {
        mTimeLong = time;
        // Sets both the base that reset() returns to and the current value.
        mRefreshTime = time;
    }

    public boolean isStarted() {
        return mIsStarted;
    }

    /**
     * Extrapolates while running. For example, with mRefreshTime 5000 and 300ms since the last
     * tick, it returns 5300 when counting up and 4700 when counting down.
     */
    public long getTime() {
        long refreshTime = mRefreshTime;
        if (mIsStarted && mLastRefreshTime != 0) {
            long realtime = SystemClock.elapsedRealtime();
            refreshTime += mIsCountUp ? realtime - mLastRefreshTime : -(realtime - mLastRefreshTime);
        }
        return refreshTime;
    }

    public void setTimeTextSize(int timeTextSize) {
        mTimeTextSize = timeTextSize;
        mTextPaint.setTextSize(timeTextSize);
        // The new size changes the glyph widths, so the view must be measured again.
        requestLayout();
    }

    private Typeface mTimeTypeface;

    public void setTimeTypeface(Typeface timeTypeface) {
        mTimeTypeface = timeTypeface;
        // A null typeface leaves the current paint typeface in place, but a relayout is still
        // requested.
        if (timeTypeface != null) {
            mTextPaint.setTypeface(timeTypeface);
        }
        requestLayout();
    }

    private long mRefreshTime;

    public boolean isRefreshTimeView() {
        return mIsRefreshTimeView;
    }

    public void setRefreshTimeView(boolean refreshTimeView) {
        Logit.d(TAG, "setRefreshTimeView:" + refreshTimeView);
        mIsRefreshTimeView = refreshTimeView;
    }

    /**
     * Marked remotable so RemoteViews can call it. It does not invalidate; the new paint choice
     * shows on the next draw.
     */
    @RemotableViewMethod
    public void setTopRightPaintColor(int color) {
        mCircleColor = color;
    }

    private void removeRefreshMsg() {
        removeCallbacks(mRefreshRunnable);
    }

    private void postRefreshMsg() {
        // Removing first keeps at most one tick pending. Ticks come every 80ms when milliseconds
        // are shown, otherwise every 1000ms.
        removeCallbacks(mRefreshRunnable);
        postDelayed(mRefreshRunnable,
                mIsShowMilliSecond ? DELAY_TIME_MILLISECOND : DELAY_TIME_SECOND);
    }

    private void refreshTimeView() {
        // A countdown that reaches zero is clamped to 0 and stopped. The runnable has already
        // reposted itself, so that pending tick is removed here as well.
        if (!mIsCountUp && mRefreshTime <= 0) {
            mRefreshTime = 0;
            removeRefreshMsg();
            mIsStarted = false;
            mLastRefreshTime = 0;
        }
        getRefreshTime();
        // The first time the value reaches 3600, hour layout is switched on, mCenterX is
        // recomputed from mWith, and a relayout is requested. Redraws are also forced on.
        if (mRefreshTime >= 3600) {
            Logit.d(TAG, "mIsShowHourTmp:" + mIsShowHourTmp);
            if (!mIsShowHourTmp) {
                mIsShowHourTmp = true;
                if (isUseFlip) {
                    mCenterX = (int) (mWith - dpToPx(6f) - mTotalWidth);
                } else {
                    mCenterX = (int) (mWith - dpToPx(4f) - mTotalWidth);
                }
                requestLayout();
                mIsRefreshTimeView = true;
            }
        }
        if (mIsRefreshTimeView) {
            invalidate();
        }
    }

    /**
     * Formats mRefreshTime with 3600 and 60 as divisors. For example, 3725 gives "01:02:05" and
     * 125 gives "02:05". It then records the string's width for positioning.
     */
    private void getRefreshTime() {
        long hour = (mRefreshTime / 3600);
        if (hour < 1) {
            mTime = String.format(
                    Locale.getDefault(),
                    TIMER_FORMAT_LESS,
                    (mRefreshTime % 3600) / 60,
                    mRefreshTime % 60
            );
        } else {
            mTime = String.format(
                    Locale.getDefault(),
                    TIMER_FORMAT,
                    mRefreshTime / 3600,
                    (mRefreshTime % 3600) / 60,
                    mRefreshTime % 60
            );
        }
        mTotalWidth = mTextPaint.measureText(mTime);
    }

    /**
     * Adds or subtracts the realtime elapsed since the last tick, so uneven handler delays do not
     * build up drift.
     */
    public class RefreshRunnable implements Runnable {
        @Override
        public void run() {
            long realtime = SystemClock.elapsedRealtime();
            long runningTime = realtime - mLastRefreshTime;
            mLastRefreshTime = realtime;
            if (mIsCountUp) {
                mRefreshTime += runningTime;
            } else {
                mRefreshTime -= runningTime;
            }
            // At the count-up cap, the last delta is undone, one final refresh is drawn, and no
            // further tick is posted.
            if (mIsCountUp && mRefreshTime >= ONE_HUNDRED_HOURS) {
                mLastRefreshTime -= runningTime;
                mRefreshTime -= runningTime;
                refreshTimeView();
                mIsStarted = false;
            } else {
                // The next tick is queued before refreshing. This lets refreshTimeView() cancel it
                // when a countdown ends.
                postRefreshMsg();
                refreshTimeView();
            }
        }
    }

    public interface OnTimeUpListener {
    }
}
