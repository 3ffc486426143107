/*
 * Draws a recording time as a row of centred characters and advances it on the UI thread. start()
 * stores an elapsedRealtime reference and posts RefreshRunnable. Each tick adds the elapsed delta
 * to mRefreshTime when counting up, or subtracts it when counting down, then re-posts itself.
 * refreshTimeView then rebuilds the string through getRefreshTime and redraws. onMeasure sizes the
 * view from a template filled with the widest digit, and drawText steps each character through
 * fixed-width slots. pause, reset and delayReset cancel the pending tick, and callers choose the
 * text colour through the two remotable setters.
 */
package com.vivo.recorderwidget.view.black;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.RemotableViewMethod;
import android.view.View;
import android.widget.RemoteViews;

import util.Logger;

import com.android.bbksoundrecorder.R;

import app.widget.DeformedManager;

import com.vivo.recordbase.core.utils.RecordTimeUtils;

import vivo.util.VivoThemeUtil;

/**
 * RemoteViews only inflates view classes that carry this annotation, so the widget layout cannot
 * host the view without it.
 */
@RemoteViews.RemoteView // don't delete, RemoteView
public class TimeViewBlack extends View {
    private static final String TAG = "TimeViewBlack";
    /**
     * Tick period when milliseconds are hidden, and also the wait before delayReset redraws.
     */
    private static final int DELAY_TIME_SECOND = 1000;
    /**
     * Tick period when milliseconds are shown.
     */
    private static final int DELAY_TIME_MILLISECOND = 80;
    private static final String SPLIT_COLON = ":";
    private static final String SPLIT_POINT = ".";
    private static final String STR_ZERO = "0";
    private static final String TIMER_FORMAT = "%02d:%02d:%02d";
    private static final String TIMER_FORMAT_LESS = "%02d:%02d";
    private static final String TIME_FORMAT_TOTAL = "00:00:00.00";
    private static final String TIME_FORMAT_NO_HOUR = "00:00.00";
    private static final String TIME_FORMAT_NO_MILLISECOND = "00:00:00";
    /**
     * 100 * 60 * 60 * 1000 = 360,000,000; a count-up tick that reaches this value stops the timer.
     */
    private static final long ONE_HUNDRED_HOURS = 100 * 60 * 60 * 1000;
    private static final int DEFAULT_PADDING = 10;
    /**
     * Candidate digits scanned by getMaxWidthNum to find the widest glyph.
     */
    private static final String[] NUMBERS = new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};

    private int mTimeTextSize;
    private int mHourMinuteTextColor;
    private int mSecondMilliSecondTextColor;
    private boolean mIsShowHour;
    private boolean mIsShowMilliSecond;
    private boolean mIsCountUp;
    private String mMaxWidthNum;
    private float mNumberSpace;
    private float mLetterSpace;

    /**
     * Width of the current string that drawText centres on. It is only replaced when the width
     * changes by more than two zero widths, so small width changes do not move the text.
     */
    private float mTotalWidth = 0;
    /**
     * Distance from the vertical centre down to the baseline, computed in onMeasure.
     */
    private float mOffsetY;
    private Paint mTextPaint;
    private RefreshRunnable mRefreshRunnable = new RefreshRunnable();
    private OnTimeUpListener mListener;
    /**
     * Starting value given by setTime; reset and delayReset return mRefreshTime to it.
     */
    private long mTimeLong = 0;
    private String mTime = "";
    private boolean mIsStarted = false;
    /**
     * Current timer value; ticks add or subtract elapsed time, and getRefreshTime formats it.
     */
    private long mRefreshTime;
    private boolean mIsRefreshTimeView = true;
    private int mCenterX;
    private int mCenterY;
    /**
     * elapsedRealtime of the last tick; 0 means no reference, so getTime returns mRefreshTime
     * unchanged.
     */
    private long mLastRefreshTime;
    /**
     * Whether the hour field is currently shown, set from the value in getRefreshTime; mIsShowHour
     * is the configured default that reset restores.
     */
    private boolean mIsShowHourTmp;
    //0为正常staring
    //1为pause
    //2为mark
    private int mTimeTextTypeColor = 0;
    private Typeface mTimeTypeface;


    private Paint mCirclePaint;
    private Paint mCircleBlackPaint;
    private boolean mTimeTextPauseState = false;//true 是pause ,false 是staring

    public TimeViewBlack(Context context) {
        this(context, null);
    }

    public TimeViewBlack(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeViewBlack(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.TimeTopRightView, defStyleAttr, 0);

        mTimeTextSize = a.getDimensionPixelSize(R.styleable.TimeTopRightView_timeTextSize,
                getResources().getDimensionPixelSize(R.dimen.stop_watch_number_size));
        mHourMinuteTextColor = a.getColor(R.styleable.TimeTopRightView_HourMinuteTextColor,
                VivoThemeUtil.getColor(context, android.R.attr.textColorPrimary));
        mSecondMilliSecondTextColor = a.getColor(R.styleable.TimeTopRightView_SecondMilliSecondTextColor,
                getResources().getColor(R.color.multiDisplay_text_blue));
        mIsShowHour = a.getBoolean(R.styleable.TimeTopRightView_time_top_right_enable_hour, true);
        mIsShowMilliSecond = a.getBoolean(R.styleable.TimeTopRightView_time_top_right_enable_milllisecond, true);
        mIsCountUp = a.getBoolean(R.styleable.TimeTopRightView_count_up, true);

        a.recycle();
        init();
    }

    private int dpToPx(float dpValue) {
        float scale = getResources().getDisplayMetrics().density;
        // 加0.5f是为了防止屏幕密度出现小数，如果只有2.0或3.0则可不加。此方法类似于四舍五入。
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Paint alignment is CENTER, so startX is each character's centre. Digits take a slot of
     * mNumberSpace and separators take mLetterSpace. The step between centres is half the current
     * slot plus half the next one. For example, two digits 20 px wide sit 20 px apart, and a digit
     * followed by a 6 px colon sits 13 px apart.
     */
    private void drawText(Canvas canvas) {
        Logger.debug(TAG, "drawText");
        boolean modeSupport = DeformedManager.getInstance().isIconColorEnabled();
        int color = DeformedManager.getInstance().getIconForeColor();
        mTextPaint.setColor(mHourMinuteTextColor);

        float startX = 0;
        if (mIsShowHourTmp) {
            startX = mCenterX - mTotalWidth / 2;
        } else {
            startX = mCenterX - mTotalWidth / 2 + mNumberSpace / 2;
        }
        float startY = mCenterY + mOffsetY;

        // With icon colouring on, every state uses the icon colour, and only the alpha (255, 99,
        // 155 out of 255) tells normal, pause and mark apart.
        if (mTimeTextTypeColor == 0) {
            if (modeSupport) {
                mTextPaint.setColor(color);
                mTextPaint.setAlpha(255);
            } else {
                mTextPaint.setColor(getResources().getColor(R.color.widget_center_time_normal_black));
            }
        } else if (mTimeTextTypeColor == 1) {
            if (modeSupport) {
                mTextPaint.setColor(color);
                mTextPaint.setAlpha(99);
            } else {
                mTextPaint.setColor(getResources().getColor(R.color.widget_center_time_pause_black));
            }
        } else if (mTimeTextTypeColor == 2) {
            if (modeSupport) {
                mTextPaint.setColor(color);
                mTextPaint.setAlpha(155);
            } else {
                mTextPaint.setColor(getResources().getColor(R.color.widget_center_time_mark_black));
            }
        }

        int length = mTime.length();
        for (int i = 0; i < length; i++) {
            String numStr = String.valueOf(mTime.charAt(i));
            canvas.drawText(numStr, startX, startY, mTextPaint);
            if (i == length - 1) {
                break;
            }
            float charLength = 0;
            if (!SPLIT_COLON.equals(numStr) && !SPLIT_POINT.equals(numStr)) {
                charLength = mNumberSpace;
            } else {
                charLength = mLetterSpace;
            }
            startX += charLength / 2;
            numStr = String.valueOf(mTime.charAt(i + 1));
            if (!SPLIT_COLON.equals(numStr) && !SPLIT_POINT.equals(numStr)) {
                charLength = mNumberSpace;
            } else {
                charLength = mLetterSpace;
            }
            startX += charLength / 2;
        }

        // A mark colour lasts for a single draw and then falls back to normal, unless the pause
        // flag is set, which forces the pause colour for the next draw.
        if (mTimeTextPauseState) {
            mTimeTextTypeColor = 1;
        } else {
            if (mTimeTextTypeColor == 2) {
                mTimeTextTypeColor = 0;
            }
        }
    }

    /**
     * Measures the formatted form of each digit and keeps the widest. The comparison is strict, so
     * on a tie the lower digit wins. The result is also cached in mMaxWidthNum for onMeasure.
     */
    private String getMaxWidthNum() {
        String result = NUMBERS[0];
        for (String num : NUMBERS) {
            if (mTextPaint.measureText(RecordTimeUtils.formatGrouped(Integer.parseInt(num))) >
                    mTextPaint.measureText(RecordTimeUtils.formatGrouped(Integer.parseInt(result)))) {
                result = num;
            }
        }
        mMaxWidthNum = result;
        return result;
    }

    /**
     * AT_MOST sizes to the text plus padding and a 10 px margin on each side. For height it uses
     * the taller of the font's full box (bottom - top) and its ascent-to-descent span. EXACTLY
     * keeps the parent's size, and UNSPECIFIED falls back to the suggested minimum.
     */
    private int getMeasureSpec(int measureSpec, String time, boolean isWidth) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        switch (specMode) {
            case MeasureSpec.AT_MOST:
                float textSize = 0;
                if (isWidth) {
                    textSize = mTextPaint.measureText(time);
                    size = (int) (textSize + getPaddingLeft() + getPaddingRight() + DEFAULT_PADDING * 2);
                } else {
                    Paint.FontMetrics fm = mTextPaint.getFontMetrics();
                    float boxHeight = fm.bottom - fm.top;
                    float spanHeight = fm.descent - fm.ascent;
                    if (boxHeight - spanHeight > 0) {
                        size = (int) (boxHeight + getPaddingTop() + getPaddingBottom() + DEFAULT_PADDING * 2);
                    } else {
                        size = (int) (spanHeight + getPaddingTop() + getPaddingBottom() + DEFAULT_PADDING * 2);
                    }
                }
                break;
            case MeasureSpec.EXACTLY:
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

    /**
     * Builds the widest possible string by replacing every zero with the widest digit and the
     * point with a colon. For example, with digit 8, hours and milliseconds give "88:88:88:88".
     * With both hours and milliseconds disabled it returns "", so only the padding and margins
     * count toward width.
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

    private void getRefreshTime() {
        // Below 3600 the string is mm:ss at the larger size, for example 125 gives "02:05". From
        // 3600 up it is hh:mm:ss at the smaller size, for example 3725 gives "01:02:05".
        // mNumberSpace is measured again after the size change so the slots match the new glyphs.
        if ((mRefreshTime / 3600) < 1) {
            mIsShowHourTmp = false;
            mTime = String.format(TIMER_FORMAT_LESS, mRefreshTime % 3600 / 60, mRefreshTime % 60);
            setTextPaintSize(mTextPaint, getResources().getDimensionPixelSize(R.dimen.widget_time_size_max));
            mNumberSpace = mTextPaint.measureText(getMaxWidthNum());
        } else {
            mIsShowHourTmp = true;
            mTime = String.format(TIMER_FORMAT, mRefreshTime / 3600, mRefreshTime % 3600 / 60, mRefreshTime % 60);
            setTextPaintSize(mTextPaint, getResources().getDimensionPixelSize(R.dimen.widget_time_size_min));
            mNumberSpace = mTextPaint.measureText(getMaxWidthNum());
        }
        // 更新控件时判断新的宽度和原来的宽度（如果原来的宽度为0，则重新测量）
        if (Math.abs(mTotalWidth) < Math.exp(-5) || (mTotalWidth > Math.exp(-5)
                && (Math.abs(mTotalWidth - mTextPaint.measureText(mTime)) > (int) mTextPaint.measureText(STR_ZERO) * 2))) {
            Logger.debug(TAG, "getRefreshTime" + mIsShowHourTmp);
            mTotalWidth = mTextPaint.measureText(mTime);
        }
    }

    private void init() {

        mTextPaint = new Paint();
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setSubpixelText(true);
        mTextPaint.setTextSize(mTimeTextSize);
        if (mTimeTypeface != null) {
            mTextPaint.setTypeface(mTimeTypeface);
        }
        mTextPaint.setTextAlign(Paint.Align.CENTER);

        mCirclePaint = new Paint();
        mCirclePaint.setStrokeWidth(dpToPx(4));
        mCirclePaint.setAntiAlias(true);

        mCircleBlackPaint = new Paint();
        mCircleBlackPaint.setStrokeWidth(dpToPx(4));
        mCircleBlackPaint.setAntiAlias(true);

        // The hour setting starts from the attribute, but the first getRefreshTime replaces it
        // based on the value.
        mRefreshTime = mTimeLong;
        mIsShowHourTmp = mIsShowHour;
        isSupportColorMode();
    }

    private void initShowTime() {
        getRefreshTime();
    }

    /**
     * Icon-colour mode replaces both configured text colours and the circle paint colours with the
     * icon foreground colour. It gives the text paint alpha 0x99 and the black circle paint alpha
     * 0x63; otherwise the circle paints take fixed resource colours.
     */
    private void isSupportColorMode() {
        int color = DeformedManager.getInstance().getIconForeColor();
        if (DeformedManager.getInstance().isIconColorEnabled()) {
            mHourMinuteTextColor = color;
            mSecondMilliSecondTextColor = color;
            mTextPaint.setAlpha(0x99);
            mCirclePaint.setColor(color);
            mCircleBlackPaint.setColor(color);
            mCircleBlackPaint.setAlpha(0x63);
        } else {
            mCirclePaint.setColor(getResources().getColor(R.color.timer_top_right));
            mCircleBlackPaint.setColor(getResources().getColor(R.color.timer_top_right_black));
        }
    }

    /**
     * Removing first keeps at most one tick queued, even if start is called repeatedly.
     */
    private void postRefreshMsg() {
        removeCallbacks(mRefreshRunnable);
        long delayTime = mIsShowMilliSecond ? DELAY_TIME_MILLISECOND : DELAY_TIME_SECOND;
        postDelayed(mRefreshRunnable, delayTime);
    }

    /**
     * A countdown at or below zero is clamped to 0 and stops ticking. The listener only fires when
     * the start value was nonzero, so a countdown set to 0 never reports time up. The value is
     * still formatted, but the view only redraws while mIsRefreshTimeView is true.
     */
    private void refreshTimeView() {
        if (!mIsCountUp && mRefreshTime <= 0) {
            mRefreshTime = 0;
            if (mTimeLong != 0 && mListener != null) {
                mListener.onTimeUp();
            }
            removeRefreshMsg();
            mIsStarted = false;
            mLastRefreshTime = 0;
        }
        getRefreshTime();
        if (mRefreshTime >= 3600000 && !mIsShowHourTmp) {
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
     * Caps the effective font scale at 1.54. For example, size 40 with fontScale 2.0 gives
     * (int)((40 * 1.54 + 0.5) / 2) = 31.
     */
    private void setTextPaintSize(Paint paint, int size) {
        Configuration cfg = getResources().getConfiguration();
        float fontScale = cfg.fontScale;
        if (fontScale > 1.54f) {
            paint.setTextSize((int) ((size * 1.54f + 0.5f) / fontScale));
        } else {
            paint.setTextSize(size);
        }
    }

    /**
     * Stops ticking and restores the value at once, but the hour layout, reformat and redraw
     * happen one second later. That delayed Runnable is not cancelled by pause, reset or detach.
     */
    public void delayReset() {
        Logger.debug(TAG, "delayReset mIsRefreshTimeView:" + mIsRefreshTimeView);
        removeRefreshMsg();
        mIsStarted = false;
        mIsRefreshTimeView = true;
        mRefreshTime = mTimeLong;
        TimeViewBlack.this.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mIsShowHour != mIsShowHourTmp) {
                    mIsShowHourTmp = mIsShowHour;
                    requestLayout();
                }
                initShowTime();
                invalidate();
            }
        }, DELAY_TIME_SECOND);
    }

    /**
     * While running, adds (or subtracts) the time since the last tick, so a read between 80 ms or
     * 1 s ticks is still current.
     */
    public long getTime() {
        long refreshTime = mRefreshTime;
        if (mIsStarted && mLastRefreshTime != 0) {
            long currentTime = SystemClock.elapsedRealtime();
            if (mIsCountUp) {
                refreshTime += currentTime - mLastRefreshTime;
            } else {
                refreshTime -= currentTime - mLastRefreshTime;
            }
        }
        return refreshTime;
    }

    public boolean isRefreshTimeView() {
        return mIsRefreshTimeView;
    }

    public boolean isStarted() {
        return mIsStarted;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the queued tick so nothing runs after detach; mIsStarted is left as it was.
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
        // getMaxWidthNum must run before mNumberSpace is read from mMaxWidthNum below.
        String time = getMeasureTime(getMaxWidthNum());
        setMeasuredDimension(getMeasureSpec(widthMeasureSpec, time, true),
                getMeasureSpec(heightMeasureSpec, time, false));
        // ascent is negative and descent positive, so this is half the glyph height offset. For
        // example, ascent -30 and descent 8 give 11, which puts the baseline 11 px below centre
        // and centres the text vertically.
        mOffsetY = Math.abs((mTextPaint.descent() + mTextPaint.ascent()) / 2);
        mNumberSpace = mTextPaint.measureText(mMaxWidthNum);
        mLetterSpace = mTextPaint.measureText(SPLIT_COLON);
        initShowTime();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mCenterX = w / 2;
        mCenterY = h / 2;
    }

    public void pause() {
        Logger.debug(TAG, "pause mIsRefreshTimeView:" + mIsRefreshTimeView);
        removeRefreshMsg();
        mIsStarted = false;
        // Clearing the reference makes getTime return the frozen value, and the next start takes a
        // new reference.
        mLastRefreshTime = 0;
    }

    public void reset() {
        Logger.debug(TAG, "reset mIsRefreshTimeView:" + mIsRefreshTimeView);
        removeRefreshMsg();
        mIsStarted = false;
        mIsRefreshTimeView = true;
        mRefreshTime = mTimeLong;
        if (mIsShowHour != mIsShowHourTmp) {
            mIsShowHourTmp = mIsShowHour;
            requestLayout();
        }
        initShowTime();
        invalidate();
    }

    @RemotableViewMethod
    public void setCenterTimePaintColor(int colorNum) {
        this.mTimeTextTypeColor = colorNum;
    }

    @RemotableViewMethod
    public void setCenterTimePaintColorAndState(Bundle bundle) {
        String state = bundle.getString("state");
        mTimeTextTypeColor = bundle.getInt("colortype");
        if (state.equals("pause")) {
            mTimeTextPauseState = true;
        }

        if (state.equals("running")) {
            mTimeTextPauseState = false;
        }
    }

    /**
     * A count-up value below the start value, or a countdown value above it, is ignored. The
     * refresh is posted so it runs on the UI thread.
     */
    public void setCurrentTime(long currentTime) {
        if (mIsCountUp) {
            if (currentTime < mTimeLong) {
                Logger.error(TAG, "currentTime is bigger than max value");
                return;
            }
        } else {
            if (currentTime > mTimeLong) {
                Logger.error(TAG, "currentTime is smaller than min value");
                return;
            }
        }
        mRefreshTime = currentTime;
        post(new Runnable() {
            @Override
            public void run() {
                refreshTimeView();
            }
        });
    }

    public void setOnTimeUpListener(OnTimeUpListener listener) {
        mListener = listener;
    }

    public void setRefreshTimeView(boolean isRefresh) {
        Logger.debug(TAG, "setRefreshTimeView:" + isRefresh);
        mIsRefreshTimeView = isRefresh;
    }

    /**
     * Sets both the start value and the current value; nothing is redrawn until reset or the next
     * refresh.
     */
    public void setTime(long millisecond) {
        mTimeLong = millisecond;
        mRefreshTime = mTimeLong;
    }

    public void setTimeTextSize(int size) {
        mTimeTextSize = size;
        mTextPaint.setTextSize(size);
        // requestLayout makes onMeasure measure the new size again.
        requestLayout();
    }

    public void setTimeTypeface(Typeface typeface) {
        mTimeTypeface = typeface;
        if (mTimeTypeface != null) {
            mTextPaint.setTypeface(mTimeTypeface);
        }
        requestLayout();
    }

    /**
     * A negative start value is ignored. Otherwise the reference time is stored and the first tick
     * is scheduled.
     */
    public void start() {
        if (mTimeLong < 0) {
            return;
        }
        Logger.debug(TAG, "start mIsRefreshTimeView:" + mIsRefreshTimeView);
        mIsStarted = true;
        mLastRefreshTime = SystemClock.elapsedRealtime();
        postRefreshMsg();
    }

    public class RefreshRunnable implements Runnable {
        @Override
        public void run() {
            // 运行在UI线程中进行更新
            long time = SystemClock.elapsedRealtime();
            // elapsedRealtime keeps counting through deep sleep, so time spent with the screen off
            // still advances the timer.
            long powerOffTime = time - mLastRefreshTime;
            mLastRefreshTime = time;
            if (mIsCountUp) {
                mRefreshTime += powerOffTime;
            } else {
                mRefreshTime -= powerOffTime;
            }
            // At the count-up cap the last delta is undone on both the value and the reference.
            // The view then draws once more, and no further tick is posted.
            if (mIsCountUp && mRefreshTime >= ONE_HUNDRED_HOURS) {
                mLastRefreshTime -= powerOffTime;
                mRefreshTime -= powerOffTime;
                refreshTimeView();
                mIsStarted = false;
            } else {
                // The next tick is posted before refreshTimeView, so a countdown that reaches zero
                // can cancel it inside removeRefreshMsg.
                postRefreshMsg();
                refreshTimeView();
            }
        }
    }

    /**
     * Called on the UI thread from refreshTimeView when a countdown with a nonzero start reaches
     * zero.
     */
    public interface OnTimeUpListener {
        void onTimeUp();
    }
}
