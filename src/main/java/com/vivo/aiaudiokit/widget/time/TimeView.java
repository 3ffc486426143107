/*
 * A custom Android view that draws a running or counting-down clock as single characters, with
 * hours and minutes in one colour and the digits after the last colon in another. start() anchors
 * a SystemClock.elapsedRealtime() timestamp and posts RefreshRunnable, which adds or subtracts
 * whole elapsed seconds into mRefreshTime, reposts itself and calls refreshTimeView() to reformat
 * mTime and invalidate. onMeasure sizes the view from the widest digit and stores the character
 * widths that drawText later uses, while onSizeChanged stores the centre and font metrics.
 * pause(), reset() and delayReset() remove the pending runnable; reset and delayReset also restore
 * the value given to setTime().
 */
package com.vivo.aiaudiokit.widget.time;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.vivo.aiaudiokit.R;
import com.vivo.recordbase.core.utils.DateTimeUtils;
import com.vivo.recordbase.core.utils.GlobalUtils;
import com.vivo.recordbase.core.utils.LocaleUtils;
import com.vivo.recordbase.core.utils.OsVersionUtils;
import com.vivo.recordbase.core.utils.OverseasUtils;
import com.vivo.recordbase.core.utils.RecordTimeUtils;
import com.vivo.recordbase.core.utils.RecorderLog;

import java.lang.reflect.Method;
import java.util.Locale;

import vivo.util.VivoThemeUtil;

import recordplay.playback.PlaybackManager;

public class TimeView extends View {
    private Typeface mTimeTypeface;
    private static final String SPLIT_COLON = ":";
    private static final String SPLIT_POINT = ".";
    private static final String TAG = "SR/TimeView";
    private static final String TIME_FORMAT_TOTAL = "00:00:00.00";
    private static final String TIME_FORMAT_NO_MILLISECOND = "00:00:00";
    private static final String TIME_FORMAT_NO_HOUR = "00:00.00";
    private static final String TIME_FORMAT_MILLISECOND = "00:00";
    private static final String TIMER_FORMAT = "%02d:%02d:%02d";
    private static final String TIMER_MINUTE_FORMAT = "%02d:%02d";
    private static final String STR_ZERO = "0";
    private static final char SPLIT_COLON_CHAR = ':';
    private static final char SPLIT_POINT_CHAR = '.';

    private static final int DEFAULT_PADDING = 0;
    /**
     * This cap is in milliseconds, but it is compared to mRefreshTime, which counts seconds.
     */
    private static final long ONE_HUNDRED_HOURS = 100 * 60 * 60 * 1000L;

    private OnOverOneHourListener mOverOneHourListener;

    private Paint mTextPaint;

    /**
     * Formatted text drawn by drawText; rebuilt by getRefreshTime from mRefreshTime.
     */
    private String mTime = "";

    /**
     * Held in seconds, because each tick adds the elapsed whole seconds.
     */
    private long mRefreshTime;         // 秒
    /**
     * Start value set by setTime; reset() returns to it and setCurrentTime will not cross it.
     */
    private long mTimeLong = 0;        // 秒
    /**
     * Anchor of the last whole-second tick from elapsedRealtime; 0 means no anchor, so getTime
     * adds nothing.
     */
    private long mLastRefreshTime;     // 毫秒

    /**
     * Width of a colon, used for separator slots in drawText.
     */
    private float mLetterSpace;
    /**
     * Width of the widest digit, so every digit gets the same slot and the text does not jitter.
     */
    private float mNumberSpace;
    private int mCenterX;
    private int mCenterY;
    private float mOffsetY;
    private float mTotalWidth;
    private float mFontHeight;

    private RefreshRunnable mRefreshRunnable = new RefreshRunnable();
    private boolean mIsStarted = false;
    /**
     * When false, refreshTimeView still updates mTime but does not invalidate, so the screen keeps
     * the old value.
     */
    private boolean mIsRefreshTimeView = true;

    private int mTimeTextSize;
    private int mHourMinuteTextColor;
    private int mSecondMilliSecondTextColor;

    private boolean mIsShowHour;
    /**
     * Whether the current layout was measured for an hour field; refreshTimeView and reset compare
     * it to request a new layout.
     */
    private boolean mIsShowHourTmp = false;
    private boolean mIsShowMilliSecond;
    private boolean mIsCountUp;

