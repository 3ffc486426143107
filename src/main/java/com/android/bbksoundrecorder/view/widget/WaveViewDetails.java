/*
 * Draws a horizontally scrolling waveform for a saved recording, with a highlighted selection
 * range, second-by-second time labels, mark lines with icons and a fixed center playback line. The
 * owner pushes state in through setWaveData, setMarkList, setSupportWave and setParameters.
 * setParameters gives the waveform pixel that sits under the center line and the selection range,
 * and onDraw turns these into screen positions. onDraw also stores the selection borders in screen
 * pixels, which the touch handling then tests. Each gesture is reported through the
 * WaveformListener rather than changing state here.
 */
package com.android.bbksoundrecorder.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.provider.Settings;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.android.bbksoundrecorder.AppFeature;
import com.android.bbksoundrecorder.R;

import java.util.List;
import java.util.concurrent.atomic.AtomicIntegerArray;

import logging.Logger;
import com.vivo.recordbase.core.utils.AppIconUtils;
import util.ThemeUtils;
import listener.WaveformListener;

public class WaveViewDetails extends BaseWaveView {
    /**
     * Touch mode reported for a drag that does not start near a selection border; touchEvent uses
     * 2 for the start border and 3 for the end border.
     */
    public static final int SLIDE_TOUCH_EVENT = 1;
    private static final String TAG = "SR/WaveViewDetails";
    private boolean isPlayHalfWave;
    /**
     * Screen x of the selection end; like mStartBorder, it is recomputed on every draw and read by
     * touchEvent.
     */
    private int mEndBorder;
    private WaveformListener mListener;
    /**
     * Waveform pixel shown under the center line, set through setParameters.
     */
    private int mOffset;
    private int[] mMarkList;
    private final Rect backgroundRect;
    private boolean mIsNightMode, mHasMarks;
    private boolean supportWave = true; // 是否支持波形图绘制

    /**
     * Selection range in waveform pixels; selectWaveformPaint treats the end as exclusive.
     */
    private int mSelectionEnd;
    private int mSelectionStart;

    private int mStartBorder;
    private TextPaint mTextPaint;
    private Bitmap mAddMark;

    /**
     * Current touch mode: 0 when idle, otherwise 1, 2 or 3 for the gesture in progress.
     */
    private int mTouchEvent;

    private Paint mMarkPaint;
    private Paint mPlaybackLinePaint;
    private Paint mPointPaint;
    private Paint mSelectedLinePaint;
    private Paint mUnselectedLinePaint;
    private Paint mUnSelectedBkgndLinePaint;

    private GestureDetector mGestureDetector;

