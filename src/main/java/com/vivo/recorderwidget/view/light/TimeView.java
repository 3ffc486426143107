/*
 * Draws a count-up or countdown time as a custom view that can also be driven through RemoteViews.
 * start() records the elapsed-realtime clock and posts a RefreshTask. On each tick, RefreshTask
 * adds or subtracts the time since the previous tick to mRefreshTime, reposts itself and calls
 * refreshTimeView, which rebuilds mTime through getRefreshTime and invalidates. onDraw lays out
 * mTime one character at a time around the view centre, giving each digit the width of the widest
 * digit so the text stays put as digits change. pause, reset and delayReset cancel the pending
 * tick, and setTime supplies the base value that reset restores and setCurrentTime checks against.
 */
package com.vivo.recorderwidget.view.light;

import android.annotation.SuppressLint;
import android.content.Context;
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
import com.vivo.recordbase.core.utils.RecordTimeUtils;
import com.vivo.recordbase.core.utils.OsVersionUtils;
import com.vivo.recordbase.core.utils.LocaleUtils;

import java.util.Locale;

import app.widget.DeformedManager;
import app.widget.ThemeFiles;
import app.widget.WidgetUtils;

import vivo.util.VivoThemeUtil;

@RemoteViews.RemoteView
public class TimeView extends View {

    /**
     * 刷新时间
     */
    private static final int DELAY_TIME_SECOND = 1000;
    /**
     * Tick interval used by postRefreshMsg when milliseconds are shown; otherwise ticks come every
     * DELAY_TIME_SECOND.
     */
    private static final int DELAY_TIME_MILLISECOND = 80;

    /**
     * 秒表时间格式
     */
    private static final String TIME_FORMAT_TOTAL = "00:00:00.00";
    /**
     * These templates are only used by getMeasureTime to size the view, never to format the live
     * value.
     */
    private static final String TIME_FORMAT_NO_MILLISECOND = "00:00:00";
    private static final String TIME_FORMAT_NO_HOUR = "00:00.00";
    /**
     * 计时器时间格式
     */
    private static final String TIMER_FORMAT = "%02d:%02d:%02d";
    /**
     * Used by getRefreshTime when the value is below 3600, giving two fields instead of three.
     */
    private static final String TIMER_FORMAT_LESS = "%02d:%02d";


    private static final String SPLIT_COLON = ":";
    private static final String SPLIT_POINT = ".";
    private static final String STR_ZERO = "0";
    /**
     * Added once per side on the measured axis in the AT_MOST case of getMeasureSpec.
     */
    private static final int DEFAULT_PADDING = 10;
    /**
     * 100小时
     */
    private static final long ONE_HUNDRED_HOURS = 100 * 60 * 60 * 1000;
    private static final String TAG = "SR/TimeView";

    /**
     * 从计时开始到刷新最大计时的最大或者最小时间
     */
    private long mTimeLong;

    /**
     * 是否显示时
     */
    private boolean mIsShowHour;
    /**
     * 是否显示毫秒
     */
    private boolean mIsShowMilliSecond;

    /**
     * 计时模式，true为正计时，否则为倒计时
     */
    private boolean mIsCountUp;

    /**
     * True from start() until pause, reset, delayReset, the 100-hour cap or a countdown reaching
     * zero clears it.
     */
    private boolean mIsStarted;
    /**
     * When false, ticks keep updating mRefreshTime and mTime, but refreshTimeView skips
     * invalidate, so the shown text freezes.
     */
    private boolean mIsRefreshTimeView;
    /**
     * 是否显示时
     */
    private boolean mIsShowHourTmp;

