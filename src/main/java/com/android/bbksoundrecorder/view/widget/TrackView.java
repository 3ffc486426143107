/*
 * Draws a scrolling recording waveform with a time ruler above it, fed one amplitude sample at a
 * time. pushTime sets the clock, and pushRecordGain turns each amplitude into a bar height stored
 * in one slot per pixel column. After the bar it writes mRandonLineCount blank slots, so bars sit
 * mMovingStep pixels apart. The play line advances until half the measured width. After that,
 * freshDraw and adjustAllWavePoint scroll the bars left and move the ruler's start time. onMeasure
 * sizes the buffers on the first non-zero measurement, so samples pushed before layout are
 * ignored.
 */
package com.android.bbksoundrecorder.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.android.bbksoundrecorder.R;
import util.Logger;

public class TrackView extends View {

    private static final String TAG = "SR/TrackView";

    private int mMaxHight;
    private int mMeasuredWidth;
    private int mMeasuredHeight;
    private float lastVolume; /* last picked value of volume value*/
    /**
     * One entry per pixel column from mHorizStart; 0 means no bar is drawn there.
     */
    private int[] mGainHeight; /* Height of wave lines array*/
    private boolean[] mHasMark; /* Marked Points array*/
    private Paint mWavePaint;
    private Paint mPlaybackLinePaint;
    private Paint mBorderLinePaint;
    private Paint mBackgroundPaint;
    private Paint mCentreLinePaint;
    private Paint mTimeTextPaint;
    private Paint mMarkPaint;
    private int mVertiCentre;


    private final int mMinHeight = 2;
    private final int mMinGain = 100;
    private final float mMaxAmplitude = 32768;
    private final float mDecayPercent = 0.8f;
    private final float mThershHold = -40;
    private final int mTopDistance = 17;
    private final float mGoldenRatio = 0.5f;
    /**
     * Number of blank columns after each bar; mMovingStep is this plus one.
     */
    private final int mRandonLineCount;
    private int mMovingStep;//offset between two pushed wave points

    private float mLineWidth, mTrackViewHeight, mTimeTextDescent, mTimeTextTop;
    private int mWaveHeightPushPosition = 0;
    private long mCurrentTime = 0;
    /**
     * mWidthByOneMS is pixels per millisecond: one mMovingStep of pixels per 27 ms sample period.
     */
    private float mWidthByOneMS, mStartTime = 0; // current start and the current time
    private float frequency;
    private int mLongLineHeight, mShortLineHeight, mGoldenWidth, mHorizStart, mHorizEnd;
    /**
     * Milliseconds spanned by the golden width; when scrolling, the ruler start is this far behind
     * mCurrentTime.
     */
    private float mGlodenTime;
    private int mPlayLinePosition;
    private boolean isInitialized = false;
    private String timeText = "00:00";