    private static final int DELAY_TIME_MILLISECOND = 80;
    private static final int DELAY_TIME_SECOND = 1000;

    private static final String[] NUMBERS = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};

    private String mMaxWidthNum;
    private boolean isRecord;
    private Paint.FontMetrics mFontMetrics;

    public TimeView(Context context) {
        this(context, null);
    }

    public TimeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TimeView, defStyleAttr, 0);
        mTimeTextSize = a
                .getDimensionPixelSize(R.styleable.TimeView_timeTextSize, getResources().getDimensionPixelSize(R.dimen.stop_watch_number_size));
        mHourMinuteTextColor = a
                .getColor(R.styleable.TimeView_timeHourMinuteColor, VivoThemeUtil.getColor(context, android.R.attr.textColorPrimary));
        mSecondMilliSecondTextColor = a
                .getColor(R.styleable.TimeView_timeSecondMilliSecondColor, getResources().getColor(R.color.multiDisplay_text_blue));
        mIsShowHour = a.getBoolean(R.styleable.TimeView_isShowHour, true);
        mIsShowMilliSecond = a.getBoolean(R.styleable.TimeView_isShowMilliSecond, true);
        mIsCountUp = a.getBoolean(R.styleable.TimeView_isCountUp, true);
        a.recycle();

        init();
    }

    private void init() {
        RecorderLog.info(TAG, "init");
        mTextPaint = new Paint();
        mTextPaint.setStyle(Paint.Style.FILL);

        //添加抗锯齿 & 子像素文本
        mTextPaint.setAntiAlias(true);
        mTextPaint.setSubpixelText(true);

        // 设置文字大小
        mTextPaint.setTextSize(mTimeTextSize);

        //设置文字字体
        if (mTimeTypeface != null) {
            mTextPaint.setTypeface(mTimeTypeface);
        } else {
            Typeface font = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
            mTextPaint.setTypeface(font);
        }
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        // The displayed value starts from the start value, which is 0 unless setTime ran before
        // this point.
        mRefreshTime = mTimeLong;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the pending tick so the runnable no longer reschedules itself once the view leaves
        // its window.
        removeCallbacks(mRefreshRunnable);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Calls Paint's non-public updatePaint by reflection so the paint picks up the new
        // configuration; any failure is only logged and drawing goes on with the old paint.
        try {
            Class<Paint> clz = Paint.class;
            Method method = clz.getDeclaredMethod("updatePaint");
            method.setAccessible(true);
            method.invoke(mTextPaint);
        } catch (Exception e) {
            RecorderLog.error(TAG, "TimeView updatePaint Exception:" + e);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawText(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The measure string is built from the widest digit, so the view is wide enough for any
        // value of the same form.
        String maxTime = getMaxWidthNum();
        String measureTime = getMeasureTime(maxTime);
        setMeasuredDimension(getMeasureSpec(widthMeasureSpec, measureTime, true),
                getMeasureSpec(heightMeasureSpec, measureTime, false));
        // These widths must be set before drawText runs, since it places each character from them
        // rather than measuring mTime.
        mTotalWidth = mTextPaint.measureText(measureTime);
        mOffsetY = Math.abs((mTextPaint.descent() + mTextPaint.ascent()) / 2);
        mNumberSpace = mTextPaint.measureText(mMaxWidthNum);
        mLetterSpace = mTextPaint.measureText(SPLIT_COLON);
        // Rebuilds mTime after a layout pass so text and width agree, for example after an hour
        // field appears.
        initShowTime();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mCenterX = w / 2;
        mCenterY = h / 2;
        // drawText reads mFontMetrics and mFontHeight for colon placement, so they are refreshed
        // on every size change.
        updateFontMetrics();
    }

    /**
     * 延时 1000 再执行reset方法
     */
    public void delayReset() {
        RecorderLog.info(TAG, "delayReset mIsRefreshTimeView:" + mIsRefreshTimeView);
        removeRefreshMsg();
        mIsStarted = false;
        mIsRefreshTimeView = true;
        // State is restored at once, but the layout check and redraw wait 1000 ms, so the old text
        // stays on screen for that second.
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

    public int getCurrentSizeHeight() {
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // Uses top rather than ascent, so this can be taller than the AT_MOST height from
        // getMeasureSpec.
        return (int) (fm.descent - fm.top + getPaddingTop() + getPaddingBottom() + DEFAULT_PADDING);
    }

    /**
     * 获得当前时间
     *
     * @return 目前的格式化的时间字符串
     */
    public String getCurrentTimeString() {
        return mTime;
    }

    /**
     * @return 返回的是秒
     */
    public long getTime() {
        // Adds the whole seconds passed since the last tick without storing them; for example,
        // with mRefreshTime 10 and 2.5 s elapsed, a count-up returns 12 and a countdown returns 8.
        long timeValue = mRefreshTime;
        if (mIsStarted && 0 != mLastRefreshTime) {
            long lastRefreshTime = SystemClock.elapsedRealtime() - mLastRefreshTime;
            lastRefreshTime /= 1000;
            if (mIsCountUp) {
                timeValue += lastRefreshTime;
            } else {
                timeValue -= lastRefreshTime;
            }
        }
        return timeValue;
    }

    /**
     * 正在刷新当前TimeView
     *
     * @return true:正在刷新
     */
    public boolean isRefreshTimeView() {
        return mIsRefreshTimeView;
    }

    public boolean isStarted() {
        return mIsStarted;
    }

    /**
     * 暂停时间刷新
     */
    public void pause() {
        RecorderLog.info(TAG, "pause mIsRefreshTimeView:" + mIsRefreshTimeView);
        removeRefreshMsg();
        mIsStarted = false;
        // Clearing the anchor drops the partial second since the last tick; start() sets a new
        // anchor.
        mLastRefreshTime = 0;
    }

    public void removeOnOverOneHourListener() {
        this.mOverOneHourListener = null;
    }

    /**
     * 恢复时间，回到初始时间
     */
    public void reset() {
        RecorderLog.info(TAG, "reset mIsRefreshTimeView:" + mIsRefreshTimeView);
        removeRefreshMsg();
        mIsStarted = false;
        mIsRefreshTimeView = true;
        mRefreshTime = mTimeLong;
        // Requests a new layout only if the hour field's visibility must change, since a layout
        // pass is costly.
        if (mIsShowHour != mIsShowHourTmp) {
            mIsShowHourTmp = mIsShowHour;
            requestLayout();
        }
        initShowTime();
        invalidate();
    }

    /**
     * 设置进度。
     *
     * @param currentTime 当前时间 (秒)。
     */
    public void setCurrentTime(long currentTime) {
        // An equal value is ignored, so no extra refresh is posted.
        if (mRefreshTime == currentTime) {
            return;
        }
        if (mIsCountUp) {
            // A count-up only accepts values at or above the start value, and a countdown only
            // values at or below it.
            if (currentTime < mTimeLong) {
                RecorderLog.error(TAG, "currentTime is bigger than max value");
                return;
            }
        } else {
            if (currentTime > mTimeLong) {
                RecorderLog.error(TAG, "currentTime is smaller than min value");
                return;
            }
        }
        mRefreshTime = currentTime;
        // The refresh is posted so formatting and invalidation run on the view's thread, even when
        // the caller is on another thread.
        post(new Runnable() {
            @Override
            public void run() {
                refreshTimeView();
            }
        });
    }

    public void setIsRecord(boolean record) {
        isRecord = record;
    }

    public void setOnOverOneHourListener(OnOverOneHourListener l) {
        mOverOneHourListener = l;
    }

    public void setOnTimeUpListener(OnTimeUpListener l) {
    }

    /**
     * 设置是否正在刷新当前TimeView
     *
     * @param refreshTimeView true:正在刷新当前TimeView,false:不刷新当前TimeView
     */
    public void setRefreshTimeView(boolean refreshTimeView) {
        RecorderLog.info(TAG, "setRefreshTimeView:" + refreshTimeView);
        mIsRefreshTimeView = refreshTimeView;
    }

    /**
     * 设置时间，非负数
     *
     * @param time 时间 (秒)
     */
    public void setTime(long time) {
        mTimeLong = time;
        // Also sets the displayed value, so the new start shows on the next refresh or reset.
        mRefreshTime = time;
    }

    /**
     * 设置时间大小
     *
     * @param pixelTextSize 字体具体像素大小
     */
    public void setTimeTextSize(int pixelTextSize) {
        RecorderLog.info(TAG, "setTimeTextSize pixelTextSize:" + pixelTextSize);
        //在大字体场景要做相应的限制处理
        float fontScale = getResources().getConfiguration().fontScale;
        // Above a 1.2 font scale the size is divided by the scale, so 60 px at scale 1.5 becomes
        // 40 px, which cancels the system enlargement.
        if (fontScale > 1.2f) {
            pixelTextSize = (int) (pixelTextSize / fontScale);
        }
        mTimeTextSize = pixelTextSize;
        mTextPaint.setTextSize(mTimeTextSize);
        // The digit and colon widths depend on text size, so a new measure pass is needed.
        requestLayout();
    }

    public void setTimeTypeface(Typeface timeTypeface) {
        mTimeTypeface = timeTypeface;
        if (timeTypeface != null) {
            mTextPaint.setTypeface(timeTypeface);
        }
        requestLayout();
    }

    /**
     * 开始时间刷新
     */
    public void start() {
        // A negative start value never starts ticking.
        if (mTimeLong < 0) {
            return;
        }
        RecorderLog.info(TAG, "start mIsRefreshTimeView:" + mIsRefreshTimeView);
        mIsStarted = true;
        // The first tick measures elapsed time from this moment.
        mLastRefreshTime = SystemClock.elapsedRealtime();
        postRefreshMsg();
    }

    public void updateNightResource() {
        // Overseas builds and night mode share one colour; otherwise the colour resource is opaque
        // black.
        if (OverseasUtils.isOverseas()) {
            mTextPaint.setColor(getResources().getColor(R.color.select_wave_line_x50));
        } else if (GlobalUtils.isNightMode(PlaybackManager.getInstance().getApplication())) {
            mTextPaint.setColor(getResources().getColor(R.color.select_wave_line_x50));
        } else {
            mTextPaint.setColor(getResources().getColor(R.color.color_ff000000));
        }
        invalidate();
    }

    private void drawText(Canvas canvas) {
        int length;
        int index;
        mTextPaint.setColor(mHourMinuteTextColor);
        // Align is CENTER, so x is the centre of the first slot: the left edge of the measured
        // total width plus half a digit width.
        float x = mCenterX - mTotalWidth / 2 + mNumberSpace / 2;
        float y = mCenterY + mOffsetY;
        length = mTime.length();
        // The first character after the last colon switches to the second colour; in "12:34" that
        // colon is at index 2, so "34" is drawn in the seconds colour.
        int numFirstIndex = mTime.lastIndexOf(SPLIT_COLON);
        for (index = 0; index < length; index++) {
            if (numFirstIndex == index - 1) {
                mTextPaint.setColor(mSecondMilliSecondTextColor);
            }

            char currentChar = mTime.charAt(index);
            // On these OS versions a colon gets its own baseline: with a view shorter than the
            // font, it sits below the centre by the descent, otherwise its font box is centred
            // vertically; other characters use the centred baseline.
            if (OsVersionUtils.isAtLeast14() || OsVersionUtils.isAtLeast15()) {
                if (SPLIT_COLON_CHAR == currentChar) {
                    if ((getHeight() + 1) < mFontHeight) {
                        y = mCenterY + mTextPaint.descent();
                    } else {
                        y = getHeight() - (getHeight() - mFontHeight) / 2f - mFontMetrics.bottom;
                    }
                } else {
                    y = mCenterY + (mOffsetY);
                }
            }

            // Each character is drawn alone so its slot width, not its own glyph width, sets the
            // spacing.
            canvas.drawText(mTime, index, index + 1, x, y, mTextPaint);
            if (index < length - 1) {
                char nextChar = mTime.charAt(index + 1);
                // The next centre is half the current slot plus half the next slot, with
                // separators using the colon width and digits the widest-digit width.
                x += (currentChar == SPLIT_COLON_CHAR || currentChar == SPLIT_POINT_CHAR ? mLetterSpace : mNumberSpace) / 2;
                x += (nextChar == SPLIT_COLON_CHAR || nextChar == SPLIT_POINT_CHAR ? mLetterSpace : mNumberSpace) / 2;
            }
        }
    }

    private String getMaxWidthNum() {
        // Starts from "0" and keeps any digit whose grouped form measures wider; if an exception
        // occurs, the widest digit found so far is kept.
        String number = NUMBERS[0];
        try {
            for (int i = 1; i < NUMBERS.length; i++) {
                if (mTextPaint.measureText(RecordTimeUtils.formatGrouped(Integer.parseInt(NUMBERS[i]))) > mTextPaint.measureText(RecordTimeUtils.formatGrouped(Integer.parseInt(number)))) {
                    number = NUMBERS[i];
                }
            }
        } catch (Exception e) {
            RecorderLog.error(TAG, "getMaxWidthNum Exception:" + e);
        }
        mMaxWidthNum = number;
        return mMaxWidthNum;
    }

    private String getMeasureTime(String maxWidthNum) {
        String measureTime = "";
        if (mIsShowHour && mIsShowMilliSecond) {
            // Every zero becomes the widest digit and the point becomes a colon, so with "8"
            // widest the hour-and-millisecond form is measured as "88:88:88:88".
            measureTime = TIME_FORMAT_TOTAL.replace(STR_ZERO, maxWidthNum).replace(SPLIT_POINT, SPLIT_COLON);
        } else if (mIsShowHour) {
            // Without milliseconds the width follows the current value: the hour form from 3600 s,
            // otherwise the minute-and-second form.
            if (mRefreshTime >= 60 * 60) {
                measureTime = TIME_FORMAT_NO_MILLISECOND.replace(STR_ZERO, maxWidthNum).replace(SPLIT_POINT, SPLIT_COLON);
            } else {
                measureTime = TIME_FORMAT_MILLISECOND.replace(STR_ZERO, maxWidthNum).replace(SPLIT_POINT, SPLIT_COLON);
            }
        } else if (mIsShowMilliSecond) {
            // With neither hours nor milliseconds shown, the measure string stays empty.
            measureTime = TIME_FORMAT_NO_HOUR.replace(STR_ZERO, maxWidthNum).replace(SPLIT_POINT, SPLIT_COLON);
        }
        RecorderLog.info(TAG, "getMeasureTime measureTime:" + measureTime);
        return measureTime;
    }

    private int getMeasureSpec(int spec, String measureTime, boolean width) {
        int result = 0;

        int mode = MeasureSpec.getMode(spec);
        int size = MeasureSpec.getSize(spec);
        switch (mode) {
            // An exact spec is taken as given; only AT_MOST is sized from the text.
            case MeasureSpec.EXACTLY:
                result = size;
                break;
            case MeasureSpec.AT_MOST:
                if (width) {
                    result = (int) (mTextPaint.measureText(measureTime) + getPaddingLeft() + getPaddingRight() + DEFAULT_PADDING);
                } else {
                    Paint.FontMetrics fm = mTextPaint.getFontMetrics();
                    // Height is ascent to descent plus padding.
                    result = (int) (fm.descent - fm.ascent + getPaddingTop() + getPaddingBottom() + DEFAULT_PADDING);
                    if (OsVersionUtils.isAtLeast15() && LocaleUtils.isSystemLocale(mContext, "my_MM")) {
                        // Under the my_MM locale on OS 15 the height grows by half, so 40 px
                        // becomes 60 px.
                        result *= 1.5f;
                    }
                }
                break;
            case MeasureSpec.UNSPECIFIED:
                if (width) {
                    // Unspecified specs fall back to the suggested minimums rather than to the
                    // text size.
                    result = getSuggestedMinimumWidth();
                } else {
                    result = getSuggestedMinimumHeight();
                }
                break;
            default:
                break;
        }
        return result;
    }

    private void getRefreshTime() {
        if (mRefreshTime >= 60 * 60) {
            // From one hour on, the text shows hours; 3725 s gives "01:02:05", while 125 s gives
            // "02:05" below.
            mTime = String.format(Locale.getDefault(), TIMER_FORMAT, mRefreshTime / (60 * 60), (mRefreshTime % (60 * 60)) / 60, mRefreshTime % 60);
        } else {
            mTime = String.format(Locale.getDefault(), TIMER_MINUTE_FORMAT, (mRefreshTime % (60 * 60)) / 60, mRefreshTime % 60);
        }
        // The spoken description is rebuilt with the text: a recording template when isRecord is
        // set, otherwise the playback prefix followed by the time.
        String time = DateTimeUtils.formatTalkbackTime(getContext(), (int) mRefreshTime);
        setContentDescription(isRecord ?
                String.format(Locale.getDefault(), getResources().getString(R.string.talkback_recording), time) :
                getResources().getString(R.string.talkback_played) + time);
    }

    /**
     * 根据当前时间刷新显示文本
     */
    private void initShowTime() {
        getRefreshTime();
    }

    private void postRefreshMsg() {
        // Removing first keeps at most one pending tick, even if start() is called twice.
        removeCallbacks(mRefreshRunnable);
        // Ticks come every 80 ms when milliseconds are shown, otherwise every second, while the
        // value itself still moves in whole seconds.
        postDelayed(mRefreshRunnable, mIsShowMilliSecond ? DELAY_TIME_MILLISECOND : DELAY_TIME_SECOND);
    }

    private void refreshTimeView() {
        // A countdown that reaches or passes zero is clamped to 0 and stopped, so the text never
        // goes negative.
        if (!mIsCountUp && mRefreshTime <= 0) {
            mRefreshTime = 0;
            removeRefreshMsg();
            mIsStarted = false;
            mLastRefreshTime = 0;
        }

        // 刷新时间
        getRefreshTime();
        // The listener fires only when the value equals 3600 at a refresh.
        if (mRefreshTime == 60 * 60) {
            if (null != mOverOneHourListener) {
                mOverOneHourListener.onOverOneHour();
            }
        }
        // Crossing the one-hour mark either way triggers a single relayout, since the measured
        // width depends on whether hours show.
        if (mRefreshTime >= 60 * 60) {
            if (!mIsShowHourTmp) {
                mIsShowHourTmp = true;
                requestLayout();
            }
        } else {
            if (mIsShowHourTmp) {
                mIsShowHourTmp = false;
                requestLayout();
            }
        }

        // 正在计时，刷新显示
        if (mIsRefreshTimeView) {
            invalidate();
        }
    }

    private void removeRefreshMsg() {
        removeCallbacks(mRefreshRunnable);
    }

    private void updateFontMetrics() {
        mFontMetrics = mTextPaint.getFontMetrics();
        // Full line height from top to bottom, compared with the view height when placing colons.
        mFontHeight = mFontMetrics.bottom - mFontMetrics.top;
        RecorderLog.info(TAG, "updateFontMetrics FontMetrics  fontMetrics: " + mFontMetrics + ", fontHeight : " + mFontHeight);
    }

    public interface OnOverOneHourListener {
        void onOverOneHour();
    }

    public interface OnTimeUpListener {
    }

    /**
     * One tick: converts elapsed milliseconds to whole seconds, keeps the leftover in the anchor,
     * updates the value, then reposts and refreshes.
     */
    public class RefreshRunnable implements Runnable {
        @Override
        public void run() {
            long currentTime = SystemClock.elapsedRealtime();
            long timeOffset = currentTime - mLastRefreshTime;

            // timeView的时间值以秒计，需要特殊处理一下时间值
            long timeDifference = timeOffset % 1000;
            // mRefreshTime counts whole seconds, so the elapsed
            // milliseconds are cut to seconds here.
            timeOffset = timeOffset / 1000;
            RecorderLog.info(TAG, "RefreshRunnable timeOffset : " + timeOffset + "  timeDifference : " + timeDifference);

            // Moving the anchor back by the leftover milliseconds carries them to the next tick;
            // for example, with the anchor at 1000 and now 3300, 2 s are added and the anchor
            // becomes 3000.
            mLastRefreshTime = currentTime - timeDifference;
            if (mIsCountUp) {
                mRefreshTime += timeOffset;
            } else {
                mRefreshTime -= timeOffset;
            }
            RecorderLog.info(TAG, "RefreshRunnable mRefreshTime : " + mRefreshTime);

            // At the count-up cap the last step is taken back and the tick is not reposted, so
            // counting stops.
            if (mIsCountUp && mRefreshTime >= ONE_HUNDRED_HOURS) {
                mLastRefreshTime -= timeOffset;
                mRefreshTime -= timeOffset;
                refreshTimeView();
                mIsStarted = false;
            } else {
                // Reposting before refreshing keeps ticking even when refreshTimeView stops a
                // countdown, since that removal then cancels this new post.
                postRefreshMsg();
                refreshTimeView();
            }
        }
    }
}