    /**
     * Text that drawText paints; it is rebuilt by getRefreshTime.
     */
    private String mTime = "";
    private Paint mTextPaint;
    private Paint mCirclePaint;
    private Paint mCircleBlackPaint;
    private int mCenterX;
    private int mCenterY;
    private int mTimeTextSize;
    /**
     * 水平间距
     */
    private float mLetterSpace;
    /**
     * 数字间距
     */
    private float mNumberSpace;
    /**
     * Widest digit found by getMaxWidthNum; onMeasure uses its width as the slot width for every
     * digit.
     */
    private String mMaxWidthNum;
    private static final String[] NUMBERS = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};
    /**
     * Half the ascent-plus-descent span, so a baseline at mCenterY + mOffsetY centres the glyphs
     * vertically on mCenterY.
     */
    private float mOffsetY;
    private RefreshTask mRefreshRunnable = new RefreshTask();
    /**
     * Clock reading of the last tick. Zero means no interval is running, and getTime extrapolates
     * only when it is non-zero.
     */
    private long mLastRefreshTime;
    private TimeUpListener mListener;

    /**
     * One tick of the timer. It measures elapsed time against mLastRefreshTime rather than
     * assuming the post delay, so late ticks do not make the count drift.
     */
    public class RefreshTask implements Runnable {

        @Override
        public void run() {
            long now = SystemClock.elapsedRealtime();
            // Measured with elapsedRealtime, which keeps counting through deep sleep and is not
            // affected by wall-clock changes.
            long delta = now - mLastRefreshTime;
            mLastRefreshTime = now;
            if (mIsCountUp) {
                mRefreshTime += delta;
            } else {
                mRefreshTime -= delta;
            }
            // Count-up stops at ONE_HUNDRED_HOURS. Both fields are rolled back by the last delta
            // and no tick is reposted. Example: 359,999,950 + 80 = 360,000,030 reaches the cap, so
            // the value returns to 359,999,950 and counting ends.
            if (mIsCountUp && (mRefreshTime >= ONE_HUNDRED_HOURS)) {
                mLastRefreshTime -= delta;
                mRefreshTime -= delta;
                refreshTimeView();
                mIsStarted = false;

            } else {
                // The next tick is posted before refreshing, so a countdown that reaches zero
                // inside refreshTimeView can cancel the tick just posted.
                postRefreshMsg();
                refreshTimeView();
            }
        }
    }

    /**
     * The value being counted. It starts at mTimeLong and is changed by ticks, setTime,
     * setCurrentTime and reset.
     */
    private long mRefreshTime;

    private int mHourMinuteTextColor;
    private static final long DECIMAL = 60L;
    /**
     * 1 locks the current colour type: later calls are ignored unless they pass setModel 2.
     */
    private int currentSetModel = 0;
    /**
     * Selects one of three colour sets (0, 1, 2) in drawText; any other value keeps
     * mHourMinuteTextColor.
     */
    private int mTimeTextTypeColor = 0;

    public TimeView(Context context) {
        this(context, null);
    }

    /**
     * Passes setModel 0, so the call is ignored while a model-1 lock is active.
     */
    @RemotableViewMethod
    public void setCenterTimePaintColor(int paintType) {
        setCenterTimePaintColor(paintType, 0);
    }

    public TimeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @RemotableViewMethod
    public void setCenterTimePaintColor(int paintType, int setModel) {
        // Model 2 always applies and is stored as 0, which releases a model-1 lock. Model 0 or 1
        // applies only when no lock is held, and model 1 then sets the lock.
        if (setModel == 2) {
            setModel = 0;
        } else if (currentSetModel == 1) {
            return;
        }
        currentSetModel = setModel;
        mTimeTextTypeColor = paintType;
        this.invalidate();
    }

    @SuppressLint("CustomViewStyleable")
    public TimeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mIsStarted = false;
        mIsRefreshTimeView = true;
        // mContext must be assigned here because the LocaleUtils check just below reads it.
        this.mContext = context;
        final TypedArray attributes = context
                .obtainStyledAttributes(attrs, R.styleable.TimeView);
        mTimeTextSize = attributes.getDimensionPixelSize(R.styleable.TimeView_timeTextSize,
                getResources().getDimensionPixelSize(R.dimen.default_timer_inner_text_size));
        // For the my_MM locale the size is rescaled by WidgetUtils, the same adjustment
        // setTextPaintSize and setTimeTextSize apply.
        if (LocaleUtils.isSystemLocale(mContext, "my_MM")) {
            mTimeTextSize = WidgetUtils.scaleTextSizeForMyMM(mContext, mTimeTextSize);
        }
        mHourMinuteTextColor = attributes.getColor(R.styleable.TimeView_hourMinuteTextColor,
                VivoThemeUtil.getColor(context, android.R.attr.textColorPrimary));
        mIsShowHour = attributes.getBoolean(R.styleable.TimeView_isShowHour, true);
        mIsShowMilliSecond = attributes.getBoolean(R.styleable.TimeView_isShowMilliSecond, true);
        mIsCountUp = attributes.getBoolean(R.styleable.TimeView_isCountUp, true);

        final TypedArray attributes2 = context
                .obtainStyledAttributes(attrs, R.styleable.BaseWidgetView);
        widgetType = attributes2.getInt(R.styleable.BaseWidgetView_widget_type, 1);
        int styleType = attributes2.getInt(R.styleable.BaseWidgetView_widget_style, 1);
        // Style value 2 selects the flip colour resources in drawText and isSupportColorMode, and
        // the flip text-size dimension in getRefreshTime.
        isUseFlip = (2 == styleType) ? true : false;
        attributes2.recycle();

        // init runs last because it reads mTimeTextSize and isUseFlip, which are set from the
        // attributes above.
        init();
    }

    private Typeface mTimeTypeface;
    /**
     * 使用数字显示的宽度
     */
    private float mTotalWidth = 0.f;
    /**
     * widget_type 2 makes drawText pick the themed colour even when ThemeFiles reports no theme.
     */
    private int widgetType;
    private boolean isUseFlip;
    private Context mContext;

    private int dpToPx(float dp) {
        final float scale = getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel, e.g. 4 dp at density 2.75 gives 11 + 0.5, truncated to 11.
        return (int) (dp * scale + 0.5f);
    }

    private void drawText(Canvas canvas) {
        boolean isIconColorEnabled = DeformedManager.getInstance().isIconColorEnabled();
        int colorTuned = DeformedManager.getInstance().getIconForeColor();
        mTextPaint.setColor(mHourMinuteTextColor);
        // With centre-aligned text, x is the centre of each character. Starting half a digit slot
        // inside the left edge of mTotalWidth centres a value without hours; with hours the start
        // is the left edge itself.
        float x = mCenterX - mTotalWidth / 2 + mNumberSpace / 2;
        if (mIsShowHourTmp) {
            x = mCenterX - mTotalWidth / 2;
        }
        float y = mCenterY + mOffsetY;
        // Each colour set uses the tuned icon colour with alpha 255, 99 or 155 when icon colouring
        // is on and flip style is off. Otherwise it uses the flip colour or the themed or plain
        // resource.
        if (mTimeTextTypeColor == 0) {
            if (isIconColorEnabled && !isUseFlip) {
                mTextPaint.setColor(colorTuned);
                mTextPaint.setAlpha(0xff);
            } else if (isUseFlip) {
                mTextPaint.setColor(getResources().getColor(R.color.time_text_flip));
            } else {
                if (!ThemeFiles.isThemeAvailable(mContext) && 2 != widgetType) {
                    mTextPaint.setColor(getResources().getColor(R.color.alarm_time_text));
                } else {
                    mTextPaint.setColor(getResources().getColor(R.color.alarm_time_text_theme));
                }
            }
        } else if (mTimeTextTypeColor == 1) {
            if (isIconColorEnabled && !isUseFlip) {
                mTextPaint.setColor(colorTuned);
                mTextPaint.setAlpha(99);
            } else if (isUseFlip) {
                mTextPaint.setColor(getResources().getColor(R.color.recorder_time_click_text_flip));
            } else {
                if (!ThemeFiles.isThemeAvailable(mContext) && 2 != widgetType) {
                    mTextPaint.setColor(getResources().getColor(R.color.alarm_time_click_text));
                } else {
                    mTextPaint.setColor(getResources().getColor(R.color.alarm_time_click_text_theme));
                }
            }
        } else if (mTimeTextTypeColor == 2) {
            if (isIconColorEnabled && !isUseFlip) {
                mTextPaint.setColor(colorTuned);
                mTextPaint.setAlpha(155);
            } else if (isUseFlip) {
                mTextPaint.setColor(getResources().getColor(R.color.recorder_time_text_flip));
            } else {
                if (!ThemeFiles.isThemeAvailable(mContext) && 2 != widgetType) {
                    mTextPaint.setColor(getResources().getColor(R.color.alarm_item_remark));
                } else {
                    mTextPaint.setColor(getResources().getColor(R.color.alarm_item_remark_theme));
                }
            }
        }
        int length = mTime.length();
        for (int i = 0; i < length; i++) {
            final char ch = mTime.charAt(i);
            // 在较新的系统版本上冒号使用单独的基线
            if (OsVersionUtils.isAtLeast14()) {
                // On newer system versions, colons sit on a baseline at mCenterY plus descent,
                // while other characters keep the centred baseline.
                if (SPLIT_COLON.equals(String.valueOf(ch))) {
                    y = mCenterY + mTextPaint.descent();
                } else {
                    y = mCenterY + mOffsetY;
                }
            }
            canvas.drawText(String.valueOf(ch), x, y, mTextPaint);
            // The step to the next character is half of this character's slot plus half of the
            // next one's. Colons and points use mLetterSpace and digits use mNumberSpace. Example
            // with mNumberSpace 20 and mLetterSpace 8: digit to digit moves 20, and digit to colon
            // moves 10 + 4 = 14.
            if (i < (length - 1)) {
                x += ((SPLIT_COLON.equals(String.valueOf(ch))
                        || SPLIT_POINT.equals(String.valueOf(ch))) ? mLetterSpace : mNumberSpace) / 2;
                char nextCh = mTime.charAt(i + 1);
                x += ((SPLIT_COLON.equals(String.valueOf(nextCh))
                        || SPLIT_POINT.equals(String.valueOf(nextCh))) ? mLetterSpace : mNumberSpace) / 2;
            }
        }
    }

    /**
     * 获取宽度最长时间数字，方便测量
     *
     * @return 最长的String类型数字
     */
    private String getMaxWidthNum() {
        // Starts from "0", and a digit replaces the current best only if its grouped form is
        // strictly wider, so ties keep the earlier digit.
        String maxWidthNum = NUMBERS[0];
        try {
            for (String number : NUMBERS) {
                if (mTextPaint.measureText(RecordTimeUtils.formatGrouped(Integer.parseInt(number)))
                        > mTextPaint
                        .measureText(RecordTimeUtils.formatGrouped(Integer.parseInt(maxWidthNum)))) {
                    maxWidthNum = number;
                }
            }
        } catch (Exception e) {
            // On any exception the widest digit found so far is still stored and returned.
            Logit.e(TAG, "getMaxWidthNum Exception:" + e);
        }

        mMaxWidthNum = maxWidthNum;
        return maxWidthNum;
    }

    /**
     * AT_MOST sizes to the text plus padding, EXACTLY takes the spec size, and UNSPECIFIED falls
     * back to the suggested minimum.
     */
    private int getMeasureSpec(int measureSpec, String text, boolean isWidthReference) {
        int result;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        switch (specMode) {
            case MeasureSpec.AT_MOST:
                if (isWidthReference) {
                    // Example: text 120 px wide with 4 px left and right padding gives 120 + 8 +
                    // 20 = 148.
                    result = (int) (mTextPaint.measureText(text) + getPaddingLeft()
                            + getPaddingRight() + DEFAULT_PADDING * 2);
                } else {
                    final Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
                    final float textHeight = fontMetrics.bottom - fontMetrics.top;
                    final float centerTextHeight = fontMetrics.descent - fontMetrics.ascent;
                    // Height uses the larger of the full font box (top to bottom) and the
                    // ascent-to-descent span.
                    if (textHeight > centerTextHeight) {
                        result = (int) (textHeight + getPaddingTop() + getPaddingBottom()
                                + DEFAULT_PADDING * 2);
                    } else {
                        result = (int) (centerTextHeight + getPaddingTop() + getPaddingBottom()
                                + DEFAULT_PADDING * 2);
                    }
                }
                break;
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
            case MeasureSpec.UNSPECIFIED:
                result = isWidthReference ? getSuggestedMinimumWidth()
                        : getSuggestedMinimumHeight();
                break;
            default:
                result = 0;
                break;
        }
        return result;
    }

    private String getMeasureTime(String maxWidthNum) {
        String time;
        // Every '0' in the template becomes the widest digit and '.' becomes ':'. Example: widest
        // digit "8" with hours and milliseconds gives "88:88:88:88".
        if (mIsShowHourTmp && mIsShowMilliSecond) {
            time = TIME_FORMAT_TOTAL.replace(STR_ZERO, maxWidthNum).replace(SPLIT_POINT,
                    SPLIT_COLON);
        } else if (mIsShowHourTmp) {
            time = TIME_FORMAT_NO_MILLISECOND.replace(STR_ZERO, maxWidthNum).replace(SPLIT_POINT,
                    SPLIT_COLON);
        } else if (mIsShowMilliSecond) {
            time = TIME_FORMAT_NO_HOUR.replace(STR_ZERO, maxWidthNum).replace(SPLIT_POINT,
                    SPLIT_COLON);
        } else {
            // With neither hours nor milliseconds the sample is empty, so the AT_MOST width is
            // padding plus 20 only.
            time = "";
        }
        return time;
    }

    private void getRefreshTime() {
        // Below 3600 the value is split into two fields, e.g. 125 gives "02:05". Otherwise it is
        // split into three, e.g. 3725 gives "01:02:05". The text size, digit slot width and
        // mIsShowHourTmp change with it.
        if (mRefreshTime / 3600 < 1L) {
            mTime = String.format(Locale.getDefault(), TIMER_FORMAT_LESS,
                    (mRefreshTime % 3600) / DECIMAL, mRefreshTime % DECIMAL);
            setTextPaintSize(mTextPaint, getResources().getDimensionPixelSize(
                    isUseFlip ? R.dimen.ft_time_inner_tv_text_size
                            : R.dimen.time_no_hour_inner_tv_text_size));
            mNumberSpace = mTextPaint.measureText(getMaxWidthNum());
            mIsShowHourTmp = false;
        } else {
            mTime = String.format(Locale.getDefault(), TIMER_FORMAT,
                    mRefreshTime / 3600, (mRefreshTime % 3600) / DECIMAL,
                    mRefreshTime % DECIMAL);
            setTextPaintSize(mTextPaint, getResources().getDimensionPixelSize(
                    isUseFlip ? R.dimen.ft_time_inner_tv_text_size
                            : R.dimen.time_inner_tv_text_size));
            mNumberSpace = mTextPaint.measureText(getMaxWidthNum());
            mIsShowHourTmp = true;
        }

        // exp(-5) is about 0.0067 and serves as the "width not yet set" threshold.
        final float zero = (float) (-5);
        // mTotalWidth is replaced only when it is unset or the new text differs from it by more
        // than twice the truncated width of "0". Small jitter from changing digits therefore
        // leaves the starting x, and so the layout, unchanged.
        if (!(Math.abs(mTotalWidth) < Math.exp(zero) ||
                (mTotalWidth > Math.exp(zero) && Math.abs(mTotalWidth - mTextPaint.measureText(mTime)) > (int) (mTextPaint.measureText(STR_ZERO)) * 2))) {
            return;
        }
        mTotalWidth = mTextPaint.measureText(mTime);
    }

    private void init() {
        mTextPaint = new Paint();
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setSubpixelText(true);
        mTextPaint.setTextSize(mTimeTextSize);
        if (null != mTimeTypeface) {
            mTextPaint.setTypeface(mTimeTypeface);
        }
        // Centre alignment is what makes the per-character x values in drawText act as character
        // centres.
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mCirclePaint = new Paint();
        mCirclePaint.setStrokeWidth(dpToPx(4f));
        mCirclePaint.setAntiAlias(true);
        mCircleBlackPaint = new Paint();
        mCircleBlackPaint.setStrokeWidth(dpToPx(4f));
        mCircleBlackPaint.setAntiAlias(true);
        // mTimeLong is still 0 when the constructor calls init, so counting starts from 0 until
        // setTime is called.
        mRefreshTime = mTimeLong;
        mIsShowHourTmp = mIsShowHour;
        // Needs mTextPaint and both circle paints, which are created just above.
        isSupportColorMode();
    }

    private void initShowTime() {
        getRefreshTime();
    }

    private void postRefreshMsg() {
        // Any pending tick is removed first, so repeated start() calls never run two tick chains
        // at once.
        removeRefreshMsg();
        postDelayed(mRefreshRunnable,
                mIsShowMilliSecond ? DELAY_TIME_MILLISECOND : DELAY_TIME_SECOND);
    }

    private void refreshTimeView() {
        // A countdown at or below zero is clamped to 0, and the tick posted just before is
        // cancelled, ending the countdown.
        if (!mIsCountUp && (mRefreshTime <= 0)) {
            mRefreshTime = 0;
            removeRefreshMsg();
            mIsStarted = false;
            mLastRefreshTime = 0;
        }
        getRefreshTime();
        if (mRefreshTime >= 3600 * 1000 && !mIsShowHourTmp) {
            mIsShowHourTmp = true;
            requestLayout();
        }
        if (mIsRefreshTimeView) {
            invalidate();
        }
    }

    private void removeRefreshMsg() {
        removeCallbacks(mRefreshRunnable);
    }

    /**
     * 适配fontscale1.54及以上，调节文字大小维持之前在1.54下的显示效果
     *
     * @param textPaint  TextView画笔
     * @param sourceSize 原始文字大小
     */
    private void setTextPaintSize(Paint textPaint, int sourceSize) {
        // Above font scale 1.54 the size is scaled back so text appears as it would at 1.54.
        // Example: 40 px at scale 2.0 gives (61.6 + 0.5) / 2, truncated to 31.
        float fontScale = getResources().getConfiguration().fontScale;
        if (fontScale > 1.54F) {
            sourceSize = (int) ((sourceSize * 1.54f + 0.5f) / fontScale);
        }
        if (LocaleUtils.isSystemLocale(mContext, "my_MM")) {
            sourceSize = WidgetUtils.scaleTextSizeForMyMM(mContext, sourceSize);
        }
        textPaint.setTextSize(sourceSize);
    }

    /**
     * 计时延迟重置
     */
    public void delayReset() {
        Logit.d(TAG, "delayReset mIsRefreshTimeView:" + mIsRefreshTimeView);
        // Counting stops and the value resets at once, but the display keeps the old text for one
        // second until resetRunnable redraws.
        removeRefreshMsg();
        mIsStarted = false;
        mIsRefreshTimeView = true;
        mRefreshTime = mTimeLong;
        Runnable resetRunnable = new Runnable() {
            public void run() {
                if (mIsShowHour != mIsShowHourTmp) {
                    mIsShowHourTmp = mIsShowHour;
                    requestLayout();
                }
                initShowTime();
                invalidate();
            }
        };
        postDelayed(resetRunnable, 1000);
    }

    /**
     * 获取当前时间
     *
     * @return 当前时间，单位毫秒
     */
    public long getTime() {
        // While running, adds or subtracts the time since the last tick, so the result is more
        // current than the displayed value.
        long time = mRefreshTime;
        if (mIsStarted && (mLastRefreshTime != 0)) {
            long now = SystemClock.elapsedRealtime();
            long delta = now - mLastRefreshTime;
            if (mIsCountUp) {
                time += delta;
            } else {
                time -= delta;
            }
        }
        return time;
    }

    public boolean isRefreshTimeView() {
        return mIsRefreshTimeView;
    }

    /**
     * 是否开始计时
     *
     * @return 是否开始计时
     */
    public boolean isStarted() {
        return mIsStarted;
    }

    /**
     * Sets the text colour, text alpha and circle paint colours from the tuned icon colour, the
     * flip resources or the plain resources, using the same precedence as drawText.
     */
    public void isSupportColorMode() {
        int colorTuned = DeformedManager.getInstance().getIconForeColor();
        if (DeformedManager.getInstance().isIconColorEnabled() && !isUseFlip) {
            mHourMinuteTextColor = colorTuned;
            mTextPaint.setAlpha(153);
            mCirclePaint.setColor(colorTuned);
            mCircleBlackPaint.setColor(colorTuned);
            mCircleBlackPaint.setAlpha(99);
        } else if (isUseFlip) {
            mCirclePaint.setColor(getResources().getColor(R.color.protrait_time_bg_flip));
            mCircleBlackPaint.setColor(getResources().getColor(R.color.protrait_circle_bg_flip));
        } else {
            mCirclePaint.setColor(getResources().getColor(R.color.protrait_time_bg));
            mCircleBlackPaint.setColor(getResources().getColor(R.color.protrait_circle_bg));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the tick chain so no refresh is posted to a detached view; mIsStarted is left as
        // it was.
        removeCallbacks(mRefreshRunnable);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawText(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // getMaxWidthNum measures with the paint's current size, so the sample string and measured
        // size follow the last text size set.
        String maxWidthNum = getMaxWidthNum();
        String maxTime = getMeasureTime(maxWidthNum);

        setMeasuredDimension(getMeasureSpec(widthMeasureSpec, maxTime, true),
                getMeasureSpec(heightMeasureSpec, maxTime, false));

        // mOffsetY and mLetterSpace are taken before initShowTime, which then resizes the paint
        // and re-measures mNumberSpace at the new size.
        mOffsetY = Math.abs((mTextPaint.descent() + mTextPaint.ascent()) / 2);
        mNumberSpace = mTextPaint.measureText(mMaxWidthNum);
        mLetterSpace = mTextPaint.measureText(SPLIT_COLON);
        initShowTime();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldWidth, int oldHeight) {
        super.onSizeChanged(w, h, oldWidth, oldHeight);
        // drawText centres the text on these, so nothing lines up until the first size change has
        // run.
        mCenterX = w / 2;
        mCenterY = h / 2;
    }

    public void pause() {
        Logit.d(TAG, "pause mIsRefreshTimeView:" + mIsRefreshTimeView);
        removeRefreshMsg();
        mIsStarted = false;
        // Clearing mLastRefreshTime stops getTime from adding time after the pause; start() sets a
        // fresh stamp.
        mLastRefreshTime = 0;
    }

    public void reset() {
        Logit.d(TAG, "reset mIsRefreshTimeView:" + mIsRefreshTimeView);
        removeRefreshMsg();
        mIsStarted = false;
        mIsRefreshTimeView = true;
        mRefreshTime = mTimeLong;
        // If the hour field's visibility differs from the configured default, it is restored and a
        // new layout is requested, since the measured width depends on it.
        if (mIsShowHour != mIsShowHourTmp) {
            mIsShowHourTmp = mIsShowHour;
            requestLayout();
        }
        initShowTime();
        invalidate();
    }

    /**
     * 设置当前时间
     *
     * @param currentTime 将要设置的时间，单位毫秒
     */
    public void setCurrentTime(long currentTime) {
        // Count-up accepts only values at or above mTimeLong, and countdown only values at or
        // below it; anything else is logged and dropped.
        if (mIsCountUp) {
            if (currentTime < mTimeLong) {
                Logit.e(TAG, "currentTime is bigger than max value");
                return;
            }
        } else {
            if (currentTime > mTimeLong) {
                Logit.e(TAG, "currentTime is smaller than min value");
                return;
            }
        }

        this.mRefreshTime = currentTime;
        // The redraw is posted to the view's message queue instead of being run inline.
        this.post(new Runnable() {
            public void run() {
                refreshTimeView();
            }
        });
    }

    public interface TimeUpListener {
    }

    public void setOnTimeUpListener(TimeUpListener listener) {
    }

    /**
     * Only controls whether ticks invalidate; counting continues either way.
     */
    public void setRefreshTimeView(boolean isRefreshTimeView) {
        Logit.d(TAG, "setRefreshTimeView:" + isRefreshTimeView);
        this.mIsRefreshTimeView = isRefreshTimeView;
    }

    /**
     * 设置计时时长
     *
     * @param time 计时时长，单位毫秒
     */
    public void setTime(long time) {
        // Sets both the base value restored by reset and the current value, without redrawing.
        mTimeLong = time;
        mRefreshTime = mTimeLong;
    }

    /**
     * The my_MM rescale is applied here as in the constructor. requestLayout re-runs onMeasure
     * with the new size.
     */
    public void setTimeTextSize(int size) {
        this.mTimeTextSize = size;
        if (LocaleUtils.isSystemLocale(mContext, "my_MM")) {
            mTimeTextSize = WidgetUtils.scaleTextSizeForMyMM(mContext, mTimeTextSize);
        }
        mTextPaint.setTextSize(mTimeTextSize);
        requestLayout();
    }

    /**
     * A null typeface leaves the previous one on the paint, but a new layout is still requested.
     */
    public void setTimeTypeface(final Typeface typeface) {
        this.mTimeTypeface = typeface;
        if (null != this.mTimeTypeface) {
            mTextPaint.setTypeface(this.mTimeTypeface);
        }
        requestLayout();
    }

    public void start() {
        // A negative base value makes start() do nothing.
        if (mTimeLong < 0) {
            return;
        }
        Logit.d(TAG, "start mIsRefreshTimeView:" + mIsRefreshTimeView);
        mIsStarted = true;
        // The first tick measures its delta from this stamp; without it, the first delta would
        // span the whole clock reading.
        mLastRefreshTime = SystemClock.elapsedRealtime();
        postRefreshMsg();
    }
}