    public TrackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(false);
        this.mGainHeight = null;
        this.mHasMark = null;
        mWavePaint = new Paint();
        mWavePaint.setAntiAlias(false);
        mWavePaint.setColor(getResources().getColor(R.color.trackView_wave, null));
        mWavePaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.trackview_playline_width));
        mPlaybackLinePaint = new Paint();
        mPlaybackLinePaint.setAntiAlias(false);
        mPlaybackLinePaint.setColor(getResources().getColor(R.color.trackView_wave, null));
        mPlaybackLinePaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.trackview_playline_width));
        mBorderLinePaint = new Paint();
        mBorderLinePaint.setAntiAlias(false);
        mBorderLinePaint.setColor(getResources().getColor(R.color.centre_line, null));
        mBorderLinePaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.trackview_divideline_width));
        mBackgroundPaint = new Paint();
        mBackgroundPaint.setAntiAlias(false);
        mBackgroundPaint.setColor(getResources().getColor(R.color.full_wave_unselect_background, null));
        mBackgroundPaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.trackview_divideline_width));
        mCentreLinePaint = new Paint();
        mCentreLinePaint.setAntiAlias(false);
        mCentreLinePaint.setColor(getResources().getColor(R.color.trackview_time, null));
        mCentreLinePaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.trackview_divideline_width));
        mTimeTextPaint = new Paint();
        mTimeTextPaint.setAntiAlias(true);
        mTimeTextPaint.setColor(getResources().getColor(R.color.trackview_time, null));
        mTimeTextPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.trackview_timetext_size));
        mMarkPaint = new Paint();
        mMarkPaint.setAntiAlias(true);
        mMarkPaint.setColor(getResources().getColor(R.color.playback_indicator, null));
        mMarkPaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.trackview_markPoint_width));
        mRandonLineCount = getResources().getDimensionPixelSize(R.dimen.random_line_count);
        mMovingStep = mRandonLineCount + 1;
        frequency = 27.0f;
        mWidthByOneMS = mMovingStep / frequency;
        mLineWidth = getResources().getDimensionPixelSize(R.dimen.trackview_divideline_width);
        mLongLineHeight = getResources().getDimensionPixelSize(R.dimen.trackview_longLine_height);
        mShortLineHeight = getResources().getDimensionPixelSize(R.dimen.trackview_shortLine_height);
        mTrackViewHeight = getResources().getDimensionPixelSize(R.dimen.trackview_height);
        mTimeTextTop = getResources().getDimensionPixelSize(R.dimen.trackview_time_text_top_offset);
        mTimeTextDescent = mTimeTextPaint.getFontMetrics().descent;
    }


    /**
     * Maps a 0..1 volume to a bar height using a curve made of three joined pieces. Each piece
     * gives a value from 0 to 6, which is then scaled so that 6 equals mMaxHight. Examples: 0.15
     * gives 0.5; 0.3 gives 1; 0.95 gives 2.5; 1.0 gives 6, the full mMaxHight. Input outside 0..1
     * gives 0, which the clamps below raise to mMinHeight.
     */
    private float getVolumeHeight(float percentVolume) {
        if (percentVolume < 0.0f || percentVolume > 1.0f) {
            return 0.0f;
        }

        float oneHight;
        if (percentVolume < 0.3f) {
            oneHight = 1.0f / 3 * percentVolume * 10.0f;
        } else if (percentVolume >= 0.95f) {
            oneHight = (percentVolume - 0.95f) * 70 + 2.5f;
        } else {
            oneHight = (percentVolume * 150.0f - 45) / 65.0f + 1.0f;
        }
        float height = (oneHight / 6) * mMaxHight;

        return height;
    }

    //get drawing wave height, the data source is mMaxAmplitude
    private int judgeHeightGain(int height, float gain) {
        if (height < mMinHeight || gain < mMinGain) {
            height = mMinHeight;
        }
        return height >= mMaxHight ? mMaxHight : height;
    }

    private int judgeHeight(int height) {
        if (height < mMinHeight) {
            height = mMinHeight;
        }
        return height >= mMaxHight ? mMaxHight : height;
    }

    //check whether the drawing wave is record status on left or in moving status
    public boolean isReachingGoldenWidth() {
        return mPlayLinePosition >= mGoldenWidth;
    }

    /**
     * Shifts every slot left by mMovingStep, dropping the oldest bar. The last mMovingStep slots
     * keep stale copies until pushRecordGain overwrites them.
     */
    private void adjustAllWavePoint() {
        int wavePointSize = mGainHeight.length;
        int moveStartIndex = mMovingStep;
        for (int i = moveStartIndex; i < wavePointSize; i++) {
            mGainHeight[i - mMovingStep] = mGainHeight[i];
            mHasMark[i - mMovingStep] = mHasMark[i];
        }
    }

    /**
     * Runs once the play line has reached mHorizEnd. While the initial left margin remains, it
     * shrinks that margin by one step. Once the margin is gone, it keeps the ruler's start time
     * mGlodenTime behind the current time so labels scroll with the bars.
     */
    private void freshDraw() {
        int drawEndCoordinateX = mPlayLinePosition;
        if (drawEndCoordinateX >= mHorizEnd && mHorizStart <= 0) {// record status on left
            mStartTime = mCurrentTime - mGlodenTime;// new start time is current time subtract golden time
        }
        if (drawEndCoordinateX >= mHorizEnd && mHorizStart > 0) { //moving status 
            mHorizStart -= mMovingStep;
        }
        if (mHorizStart < 0) {
            mHorizStart = 0;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawLine(0, mLineWidth, mMeasuredWidth, mLineWidth, mBorderLinePaint); //draw top line
        canvas.drawLine(0, mTrackViewHeight, mMeasuredWidth, mTrackViewHeight, mBorderLinePaint); //draw bottom line
        float time = mStartTime;
        // The first long tick is placed at the whole second at or before mStartTime. For example,
        // a start of 2300 ms gives seconds 2, and the tick sits 300 * mWidthByOneMS pixels left of
        // mHorizStart.
        long seconds = (int) (time / 1000);
        float mTextStartPositon = mHorizStart - (time - seconds * 1000L) * mWidthByOneMS;
        float mAddCoordinateX;
        while (mTextStartPositon <= mMeasuredWidth) {
            canvas.drawLine(mTextStartPositon, mTrackViewHeight - mLongLineHeight / 2,
                    mTextStartPositon, mTrackViewHeight + mLongLineHeight / 2,
                    mCentreLinePaint);
            // Three short ticks at 250 ms spacing between each pair of one-second long ticks.
            for (int i = 1; i < 4; i++) {
                mAddCoordinateX = mTextStartPositon + i * mWidthByOneMS * 250;
                canvas.drawLine(mAddCoordinateX, mTrackViewHeight - mShortLineHeight,
                        mAddCoordinateX, mTrackViewHeight, mCentreLinePaint);
            }
            timeText = formatTimeText(seconds);
            //time text drawing start Coordinates is set in the middle by position of the long line
            canvas.drawText(timeText, (mTextStartPositon - (float) (mTimeTextPaint.measureText("0") * 0.5)),
                    (mTimeTextTop - mTimeTextDescent), mTimeTextPaint);
            mTextStartPositon += mWidthByOneMS * 1000;
            seconds++;
        }

        // The inclusive bound is within range, because pushRecordGain never moves
        // mWaveHeightPushPosition past mGainHeight.length - 1.
        for (int i = 0; i <= mWaveHeightPushPosition; i++) {
            int line_height = (mGainHeight[i]);
            if (line_height != 0)
                canvas.drawLine(i + mHorizStart, mVertiCentre - line_height - 5, i + mHorizStart, mVertiCentre + line_height + 5,
                        mWavePaint);// 5 stand for padding to Slight overstepped the middle Line
            if (mHasMark != null && mHasMark[i] == true) {
                canvas.drawCircle(mHorizStart + i, mTrackViewHeight,
                        getResources().getDimensionPixelSize(R.dimen.trackview_markPoint_width) / 2.0f, mMarkPaint);
            }
        }
        int drawStartCoordinateX = mPlayLinePosition;
        // The centre line is drawn only once the play line has moved away from the wave's start.
        if (drawStartCoordinateX != mHorizStart) {
            canvas.drawLine(drawStartCoordinateX, mVertiCentre, mMeasuredWidth, mVertiCentre, mCentreLinePaint);
        }
        canvas.drawLine(drawStartCoordinateX, 0, drawStartCoordinateX, mTrackViewHeight, mPlaybackLinePaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Logger.debug(TAG, "<onMeasure>: widthMeasureSpec: " + widthMeasureSpec + "  heightMeasureSpec: " + heightMeasureSpec);
        // Layout runs only on the first non-zero measurement. Later measure passes keep the
        // buffers and positions already set up.
        if (mMeasuredWidth != 0 && mMeasuredHeight != 0) {
            return;
        }
        mMeasuredWidth = getMeasuredWidth();
        mGoldenWidth = (int) (mMeasuredWidth * mGoldenRatio);
        // For example, a width of 1080 gives mGoldenWidth 540. With mMovingStep 3, mGlodenTime is
        // 540 * 27 / 3 = 4860 ms.
        mGlodenTime = mGoldenWidth * frequency / mMovingStep;
        mHorizStart = getResources().getDimensionPixelSize(R.dimen.initial_margin_position);
        mHorizEnd = mGoldenWidth;
        mPlayLinePosition = mHorizStart;
        // If recording already passed the golden time before this view was measured, drawing
        // starts at the left edge with the ruler beginning at the current time.
        if (mCurrentTime > mGlodenTime) {// the drawing start time is not 0
            mHorizStart = 0;
            mStartTime = mCurrentTime;
            mPlayLinePosition = mHorizStart;
        }
        mMeasuredHeight = getMeasuredHeight();
        mVertiCentre = (int) (mTrackViewHeight / 2);
        mMaxHight = (int) (mTrackViewHeight / 2 - mTopDistance);
        if (mGainHeight == null) {
            // One slot per pixel from 0 to mGoldenWidth, so the stored wave never extends past the
            // golden point.
            mGainHeight = new int[mGoldenWidth + 1];
            for (int i = 0; i < mGainHeight.length; i++) {
                mGainHeight[i] = 0;
            }
        }
        if (mHasMark == null) {
            mHasMark = new boolean[mGoldenWidth + 1];
            for (int i = 0; i < mHasMark.length; i++) {
                mHasMark[i] = false;
            }
        }

    }

    public void pushRecordGain(float gain, boolean mark) {
        if (mGainHeight == null) return;
        // Leading silence before the first non-zero gain only advances the write position. Those
        // slots stay 0, so no bars are drawn, but the gap still takes space.
        if (!isInitialized && gain == 0) {
            if (mWaveHeightPushPosition < mGainHeight.length - mMovingStep) {
                mWaveHeightPushPosition += mMovingStep;
            }
        } else {
            isInitialized = true;
            try {
            	// Converts to dBFS and floors it at -40, so a gain of 0 (log of 0) also lands at
            	// -40.
            	float db = Math.max(mThershHold, (float)(20 * Math.log10(gain / mMaxAmplitude)));
            	// Averages with the previous dB, then maps -40..0 to 0..1. For example, averaging
            	// -20 with -20 gives 20/40 = 0.5. The first real sample is averaged with
            	// lastVolume's initial 0.
            	float volume = ((lastVolume + db) / 2 - mThershHold) / -mThershHold;
            	lastVolume = db;
                int height = judgeHeightGain((int)getVolumeHeight(volume), gain);

                if (mWaveHeightPushPosition - mMovingStep >= 0) {
                    // Once full, the previous point sits mRandonLineCount slots back; the other slot is blank.
                    int previous = Math.max(mGainHeight[mWaveHeightPushPosition - mMovingStep],
                            mGainHeight[mWaveHeightPushPosition - mRandonLineCount]);
                    // Bars fall by at most 20% per sample. A drop from 50 to 10 is drawn as 40.
                    if (previous * mDecayPercent > height) {
                        height = (int) (previous * mDecayPercent);
                    }
                }
                Logger.debug(TAG, "<getmMaxAmplitude>,trackView height = " + height);
                freshDraw();
                // While the buffer has room, it appends the bar followed by mRandonLineCount
                // zeros, which advances the position by exactly mMovingStep. When the buffer is
                // full, it scrolls left and writes the bar into the same final group instead.
                if (mWaveHeightPushPosition < mGainHeight.length - mMovingStep) {
                    mGainHeight[mWaveHeightPushPosition] = height;
                    mHasMark[mWaveHeightPushPosition] = mark;
                    ++mWaveHeightPushPosition;
                    for (int i = 0; i < mRandonLineCount; i++) {
                        mGainHeight[mWaveHeightPushPosition++] = 0;
                    }
                } else {
                    adjustAllWavePoint();
                    mGainHeight[mWaveHeightPushPosition - mRandonLineCount] = height;
                    mHasMark[mWaveHeightPushPosition - mRandonLineCount] = mark;
                    for (int i = 0; i < mRandonLineCount; i++) {
                        mGainHeight[mWaveHeightPushPosition - i] = 0;
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The play line stops at the golden width, and from then on the content scrolls instead.
        if (!isReachingGoldenWidth())
            mPlayLinePosition += mMovingStep;
    }


    /**
     * Only stores the time. freshDraw reads it on the next push, and onMeasure reads it on first
     * layout.
     */
    public void pushTime(long time) {
        mCurrentTime = time;
    }

    /**
     * Restores the initial margin and empties the buffers without reallocating them, then redraws.
     */
    public void resetAll() {
        mHorizStart = mPlayLinePosition = getResources().getDimensionPixelSize(R.dimen.initial_margin_position);
        mWaveHeightPushPosition = 0;
        mStartTime = 0;
        mCurrentTime = 0;
        isInitialized = false;
        if (mGainHeight != null) {
            for (int i = 0, size = mGainHeight.length; i < size; i++) {
                mGainHeight[i] = 0;
            }
        }
        if (mHasMark != null) {
            for (int i = 0, size = mHasMark.length; i < size; i++) {
                mHasMark[i] = false;
            }
        }
        invalidate();
    }

    /**
     * Hours appear only from 3600 s upward. For example, 3725 gives "01:02:05", and 125 gives
     * "02:05".
     */
    private String formatTimeText(long time) {
        long hour = time / 3600;
        long remainSec = time % 3600;
        long min = remainSec / 60;
        long sec = remainSec % 60;
        if (hour >= 1) {// 12:34:56
            timeText = String.format("%02d:%02d:%02d", hour, min, sec);
        } else {// 34:56
            timeText = String.format("%02d:%02d", min, sec);
        }
        return timeText;
    }


}
