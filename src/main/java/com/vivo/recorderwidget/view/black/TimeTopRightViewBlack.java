/*
 * Draws a running recording timer for a widget, right-aligned or at a fixed left offset in
 * right-to-left layouts, with a small dot before the digits. setTime stores a starting value in
 * mTimeLong and copies it to mRefreshTime. start, pause and reset control RefreshRunnable, which
 * adds or subtracts the real time elapsed between ticks and redraws. onMeasure sizes the view from
 * a template filled with the widest digit, and onSizeChanged then fixes the text start from the
 * measured text width. Counting up stops at the hundred-hour cap; counting down stops at zero and
 * calls the listener.
 */
package com.vivo.recorderwidget.view.black;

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

import util.Logger;

import app.widget.DeformedManager;
import app.widget.WidgetUtils;

import com.vivo.recordbase.core.utils.RecordTimeUtils;

import com.android.bbksoundrecorder.R;

import vivo.util.VivoThemeUtil;

/**
 * CustomView --- customize digital timer view
 */
@RemoteViews.RemoteView
public class TimeTopRightViewBlack extends View {
    private static final String TAG = "SRW/TimeTopRightViewBlack";

    /**
     * Candidate digits scanned by getMaxWidthNum to find the widest glyph for fixed-pitch layout.
     */
    private static final String[] NUMBERS = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};

    private static final String TIMER_FORMAT = "%02d:%02d:%02d"; // ex:report 02:15:36
    private static final String TIMER_FORMAT_LESS = "%02d:%02d"; // ex:report 15:36
    /**
     * Measuring templates: getMeasureTime swaps every "0" for the widest digit and "." for ":".
     */
    private static final String TIME_FORMAT_NO_MILLISECOND = "00:00:00";
    private static final String TIME_FORMAT_NO_HOUR = "00:00.00";
    private static final String TIME_FORMAT_TOTAL = "00:00:00.00";
    private static final String STR_ZERO = "0";
    private static final String SPLIT_COLON = ":";
    private static final String SPLIT_POINT = ".";
    /**
     * Tick period when milliseconds are hidden; DELAY_TIME_MILLISECOND is used when they are
     * shown.
     */
    private static final int DELAY_TIME_SECOND = 1000;
    private static final int DELAY_TIME_MILLISECOND = 80;
    private static final int DEFAULT_PADDING = 10;

    /**
     * Upper bound for counting up, in milliseconds (100 × 3600 × 1000 = 360,000,000), which still
     * fits in an int.
     */
    private static final long ONE_HUNDRED_HOURS = 100 * 60 * 60 * 1000;

    private Paint mCirclePaint;
    private Paint mCircleBlackPaint;
    private Paint mTextPaint;
    private OnTimeUpListener mListener;

    private Typeface mTimeTypeface;
    private Context mContext;

    /**
     * Horizontal start of the text, computed from the right edge in onSizeChanged and
     * refreshTimeView.
     */
    private int mCenterX;
    private int mCenterY;
    private float mOffsetY;
    /**
     * Slot widths: mNumberSpace for digits, mLetterSpace for ":" and "."; both are set in
     * onMeasure.
     */
    private float mNumberSpace;
    private float mLetterSpace;
    private float mTotalWidth;
    private String mTime = "";

    private RefreshRunnable mRefreshRunnable = new RefreshRunnable();

    /**
     * Value that setTime supplies and that reset restores; mRefreshTime holds the value currently
     * shown.
     */
    private long mTimeLong = 0;
    private long mRefreshTime;
    /**
     * Elapsed-realtime stamp of the last tick; zero means not running, so getTime adds nothing.
     */
    private long mLastRefreshTime;
    private String mMaxWidthNum;
    /**
     * Hour state used for layout, separate from the mIsShowHour attribute; it becomes true once
     * the value reaches 3600 and returns to mIsShowHour on reset.
     */
    private boolean mIsShowHourTmp;
    private boolean mIsStarted = false;
    /**
     * When false, refreshTimeView updates the text but skips invalidate, so nothing is redrawn.
     */
    private boolean mIsRefreshTimeView = true;
    /**
     * Zero selects mCirclePaint for the dot; any other value selects mCircleBlackPaint.
     */
    private int mCircleColor = 0;
    private int mWith;

    /**
     * custom attributes
     */
    private int mTimeTextSize;
    private int mHourMinuteTextColor;
    private int mSecondMilliSecondTextColor;
    private boolean mIsShowHour;
    private boolean mIsShowMilliSecond;
    private boolean mIsCountUp;

    public TimeTopRightViewBlack(Context context) {
        this(context, null);
        this.mContext = context;
    }

    public TimeTopRightViewBlack(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.mContext = context;
    }

    public TimeTopRightViewBlack(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        TypedArray typedArray =
                context.obtainStyledAttributes(attrs, R.styleable.TimeTopRightView, defStyleAttr, 0);

        mTimeTextSize =
                getResources().getDimensionPixelSize(R.dimen.widget_top_time_size);
        Configuration cfg = getResources().getConfiguration();
        float fontScale = cfg.fontScale;
        // Clamps large font scales. Example: size 30 and fontScale 2.0 give (1.54×30+0.5)/2 =
        // 23.35, which is cut to 23.
        if(fontScale > 1.54f) {
            float fontScaleRatio = (1.54f*mTimeTextSize+0.5f) / fontScale;
            mTimeTextSize = (int) fontScaleRatio;
        }

        // The hour-minute colour attribute is read here, but isSupportColorMode()
        // in init() overwrites both text colours.
        mHourMinuteTextColor = typedArray.getColor(
                R.styleable.TimeTopRightView_HourMinuteTextColor,
                VivoThemeUtil.getColor(context, android.R.attr.textColorPrimary));
        mSecondMilliSecondTextColor = typedArray.getColor(
                R.styleable.TimeTopRightView_SecondMilliSecondTextColor,
                getResources().getColor(R.color.multiDisplay_text_blue));

        // Count-up, show-hour and show-millisecond all default to true.
        mIsShowHour = typedArray.getBoolean(R.styleable.TimeTopRightView_time_top_right_enable_hour, true);
        mIsShowMilliSecond = typedArray.getBoolean(R.styleable.TimeTopRightView_time_top_right_enable_milllisecond,
                true);
        mIsCountUp = typedArray.getBoolean(R.styleable.TimeTopRightView_count_up, true);

        typedArray.recycle();

        init();
    }

    /**
     * One timer tick. It reads the real elapsed time since the previous tick instead of assuming
     * the post delay, so late callbacks do not make the timer drift.
     */
    public class RefreshRunnable implements Runnable {
        @Override
        public void run() {
            long now = SystemClock.elapsedRealtime();
            long delta = now - mLastRefreshTime;
            mLastRefreshTime = now;

            if (mIsCountUp) {
                mRefreshTime += delta;
            } else {
                mRefreshTime -= delta;
            }
            // At the cap, the last delta is undone on both the value and the stamp, so the value
            // stays below the cap. The view is drawn once more and not reposted, so the timer
            // stops.
            if (mIsCountUp && mRefreshTime >= ONE_HUNDRED_HOURS ) {
                mLastRefreshTime -= delta;
                mRefreshTime -= delta;
                refreshTimeView();
                mIsStarted = false;
                return;
            }
            // The next tick is posted before refreshTimeView, so the removeRefreshMsg call there
            // can cancel it when a countdown reaches zero.
            postRefreshMsg();
            refreshTimeView();
        }
    }

    public interface OnTimeUpListener {
        void onTimeUp();
    }


    private int dpToPx(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    private void drawText(Canvas canvas) {
        Logger.i(TAG, "drawText");

        mTextPaint.setColor(mHourMinuteTextColor);

        // Text is drawn centre-aligned, so x is the centre of the first character slot.
        float x = mCenterX + mNumberSpace / 2;
        float y = mCenterY + mOffsetY;
        if (WidgetUtils.isRtlContext(mContext)) {
            x = mNumberSpace / 2 + dpToPx(13f);
        }
        // The dot sits 8dp left of the first slot centre, half a digit width above the baseline,
        // with a 2dp radius.
        if (mCircleColor == 0) {
            canvas.drawCircle(x - dpToPx(8), y - mNumberSpace / 2, dpToPx(2), mCirclePaint);
        } else {
            canvas.drawCircle(x - dpToPx(8), y - mNumberSpace / 2, dpToPx(2), mCircleBlackPaint);
        }
        int size = mTime.length();
        for (int i = 0; i < size; i++) {
            // The colour switches to the second colour at the character just after the last colon
            // and stays for the rest of the string. Example: in "15:36" the last colon is at index
            // 2, so "36" uses the second colour. With no colon the result is -1, which matches i =
            // 0, so the whole string uses it.
            if(mTime.lastIndexOf(SPLIT_COLON) == (i-1)){
                mTextPaint.setColor(mSecondMilliSecondTextColor);
            }
            char text = mTime.charAt(i);
            boolean isStringNumber = !SPLIT_COLON.equals(String.valueOf(text))
                    && !SPLIT_POINT.equals(String.valueOf(text));
            canvas.drawText(String.valueOf(text), x, y, mTextPaint);
            // The advance is half the current slot plus half the next, so digits sit on
            // equal-width slots whatever their glyph widths.
            if (i < size - 1) {
                float step = isStringNumber ? mNumberSpace : mLetterSpace;
                x += step / 2;
                text = mTime.charAt(i + 1);
                isStringNumber = !SPLIT_COLON.equals(String.valueOf(text))
                        && !SPLIT_POINT.equals(String.valueOf(text));
                step = isStringNumber ? mNumberSpace : mLetterSpace;
                x += step / 2;
            }
        }
    }

    /**
     * Picks the digit whose grouped form measures widest with the current paint. Ties keep the
     * earlier digit, starting from "0".
     */
    private String getMaxWidthNum() {
        String max = NUMBERS[0];
        for (String n : NUMBERS) {
            final String numStr = RecordTimeUtils.formatGrouped(Integer.parseInt(n));
            if (mTextPaint.measureText(numStr) > mTextPaint.measureText(
                    RecordTimeUtils.formatGrouped(Integer.parseInt(max)))) {
                max = n;
            }
        }
        // Also cached for onMeasure, which measures this single digit to get mNumberSpace.
        mMaxWidthNum = max;
        return max;
    }

    private int getMeasureSpec(int measureSpec, String maxStr, boolean isWidthMeasure) {
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        switch (mode) {
            // AT_MOST wraps content: for width, the template width plus padding and
            // DEFAULT_PADDING on both sides; for height, the larger of the top–bottom and
            // ascent–descent spans plus the same extras.
            case MeasureSpec.AT_MOST:
                if (isWidthMeasure) {
                    size = (int) (mTextPaint.measureText(maxStr) + getPaddingLeft()
                            + getPaddingRight() + DEFAULT_PADDING * 2);
                } else {
                    Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
                    if (fontMetrics.bottom - fontMetrics.top > fontMetrics.descent
                            - fontMetrics.ascent) {
                        size = (int) ((fontMetrics.bottom - fontMetrics.top) + getPaddingTop()
                                + getPaddingBottom() + DEFAULT_PADDING * 2);
                    } else {
                        size = (int) ((fontMetrics.descent - fontMetrics.ascent) + getPaddingTop()
                                + getPaddingBottom() + DEFAULT_PADDING * 2);
                    }
                }
                break;
            case MeasureSpec.EXACTLY:
                break;
            case MeasureSpec.UNSPECIFIED:
                size = isWidthMeasure ? getSuggestedMinimumWidth() : getSuggestedMinimumHeight();
                break;
            default:
                size = 0;
                break;
        }
        return size;
    }

    private String getMeasureTime(String maxStr) {
        // Example with widest digit "8", hour and milliseconds shown: "00:00:00.00" becomes
        // "88:88:88:88". With neither part shown the string is empty, so only padding counts
        // toward the width.
        if (mIsShowHourTmp && mIsShowMilliSecond) {
            maxStr = TIME_FORMAT_TOTAL.replace(STR_ZERO, maxStr).replace(SPLIT_POINT, SPLIT_COLON);
        } else if (mIsShowHourTmp && !mIsShowMilliSecond) {
            maxStr = TIME_FORMAT_NO_MILLISECOND.replace(STR_ZERO, maxStr)
                    .replace(SPLIT_POINT, SPLIT_COLON);
        } else if (!mIsShowHourTmp && mIsShowMilliSecond) {
            maxStr = TIME_FORMAT_NO_HOUR.replace(STR_ZERO, maxStr).replace(SPLIT_POINT, SPLIT_COLON);
        } else {
            maxStr = "";
        }
        return maxStr;
    }


    /**
     * Splits the value by 3600 and 60 and drops the hour field below 3600. Example: 935 gives
     * "15:35" and 3725 gives "01:02:05". The text width is kept for placing the text against the
     * right edge.
     */
    private void getRefreshTime() {
        if (mRefreshTime / 3600 < 1) {
            mTime = String.format(TIMER_FORMAT_LESS, mRefreshTime % 3600 / 60, mRefreshTime % 60);
        } else {
            mTime = String.format(TIMER_FORMAT, mRefreshTime / 3600, mRefreshTime % 3600 / 60,
                    mRefreshTime % 60);
        }
        mTotalWidth = mTextPaint.measureText(mTime);
    }

    private void init() {

        mTextPaint = new Paint();
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setSubpixelText(true);
        mTextPaint.setTextSize(mTimeTextSize);
        // mTimeTypeface is still unset when the constructor calls this, so setTimeTypeface applies
        // a typeface later.
        if (mTimeTypeface != null) {
            mTextPaint.setTypeface(mTimeTypeface);
        }
        mTextPaint.setTextAlign(Paint.Align.CENTER);

        mCirclePaint = new Paint();
        mCirclePaint.setStrokeWidth(dpToPx(4f));
        mCirclePaint.setAntiAlias(true);

        mCircleBlackPaint = new Paint();
        mCircleBlackPaint.setStrokeWidth(dpToPx(4f));
        mCircleBlackPaint.setAntiAlias(true);

        // The view starts out showing the setTime value, which is 0 when called from the
        // constructor.
        mRefreshTime = mTimeLong;

        isSupportColorMode();
    }

    private void initShowTime() {
        getRefreshTime();
    }

    /**
     * Applies either the configured icon colour to text and dot, with reduced alpha on the dark
     * dot paint, or the fixed resource colours at full alpha. It runs at construction and on each
     * setCurrentTime.
     */
    private void isSupportColorMode(){
        int settingColor = DeformedManager.getInstance().getIconForeColor();
        if(DeformedManager.getInstance().isIconColorEnabled()){
            mHourMinuteTextColor = settingColor;
            mSecondMilliSecondTextColor = settingColor;
            mTextPaint.setAlpha(0x99);
            mCirclePaint.setColor(settingColor);
            mCircleBlackPaint.setColor(settingColor);
            mCircleBlackPaint.setAlpha(0x63);
        }else {
            mHourMinuteTextColor = getResources().getColor(R.color.text_view_record_time_show_color_right_black,null);
            mSecondMilliSecondTextColor = getResources().getColor(R.color.text_view_record_time_show_color_right_black,null);
            mTextPaint.setAlpha(0xFF);
            mCirclePaint.setColor(getResources().getColor(R.color.timer_top_right));
            mCircleBlackPaint.setColor(getResources().getColor(R.color.timer_top_right_black));
        }
    }

    private void postRefreshMsg() {
        // Removing first keeps at most one tick pending, even if start is called repeatedly.
        removeCallbacks(mRefreshRunnable);
        postDelayed(mRefreshRunnable, mIsShowMilliSecond ? DELAY_TIME_MILLISECOND : DELAY_TIME_SECOND);
    }

    private void removeRefreshMsg() {
        removeCallbacks(mRefreshRunnable);
    }

    private void refreshTimeView() {
        // A countdown at or past zero is clamped to 0. The listener is told only when the start
        // value was non-zero; ticking then stops and the stamp clears.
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
        // The first time the value reaches 3600, the hour field appears: the start x is recomputed
        // from the wider text, layout is requested for the hour template, and redraw is forced.
        if(mRefreshTime>=3600) {
            Logger.i(TAG,"mIsShowHourTmp:"+mIsShowHourTmp);
            if (!mIsShowHourTmp) {
                mCenterX = (int) (mWith - dpToPx(4f) - mTotalWidth);
                mIsShowHourTmp = true;
                requestLayout();
                mIsRefreshTimeView = true;
            }
        }

        if (mIsRefreshTimeView) {
            invalidate();
        }
    }

    /***********************************************************************************************
     * public methods
     **********************************************************************************************/

    public void start() {
        // A negative start value never starts ticking.
        if (mTimeLong < 0) {
            return;
        }
        Logger.i(TAG,"start mIsRefreshTimeView:"+mIsRefreshTimeView);
        mIsStarted = true;
        // Stamping now makes the first tick's delta measure from the start call rather than from
        // an old pause.
        mLastRefreshTime = SystemClock.elapsedRealtime();
        postRefreshMsg();
    }

    public void pause() {
        Logger.i(TAG,"pause mIsRefreshTimeView:"+mIsRefreshTimeView);
        removeRefreshMsg();
        mIsStarted = false;
        // Clearing the stamp stops getTime from adding elapsed time while paused.
        mLastRefreshTime = 0;
    }

    public void reset() {
        Logger.i(TAG,"reset mIsRefreshTimeView:"+mIsRefreshTimeView);
        removeRefreshMsg();

        mIsStarted = false;
        mIsRefreshTimeView = true;
        // The shown value returns to the setTime value, and the hour layout returns to the
        // attribute setting; re-layout happens only if that changes.
        mRefreshTime = mTimeLong;

        if(mIsShowHour != mIsShowHourTmp){
            mIsShowHourTmp = mIsShowHour;
            requestLayout();
        }

        initShowTime();
        invalidate();
    }

    public void delayReset(){
        Logger.i(TAG,"delayReset mIsRefreshTimeView:"+mIsRefreshTimeView);
        removeRefreshMsg();

        mIsStarted = false;
        mIsRefreshTimeView = true;
        mRefreshTime = mTimeLong;

        // Same as reset, but the hour layout, text and redraw wait 1000 ms. The value is restored
        // at once. removeRefreshMsg does not cancel this callback.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if(mIsShowHour != mIsShowHourTmp){
                    mIsShowHourTmp = mIsShowHour;
                    requestLayout();
                }
                initShowTime();
                invalidate();
            }
        },1000);
    }

    public boolean isStarted() {
        return mIsStarted;
    }

    public void setTime(long time) {
        mTimeLong = time;
        mRefreshTime = time;
    }

    public long getTime() {
        // While running, adds the time since the last tick so callers get a value newer than the
        // one drawn.
        long time = mRefreshTime;
        if(mIsStarted && mLastRefreshTime != 0){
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

    public void setCurrentTime(long currentTime) {
        isSupportColorMode();
        // Rejects a value before the start in the counting direction: below mTimeLong when
        // counting up, above it when counting down.
        if (mIsCountUp) {
            if (currentTime < mTimeLong) {
                Logger.w(TAG, "currentTime is bigger than max value");
                return;
            }
        } else {
            if (currentTime > mTimeLong) {
                Logger.w(TAG, "currentTime is smaller than min value");
                return;
            }
        }
        mRefreshTime = currentTime;
        // The redraw is posted so it runs on the view's thread after the value has been stored.
        post(new Runnable() {
            public void run() {
                refreshTimeView();
            }
        });
    }

    public void setOnTimeUpListener(OnTimeUpListener listener) {
        mListener = listener;
    }

    public void setTimeTypeface(Typeface font) {
        mTimeTypeface = font;
        if (mTimeTypeface != null) {
            mTextPaint.setTypeface(mTimeTypeface);
        }
        // Text metrics change, so the widest digit and slot widths must be measured again.
        requestLayout();
    }

    public void setTimeTextSize(int textSize) {
        mTimeTextSize = textSize;
        mTextPaint.setTextSize(textSize);
        requestLayout();
    }

    public boolean isRefreshTimeView() {
        return mIsRefreshTimeView;
    }

    public void setRefreshTimeView(boolean isRefreshTimeView) {
        Logger.i(TAG,"setRefreshTimeView:"+isRefreshTimeView);
        mIsRefreshTimeView = isRefreshTimeView;
    }

    @RemotableViewMethod
    public void setTopRightPaintColor(int color){
        mCircleColor = color;
    }

    /***********************************************************************************************
     * view lifeCycle
     **********************************************************************************************/
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops any pending tick so it cannot run after detach; mIsStarted keeps its value.
        removeCallbacks(mRefreshRunnable);
    }

    /***********************************************************************************************
     * android measure
     **********************************************************************************************/
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //init width size of text
        String maxStr = getMaxWidthNum();
        maxStr = getMeasureTime(maxStr);
        int width = getMeasureSpec(widthMeasureSpec, maxStr, true);
        int height = getMeasureSpec(heightMeasureSpec, maxStr, false);
        setMeasuredDimension(width, height);

        // Half the ascent–descent sum shifts the baseline so the glyphs centre on mCenterY.
        mOffsetY = Math.abs((mTextPaint.descent() + mTextPaint.ascent()) / 2);
        mNumberSpace = mTextPaint.measureText(mMaxWidthNum);
        mLetterSpace = mTextPaint.measureText(SPLIT_COLON);
        // Recomputes mTotalWidth with the current paint before onSizeChanged uses it.
        initShowTime();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWith = w;
        // Right-anchors the text 4dp from the edge. Example: w = 300, 4dp = 12px at density 3,
        // text width 100 gives x = 188.
        mCenterX = (int) (w - dpToPx(4f) - mTotalWidth);
        mCenterY = h / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawText(canvas);
    }
}