    /**
     * 构造方法
     */
    public WaveViewDetails(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        backgroundRect = new Rect(0, 0, 0, 0);
        mMarkList = null;
        setFocusable(false);
        mTextPaint = new TextPaint();
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(35);
        mTextPaint.setColor(0xff92989f);

        mSelectedLinePaint = new Paint();
        mSelectedLinePaint.setAntiAlias(false);
        mSelectedLinePaint.setColor(getResources().getColor(R.color.wave_selected_line_details_color));
        mSelectedLinePaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.wave_selected_line_width));
        mUnselectedLinePaint = new Paint();
        mUnselectedLinePaint.setAntiAlias(false);
        mUnselectedLinePaint.setColor(getResources().getColor(R.color.color_cc5ed0db));
        mUnselectedLinePaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.wave_unselected_line_width));

        // Night mode is read once here from a system setting, where 1 means on and a missing entry
        // yields -2, so a later change to the setting does not recolor this view.
        mIsNightMode = Settings.System.getInt(context.getContentResolver(), "vivo_nightmode_used", -2) == 1;
        mUnSelectedBkgndLinePaint = new Paint();
        mUnSelectedBkgndLinePaint.setAntiAlias(false);
        mUnSelectedBkgndLinePaint.setColor(getResources().getColor(R.color.waveappview_background_color));
        mUnSelectedBkgndLinePaint
                .setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.wave_unselected_line_width));
        if (mIsNightMode) {
            mSelectedLinePaint.setColor(getResources().getColor(R.color.wave_selected_line_details_color_night));
            mUnselectedLinePaint.setColor(getResources().getColor(R.color.wave_unselected_line_details_color_night));
            mUnSelectedBkgndLinePaint
                    .setColor(getResources().getColor(R.color.wave_selected_line_details_color_night));
        }
        mPointPaint = new Paint();
        mPointPaint.setAntiAlias(true);
        mPointPaint.setColor(getResources().getColor(R.color.marks_color));
        mPointPaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.wave_unselected_line_width));

        mMarkPaint = new Paint();
        mMarkPaint.setAntiAlias(true);
        mMarkPaint.setColor(getResources().getColor(R.color.marks_color_over));
        mMarkPaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.wave_unselected_line_width));
        mAddMark = AppIconUtils.drawableToBitmap(getResources().getDrawable(R.drawable.ic_waveview_addmark));

        Logger.log(TAG, "<onMeasure> WaveViewCrop");
        mSelectionStart = 0;
        mSelectionEnd = 0;
        mOffset = 0;
        mHasMarks = false;
        mTouchEvent = 0;

        mPlaybackLinePaint = new Paint();
        mPlaybackLinePaint.setAntiAlias(false);
        mPlaybackLinePaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.wave_unselected_line_width));

        // mListener is used here and in onTouchEvent without a null check, so setListener must run
        // before touches arrive.
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX,
                    final float velocityY) {
                mListener.waveformFling(velocityX);
                return true;
            }

        });
    }

    /**
     * Waveforms no wider than one second of pixels never allow border dragging. The start border
     * is tested first, so when both borders lie within 50 px of x, as with a narrow selection, the
     * start wins.
     */
    private int touchEvent(final float x) {
        if (maxPos() <= secondsToPixels(1)) {
            return 0;
        }
        // 2: 靠近起始边界, 3: 靠近结束边界
        if (Math.abs(x - mStartBorder) <= 50f) {
            return 2;
        } else if (Math.abs(x - mEndBorder) <= 50f) {
            return 3;
        }
        return 0;
    }

    public int getEnd() {
        return mSelectionEnd;
    }

    public int getOffset() {
        return mOffset;
    }

    public int getStart() {
        return mSelectionStart;
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        // Puts waveform pixel mOffset under the center line: with halfMeasuredWidth 500 and
        // mOffset 200, drawing starts at screen x 300 from waveform pixel 0; with mOffset 800, it
        // starts at screen x 0 from waveform pixel 300.
        mStart = mOffset;
        mStartOffset = halfMeasuredWidth - mOffset;
        isPlayHalfWave = mStartOffset >= 0 ? true : false;
        mStartPos = !isPlayHalfWave ? 0 : mStartOffset;
        mStart = !isPlayHalfWave ? mOffset - halfMeasuredWidth : 0;
        // Width still to draw, capped to the visible space right of mStartPos.
        mWaveSurplusWidth = mMaxPos - mStart;
        if (mWaveSurplusWidth > mMeasuredWidth) {
            mWaveSurplusWidth = isPlayHalfWave ? mMeasuredWidth - mStartOffset : mMeasuredWidth;
        }
        // Selection edges become screen x by adding mStartPos and removing mStart; with mStartPos
        // 300 and mStart 0, a selection start of 100 lands at x 400.
        mStartBorder = (mSelectionStart + mStartPos) - mStart;
        mEndBorder = (mSelectionEnd + mStartPos) - mStart;
        mZeroHalfWidth = 0.5f * mTimecodePaint.measureText("0");

        // 绘制波形区背景色
        canvas.drawRect(backgroundRect, mUnSelectedBkgndLinePaint);
        // 绘制波形图
        if (supportWave) {
            // mStart / mWaveInterval gives the first sample that is visible.
            drawWaveLine(canvas, mStart / mWaveInterval);
        }

        // Time at the left edge of the view; it is 0 while the waveform begins right of that edge.
        double seconds = isPlayHalfWave ? 0.0f : (mOffset - halfMeasuredWidth) * pixelsToSeconds(1);
        int prevSeconds = (int) seconds; // 将 double 强转成 int 型, Java 会直接去掉小数点后面的数位.
        drawTime(canvas, seconds, prevSeconds);
        double delta = pixelsToSeconds(1);
        // Walks the width one pixel at a time, adding one pixel's duration, and labels a pixel
        // whenever the truncated whole second changes, for example from 2.99 to 3.01 labels 3.
        for (int i = 0; i < getMeasuredWidth(); ++i) {
            seconds += delta;
            int xValue = (int) seconds;
            if (xValue != prevSeconds) {
                drawTime(canvas, i + 1, xValue);
                prevSeconds = xValue;
            }
        }
        if (mHasMarks) {
            int markLength = mMarkList.length;
            for (int len = 0; len < markLength; len++) {
                ThemeUtils.applyCanvasStyle(canvas, 0, AppFeature.getInstance());
                // 输入值小数点后滴答声与波形正常结束位置过近。输入值大于波形区域最大值，使用波形区域最大值
                if (mMarkList[len] > maxPos()) {
                    mMarkList[len] = maxPos();
                }
                // Each mark is a line from below the time labels to the bottom padding, with its
                // icon's top-left corner at the top of the line.
                canvas.drawLine(mMarkList[len] + (mStartPos - mStart), mTimeTextLayoutHeight,
                        mMarkList[len] + (mStartPos - mStart), mMeasuredHeight - areaHeightPaddingV, mMarkPaint);
                // 绘制Mark标签在录音详情的显示图标
                canvas.drawBitmap(mAddMark, mMarkList[len] + (mStartPos - mStart), mTimeTextLayoutHeight,
                        mPointPaint);
            }
        }

        // The playback line bitmap is centered on the middle of the view and stays fixed while the
        // waveform scrolls.
        if (centerLineBitmap != null) {
            canvas.drawBitmap(centerLineBitmap, halfMeasuredWidth - halfCenterLineBitmapWidth,
                    mTimeTextLayoutHeight - areaHeightPaddingV, mPlaybackLinePaint);
        }
        if (!supportWave) {
            canvas.drawText(getResources().getString(R.string.wave_load_error), halfMeasuredWidth,
                    mTimeTextLayoutHeight + areaHeight / 2f, mTextPaint);
        }
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The background spans the full width and the waveform area between the time labels and
        // the bottom padding.
        backgroundRect.right = mMeasuredWidth;
        backgroundRect.top = (int) mTimeTextLayoutHeight;
        backgroundRect.bottom = mMeasuredHeight - areaHeightPaddingV;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // Keeps the parent from intercepting, so horizontal drags stay with this view.
        getParent().requestDisallowInterceptTouchEvent(true);

        // Every event passes through the detector first, so flings are reported in addition to the
        // start, move and end callbacks.
        mGestureDetector.onTouchEvent(event);
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // A touch away from both borders, or on a very short waveform, becomes a slide.
            mTouchEvent = touchEvent(event.getX());
            if (mTouchEvent == 2) {
                mTouchEvent = 2;
            } else if (mTouchEvent == 3) {
                mTouchEvent = 3;
            } else {
                mTouchEvent = SLIDE_TOUCH_EVENT;
            }
            mListener.waveformTouchStart(mTouchEvent, event.getX());
            break;
        case MotionEvent.ACTION_MOVE:
            mListener.waveformTouchMove(mTouchEvent, event.getX());
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            mTouchEvent = 0;
            mListener.waveformTouchEnd();
            break;
        }
        // All events are consumed, so this view receives the whole gesture.
        return true;
    }

    @Override
    protected Paint selectWaveformPaint(final int position, final int startPos) {
        // Position plus startPos is the waveform pixel, which counts as selected when start <=
        // pixel < end.
        return (((position + startPos) >= mSelectionStart) && ((position + startPos) < mSelectionEnd)) ? mSelectedLinePaint
                : mUnselectedLinePaint;
    }

    public void setListener(final WaveformListener listener) {
        mListener = listener;
    }

    /**
     * 设置Mark标签
     * 
     * @param markList Mark标签时间列表
     */
    public void setMarkList(final List<Long> markList) {
        // Null or empty input clears all marks and redraws.
        if (markList == null || markList.isEmpty()) {
            mMarkList = null;
            mHasMarks = false;
            invalidate();
            return;
        }

        final int length = markList.size();
        mMarkList = new int[length];
        for (int len = 0; len < length; len++) {
            try {
                final long time = markList.get(len);
                // Millisecond times are converted to waveform pixels, the same units as mOffset
                // and the selection.
                mMarkList[len] = millisecsToPixels((int) time);
                Logger.log(TAG, "<setMarkList> mMarkList[" + len + "]: " + mMarkList[len]);
            } catch (Exception e) {
                Logger.log(TAG, "<setMarkList> exception");
                // On an exception the loop stops, the remaining slots stay 0, and mHasMarks is
                // still set to true below.
                break;
            }
        }
        mHasMarks = true;
        invalidate();
    }

    /**
     * No redraw is requested here, so the caller must invalidate after changing the position or
     * selection.
     */
    public void setParameters(final int start, final int end, final int offset) {
        mSelectionStart = start;
        mSelectionEnd = end;
        mOffset = offset;
    }

    public void setSupportWave(final boolean supportWave) {
        this.supportWave = supportWave;
    }

    /**
     * Replacing the data clears the marks, so setMarkList must be called after setWaveData; no
     * redraw is requested here either.
     */
    public void setWaveData(final AtomicIntegerArray atomicIntegerArray) {
        mHasMarks = false;
        mAtomicIntegerArray = atomicIntegerArray;
        maxGain = 3600;
        mMarkList = null;
    }
}
