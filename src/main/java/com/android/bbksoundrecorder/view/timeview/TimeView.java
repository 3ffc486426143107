/*
 * Shows a running clock as mm:ss or hh:mm:ss text, drawn one character at a time and centred in
 * the view, with the part after the last colon in a second color. start() sets an elapsed-realtime
 * anchor and posts RefreshRunnable, which every 80 ms or 1 s adds whole elapsed seconds to
 * mRefreshTime (or subtracts them when counting down), then rebuilds the text and accessibility
 * description and redraws. onMeasure sizes the view from a template filled with the widest digit,
 * so the width holds steady as digits change, and layout is requested again when the value crosses
 * one hour. pause, reset and delayReset stop the ticks, and setCurrentTime jumps to a given value.
 */
package com.android.bbksoundrecorder.view.timeview;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.android.bbksoundrecorder.AppFeature;
import com.android.bbksoundrecorder.R;

import java.lang.reflect.Method;
import java.util.Locale;

import logging.Logger;
import utils.DurationFormatter;
import util.ThemeUtils;

import vivo.util.VivoThemeUtil;

public class TimeView extends View {
    private static final int DEFAULT_PADDING = 0;
    /**
     * 360,000 is 100 × 3600, one hundred hours counted in seconds. RefreshRunnable stops counting
     * up at this value.
     */
    private static final long ONE_HUNDRED_HOURS = 360000;
    private static final int DELAY_TIME_SECOND = 1000;
    /**
     * Tick interval when milliseconds are set to show; the text still changes only in whole
     * seconds because RefreshRunnable folds in floored seconds.
     */
    private static final int DELAY_TIME_MILLISECOND = 80;
    private static final String TAG = "SR/TimeView";
    private static final String SPLIT_COLON = ":";
    private static final String SPLIT_POINT = ".";
    private static final String TIME_FORMAT_MILLISECOND = "00:00";
    private static final String TIME_FORMAT_NO_MILLISECOND = "00:00:00";
    private static final String TIME_FORMAT_TOTAL = "00:00:00.00";
    private static final String TIME_FORMAT_NO_HOUR = "00:00.00";
    private static final String TIMER_FORMAT = "%02d:%02d:%02d";
    private static final String TIMER_MINUTE_FORMAT = "%02d:%02d";
    /**
     * Candidate digits that getMaxWidthNum measures to find the widest glyph for the current
     * paint.
     */
    private static final String[] NUMBERS = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};
    private static final String STR_ZERO = "0";
    private RefreshRunnable mRefreshRunnable = new RefreshRunnable();
    private Paint mTextPaint;
    private String mTime;
    /**
     * Start value from setTime; reset and delayReset go back to it, and setCurrentTime rejects
     * values below it when counting up or above it when counting down.
     */
    private long mTimeLong = 0;
    /**
     * mRefreshTime is the shown value in seconds; mLastRefreshTime is the elapsedRealtime in ms up
     * to which time has been folded into it, or 0 when not running.
     */
    private long mLastRefreshTime, mRefreshTime;
    private int mTimeTextSize;
    private int mHourMinuteTextColor;
    private int mSecondMilliSecondTextColor;
    private Typeface mTimeTypeface;
    private int mCenterX;
    private int mCenterY;
    private float mTotalWidth;
    private float mLetterSpace;
    private float mNumberSpace;
    private float mOffsetY;
    private OnTimeUpListener mListener;
    private OverOneHourListener mOverOneHourListener;
    /**
     * Widest digit from the last getMaxWidthNum call; its width is the slot each digit gets in
     * drawText.
     */
    private String mMaxWidthNum;
    private boolean mIsShowHour;
    private boolean mIsShowMilliSecond;
    private boolean mIsStarted = false;
    private boolean mIsCountUp;
    /**
     * When false, refreshTimeView still updates the text but skips invalidate, so the last drawn
     * value stays on screen.
     */
    private boolean mIsRefreshTimeView = true;
    /**
     * Whether the current layout was made for the hour-wide text; refreshTimeView flips it at 3600
     * s and requests a new layout.
     */
    private boolean mIsShowHourTmp = false;

    public TimeView(Context context) {
        this(context, null);
    }

    public TimeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads the text size, both colors and the hour, millisecond and count-direction flags from
     * XML, falling back to resource defaults; all three flags default to true.
     */
    public TimeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTime = "";
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TimeView, defStyleAttr, 0);
        mTimeTextSize = array.getDimensionPixelSize(R.styleable.TimeView_time_text_size,
                getResources().getDimensionPixelSize(R.dimen.time_view_text_size));
        mHourMinuteTextColor = array.getColor(R.styleable.TimeView_hour_minute_text_color,
                VivoThemeUtil.getColor(context, android.R.attr.textColorPrimary));
        mSecondMilliSecondTextColor = array.getColor(R.styleable.TimeView_secondmillisecond_text_color,
                getResources().getColor(R.color.secondmillisecond_text_color));
        mIsShowHour = array.getBoolean(R.styleable.TimeView_time_isshow_hour, true);
        mIsShowMilliSecond = array.getBoolean(R.styleable.TimeView_time_isshow_millisecond, true);
        mIsCountUp = array.getBoolean(R.styleable.TimeView_is_count_up, true);
        array.recycle();
        init();
    }

    /**
     * Each character is drawn centred at its own x, and the step to the next is half of each one's
     * slot, where a colon or point takes mLetterSpace and a digit mNumberSpace. With a digit slot
     * of 40 and a colon slot of 12, a digit to colon step is 20 + 6 = 26. The first centre sits
     * half a digit slot inside a block mTotalWidth wide, centred on mCenterX.
     */
    private void drawText(Canvas canvas) {
        int length = mTime.length();
        mTextPaint.setColor(mHourMinuteTextColor);
        float startX = mCenterX - mTotalWidth / 2.0f + mNumberSpace / 2;
        float startY = mCenterY + mOffsetY;
        for (int i = 0; i < length; i++) {
            // The color switches at the character just after the last colon and holds to the end,
            // so in 01:23:45 only 45 uses the second color.
            if (mTime.lastIndexOf(SPLIT_COLON) == i - 1) {
                mTextPaint.setColor(mSecondMilliSecondTextColor);
            }
            char letter = mTime.charAt(i);
            // With the theme's colon adjustment on, a colon's baseline is the centre plus descent,
            // while digits keep the centred baseline.
            if (ThemeUtils.shouldAdjustColonBaseline()) {
                if (SPLIT_COLON.equals(String.valueOf(letter))) {
                    startY = mCenterY + mTextPaint.descent();
                } else {
                    startY = mCenterY + mOffsetY;
                }
            }
            canvas.drawText(String.valueOf(letter), startX, startY, mTextPaint);
            if (i < length - 1) {
                startX += (SPLIT_COLON.equals(String.valueOf(letter)) || SPLIT_POINT.equals(String.valueOf(letter))) ? mLetterSpace / 2.0f : mNumberSpace / 2.0f;
                char nextLetter = mTime.charAt(i + 1);
                startX += (SPLIT_COLON.equals(String.valueOf(nextLetter)) || SPLIT_POINT.equals(String.valueOf(nextLetter))) ? mLetterSpace / 2.0f : mNumberSpace / 2.0f;
            }
        }
    }

    /**
     * Measures each digit as formatted by TimeFormatter.formatNumber and keeps the widest, with
     * the earlier digit kept on a tie. An exception keeps the best found so far, "0" at worst, and
     * the result is also cached in mMaxWidthNum.
     */
    private String getMaxWidthNum() {
        String maxWidthNumTemp = NUMBERS[0];
        try {
            for (String number : NUMBERS) {
                if (mTextPaint.measureText(TimeFormatter.formatNumber(Integer.parseInt(number)))
                        > mTextPaint.measureText(TimeFormatter.formatNumber(Integer.parseInt(maxWidthNumTemp)))) {
                    maxWidthNumTemp = number;
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, "getMaxWidthNum Exception:" + e);
        }
        mMaxWidthNum = maxWidthNumTemp;
        return maxWidthNumTemp;
    }

    /**
     * EXACTLY uses the given size; AT_MOST uses padding plus the template's text width or the
     * font's descent minus ascent, without capping it at the limit; UNSPECIFIED uses the suggested
     * minimum.
     */
    private int getMeasureSpec(int measureSpec, String cachedTime, boolean isWidth) {
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        int result = 0;
        switch (mode) {
            case MeasureSpec.EXACTLY:
                result = size;
                break;
            case MeasureSpec.AT_MOST:
                result = isWidth
                        ? (int) (getPaddingLeft() + getPaddingRight() + mTextPaint
                        .measureText(cachedTime))
                        : (int) (getPaddingTop() + getPaddingBottom() + mTextPaint
                        .getFontMetrics().descent
                        - mTextPaint.getFontMetrics().ascent);
                break;
            case MeasureSpec.UNSPECIFIED:
                result = isWidth ? getSuggestedMinimumWidth()
                        : getSuggestedMinimumHeight();
                break;
        }
        return result;
    }

    /**
     * Builds a sizing template by putting the widest digit in place of each 0 and turning points
     * into colons. With 8 as the widest digit, hours and milliseconds give 88:88:88:88; hours
     * alone give 88:88 below 3600 s and 88:88:88 from there on; milliseconds alone give 88:88:88;
     * neither gives an empty string.
     */
    private String getMeasureTime(String cachedTime) {
        String result;
        if (mIsShowHour && mIsShowMilliSecond) {
            result = TIME_FORMAT_TOTAL.replace(STR_ZERO, cachedTime)
                    .replace(SPLIT_POINT, SPLIT_COLON);
        } else {
            if (mIsShowHour) {
                if (mRefreshTime < 3600) {
                    result = TIME_FORMAT_MILLISECOND.replace(STR_ZERO, cachedTime)
                            .replace(SPLIT_POINT, SPLIT_COLON);
                } else {
                    result = TIME_FORMAT_NO_MILLISECOND.replace(STR_ZERO, cachedTime)
                            .replace(SPLIT_POINT, SPLIT_COLON);
                }
            } else {
                if (mIsShowMilliSecond) {
                    result = TIME_FORMAT_NO_HOUR.replace(STR_ZERO, cachedTime)
                            .replace(SPLIT_POINT, SPLIT_COLON);
                } else {
                    result = "";
                }
            }
        }
        return result;
    }

    /**
     * From 3600 s on the value is formatted as hours, minutes and seconds, else as minutes and
     * seconds: 3725 gives 01:02:05 and 125 gives 02:05. The hour field takes two digits or more.
     * The content description becomes the recording-time label plus a spoken duration.
     */
    private void getRefreshTime() {
        if (mRefreshTime >= 3600) {
            mTime = String.format(Locale.getDefault(), TIMER_FORMAT,
                    mRefreshTime / 3600, (mRefreshTime % 3600) / 60, mRefreshTime % 60);
        } else {
            mTime = String.format(Locale.getDefault(), TIMER_MINUTE_FORMAT,
                    (mRefreshTime % 3600) / 60, mRefreshTime % 60);
        }
        String timeDescription = DurationFormatter.getDurationDescription(getContext(), (int) mRefreshTime);
        setContentDescription(getResources().getString(R.string.recording_time) + timeDescription);
        Logger.debug(TAG, "getRefreshTime " + mTime);
    }

    /**
     * mTimeTypeface is still null when the constructor calls this, so the paint starts with bold
     * sans serif until setTimeTypeface. Centre alignment lets drawText pass each character's
     * centre x.
     */
    private void init() {
        mTextPaint = new Paint();
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setSubpixelText(true);
        mTextPaint.setTextSize(mTimeTextSize);
        if (mTimeTypeface != null) {
            mTextPaint.setTypeface(mTimeTypeface);
        } else {
            Typeface typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
            mTextPaint.setTypeface(typeface);
        }
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mRefreshTime = mTimeLong;
    }

    private void initShowTime() {
        getRefreshTime();
    }

    private void postRefreshMsg() {
        // Removing the pending tick first keeps at most one RefreshRunnable queued.
        removeCallbacks(mRefreshRunnable);
        postDelayed(mRefreshRunnable, mIsShowMilliSecond ? DELAY_TIME_MILLISECOND : DELAY_TIME_SECOND);
    }

    /**
     * A countdown at zero or below is clamped to 0 and stopped before the text is rebuilt. The
     * over-one-hour listener fires only when the value is exactly 3600.
     */
    private void refreshTimeView() {
        if (!mIsCountUp && mRefreshTime <= 0) {
            mRefreshTime = 0;
            removeRefreshMsg();
            mIsStarted = false;
            mLastRefreshTime = 0;
        }
        getRefreshTime();
        if (mRefreshTime == 3600 && mOverOneHourListener != null) {
            mOverOneHourListener.onOverOneHour();
        }
        // Crossing 3600 in either direction changes the template in getMeasureTime, so layout is
        // requested once per crossing.
        if (mRefreshTime >= 3600) {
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
        if (mIsRefreshTimeView) {
            invalidate();
        }
    }

    private void removeRefreshMsg() {
        removeCallbacks(mRefreshRunnable);
    }

    /**
     * Ticking stops and the start value is restored at once, but the hour layout, text and redraw
     * follow one second later, so the old digits stay on screen until then.
     */
    public void delayReset() {
        Logger.debug(TAG, "delayReset mIsRefreshTimeView:" + mIsRefreshTimeView);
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

    /**
     * Height from padding and the font's top to descent, which is taller than the ascent-based
     * height from onMeasure.
     */
    public int getCurrentSizeHeight() {
        return (int) (getPaddingTop() + getPaddingBottom() + mTextPaint
                .getFontMetrics().descent
                - mTextPaint.getFontMetrics().top);
    }

    public String getCurrentTimeString() {
        return mTime;
    }

    /**
     * While running, adds or subtracts the whole seconds since the last tick without changing any
     * state, so it can be ahead of the drawn value. With 10 s stored and 2.7 s since the anchor,
     * counting up returns 12.
     */
    public long getTime() {
        long currentRefreshTime = mRefreshTime;
        if (mIsStarted && mLastRefreshTime != 0) {
            long currentTime = SystemClock.elapsedRealtime();
            long diff = currentTime - mLastRefreshTime;
            diff /= 1000;
            if (mIsCountUp) {
                currentRefreshTime += diff;
            } else {
                currentRefreshTime -= diff;
            }
        }
        return currentRefreshTime;
    }

    public boolean isRefreshTimeView() {
        return mIsRefreshTimeView;
    }

    public boolean isStarted() {
        return mIsStarted;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Refresh the paint's cached font state through the hidden Paint#updatePaint
        try {
            Method method = Paint.class.getDeclaredMethod("updatePaint");
            method.setAccessible(true);
            method.invoke(mTextPaint);
        } catch (Exception e) {
            // Any reflection failure is only logged and the paint keeps its state.
            Logger.error(TAG, "TimeView updatePaint Exception:" + e);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the pending tick so it cannot run on a detached view; mIsStarted is left as it
        // was.
        removeCallbacks(mRefreshRunnable);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawText(canvas);
    }

    /**
     * Measuring against the widest-digit template keeps the width steady as digits tick. It also
     * caches the text width, the vertical offset and the digit and colon slot widths that drawText
     * uses, and rebuilds mTime.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        String cachedTime = getMeasureTime(getMaxWidthNum());
        int width = getMeasureSpec(widthMeasureSpec, cachedTime, true);
        int height = getMeasureSpec(heightMeasureSpec, cachedTime, false);
        setMeasuredDimension(width, height);
        mTotalWidth = mTextPaint.measureText(cachedTime);
        // Half of descent plus ascent is the distance from the baseline to the text's middle, so
        // adding it to the centre y centres the glyphs vertically.
        mOffsetY = Math.abs((mTextPaint.descent() + mTextPaint.ascent()) / 2);
        mNumberSpace = mTextPaint.measureText(mMaxWidthNum);
        mLetterSpace = mTextPaint.measureText(SPLIT_COLON);
        initShowTime();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // drawText centres its text on these.
        mCenterX = w / 2;
        mCenterY = h / 2;
    }

    /**
     * mRefreshTime is kept so a later start continues from it; milliseconds elapsed since the last
     * tick but not yet folded in are dropped.
     */
    public void pause() {
        Logger.debug(TAG, "pause mIsRefreshTimeView:" + mIsRefreshTimeView);
        removeRefreshMsg();
        mIsStarted = false;
        mLastRefreshTime = 0;
    }

    public void removeOnOverOneHourListener() {
        mOverOneHourListener = null;
    }

    /**
     * Like delayReset, but the start value, layout and redraw take effect at once.
     */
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

    /**
     * Ignores a value equal to the current one, or one on the wrong side of mTimeLong for the
     * count direction. mRefreshTime changes right away, while the text rebuild and redraw are
     * posted to the view's message queue.
     */
    public void setCurrentTime(long currentTime) {
        if (mRefreshTime == currentTime) {
            return;
        }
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

    public void setOnOverOneHourListener(OverOneHourListener listener) {
        mOverOneHourListener = listener;
    }

    public void setOnTimeUpListener(OnTimeUpListener listener) {
    }

    /**
     * Only gates invalidate in refreshTimeView; reset and delayReset set it back to true.
     */
    public void setRefreshTimeView(boolean refreshTimeView) {
        Logger.debug(TAG, "setRefreshTimeView:" + refreshTimeView);
        mIsRefreshTimeView = refreshTimeView;
    }

    public void setTime(long time) {
        mTimeLong = time;
        mRefreshTime = mTimeLong;
    }

    /**
     * Above a system font scale of 1.2 the size is divided by that scale, so 60 at scale 1.5
     * becomes 40; the result goes to the paint in pixel units.
     */
    public void setTimeTextSize(int sp) {
        float scaleRatio = getResources().getConfiguration().fontScale;
        if (scaleRatio > 1.2f) {
            sp = (int) (sp / scaleRatio);
        }
        mTimeTextSize = sp;
        mTextPaint.setTextSize(sp);
        requestLayout();
    }

    /**
     * A null typeface keeps the paint's current one, yet layout is requested either way.
     */
    public void setTimeTypeface(Typeface typeface) {
        mTimeTypeface = typeface;
        if (mTimeTypeface != null) {
            mTextPaint.setTypeface(typeface);
        }
        requestLayout();
    }

    /**
     * A negative start value is not started. mRefreshTime is not reset here, so after pause the
     * clock resumes from where it stopped.
     */
    public void start() {
        if (mTimeLong < 0) {
            return;
        }
        Logger.debug(TAG, "start mIsRefreshTimeView:"
                + mIsRefreshTimeView);
        mIsStarted = true;
        mLastRefreshTime = SystemClock.elapsedRealtime();
        postRefreshMsg();
    }

    public void updateNightResource() {
        if (ThemeUtils.isNightMode(AppFeature.getContext())) {
            mTextPaint.setColor(getResources().getColor(R.color.time_text_night_color));
        } else {
            mTextPaint.setColor(getResources().getColor(R.color.red));
        }
        invalidate();
    }

    public interface OnTimeUpListener {
    }

    public interface OverOneHourListener {
        void onOverOneHour();
    }

    /**
     * Folds only whole elapsed seconds into mRefreshTime and moves the anchor forward by exactly
     * that many seconds, so leftover milliseconds carry to the next tick. With the anchor at 5000
     * ms and now 7300 ms, diff is 2, mRefreshTime grows by 2 and the anchor becomes 7000.
     */
    public class RefreshRunnable implements Runnable {
        @Override
        public void run() {
            long diff;
            long currentTime = SystemClock.elapsedRealtime();
            diff = currentTime - mLastRefreshTime;
            diff /= 1000;
            mLastRefreshTime = mLastRefreshTime + diff * 1000;
            if (mIsCountUp) {
                mRefreshTime += diff;
            } else {
                mRefreshTime -= diff;
            }
            Logger.debug(TAG, "RefreshRunnable mRefreshTime : " + mRefreshTime);
            // Stop counting once the upper limit is reached
            if (mIsCountUp && mRefreshTime >= ONE_HUNDRED_HOURS) {
                // The step that reached the limit is taken back from mRefreshTime, the view is
                // refreshed once and no further tick is posted, so the clock stays stopped.
                mLastRefreshTime -= diff;
                mRefreshTime -= diff;
                refreshTimeView();
                mIsStarted = false;
                return;
            }
            // The next tick is queued before refreshTimeView, which may cancel it again when a
            // countdown reaches zero.
            postRefreshMsg();
            refreshTimeView();
        }
    }
}
