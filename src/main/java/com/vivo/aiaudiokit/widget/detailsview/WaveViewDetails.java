/*
 * Draws a horizontally scrolling audio waveform with a fixed center playback line, a time ruler,
 * mark flags and a highlighted selection range, and forwards touch gestures to a
 * WaveformTouchListener. Callers push state in: setWaveData supplies samples, setMarkList supplies
 * mark times, and setParameters supplies the selection and scroll offset in waveform pixels.
 * onDraw turns these into screen coordinates each frame. onTouchEvent uses the border positions
 * from that pass to tell whether a press grabbed the selection start, the selection end or the
 * waveform itself. setListener must be called before touch input arrives, since the listener is
 * used without a null check.
 */
package com.vivo.aiaudiokit.widget.detailsview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.vivo.aiaudiokit.R;
import com.vivo.recordbase.core.utils.AppIconUtils;
import com.vivo.recordbase.core.utils.GlobalUtils;
import com.vivo.recordbase.core.utils.RecorderLog;

import callbacks2.WaveformTouchListener;

import java.util.List;
import java.util.concurrent.atomic.AtomicIntegerArray;

import app.ui.ThemeColorUtils;

public class WaveViewDetails extends BaseWaveView {
    private static final String TAG = "SR/WaveViewDetails";

    private Paint mSelectedLinePaint;
    private Paint mUnselectedLinePaint;
    private Paint mPointPaint;
    private Paint mMarkPaint;
    private Paint mUnSelectedBkgndLinePaint;
    private TextPaint mTextPaint;

    private WaveformTouchListener mListener;
    /**
     * Waveform pixel that sits under the center playback line; onDraw derives the visible window
     * from it.
     */
    private int mOffset;
    /**
     * Selection range in waveform pixels; selectWaveformPaint highlights columns in
     * [mSelectionStart, mSelectionEnd).
     */
    private int mSelectionStart;
    private int mSelectionEnd;
    private boolean mHasMarks;
    /**
     * Drag target chosen on ACTION_DOWN: 1 for the whole waveform, 2 for the selection start, 3
     * for the selection end, and 0 between gestures.
     */
    private int mTouchEvent;
    private Context mContext;
    private GestureDetector mGestureDetector;
    private Bitmap mAddMark;
    private boolean isPlayHalfWave;
    private Paint mPlaybackLinePaint;
    /**
     * Background strip behind the waveform; onSizeChanged sizes it and its left edge stays 0.
     */
    private final Rect backgroundRect = new Rect(0, 0, 0, 0);
    private boolean mIsNightMode = false;

    /** Listener events */
    public final static int SLIDE_TOUCH_EVENT = 1;

    /** Borders for the selection */
    private int mStartBorder;
    /**
     * Like mStartBorder, a screen x recomputed in every onDraw, so touchEvent tests against the
     * positions of the last frame.
     */
    private int mEndBorder;

    /**
     * Mark positions in waveform pixels; null when there are no marks, which mHasMarks mirrors.
     */
    private int[] mMarkList = null;
    private boolean supportWave = true;

    public WaveViewDetails(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;
        setFocusable(false);

        Resources res = getResources();
        mTextPaint = new TextPaint();
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(35.0f);
        mTextPaint.setColor(0xFF92989F);

        mSelectedLinePaint = new Paint();
        mSelectedLinePaint.setAntiAlias(false);
        mSelectedLinePaint.setColor(res.getColor(R.color.select_wave_line_x50_new));
        mSelectedLinePaint.setStrokeWidth(res.getDimensionPixelSize(R.dimen.line_width_15));

        mUnselectedLinePaint = new Paint();
        mUnselectedLinePaint.setAntiAlias(false);
        mUnselectedLinePaint.setColor(res.getColor(R.color.record_wave));
        mUnselectedLinePaint.setStrokeWidth(res.getDimensionPixelSize(R.dimen.line_width));

        mUnSelectedBkgndLinePaint = new Paint();
        mUnSelectedBkgndLinePaint.setAntiAlias(false);
        mUnSelectedBkgndLinePaint.setColor(res.getColor(R.color.full_wave_unselect_background));
        mUnSelectedBkgndLinePaint.setStrokeWidth(res.getDimensionPixelSize(R.dimen.line_width));

        mPointPaint = new Paint();
        mPointPaint.setAntiAlias(true);
        mPointPaint.setColor(res.getColor(R.color.point_color_detail));
        mPointPaint.setStrokeWidth(res.getDimensionPixelSize(R.dimen.line_width));

        mMarkPaint = new Paint();
        mMarkPaint.setAntiAlias(true);
        mMarkPaint.setColor(res.getColor(R.color.mark_line_color));
        mMarkPaint.setStrokeWidth(res.getDimensionPixelSize(R.dimen.line_width));

        mAddMark = AppIconUtils.drawableToBitmap(res.getDrawable(R.drawable.wave_mark_svg));

        // With system theming on, a secondary color other than -1 recolors the marks and both
        // waveform line paints, and the background takes the surface color.
        if (ThemeColorUtils.shouldApplySystemColor(context)) {
            if (ThemeColorUtils.getSecondaryColor(context) != -1) {
                mMarkPaint.setColor(ThemeColorUtils.getSecondaryColor(context));
                mSelectedLinePaint.setColor(ThemeColorUtils.getSecondaryColor(context));
                mUnSelectedBkgndLinePaint.setColor(ThemeColorUtils.getSurfaceColor());
                mUnselectedLinePaint.setColor(ThemeColorUtils.getSecondaryColor(context));
            }
        }
        RecorderLog.debugTagged(TAG, "<onMeasure> WaveViewCrop");
        mOffset = 0;
        mSelectionStart = 0;
        mSelectionEnd = 0;
        mHasMarks = false;
        mTouchEvent = 0;

        mPlaybackLinePaint = new Paint();
        mPlaybackLinePaint.setAntiAlias(false);
        mPlaybackLinePaint.setStrokeWidth(res.getDimensionPixelSize(R.dimen.line_width));
        // Flings go straight to the listener as horizontal velocity in pixels per second;
        // returning true consumes them.
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // e1：第1个ACTION_DOWN MotionEvent
                // e2：最后一个ACTION_MOVE MotionEvent
                // velocityX：X轴上的移动速度，像素/秒
                // velocityY：Y轴上的移动速度，像素/秒
                mListener.waveformFling(velocityX);
                return true;
            }
        });


    }

    /**
     * @return Checks where the touch event is
     */
    private int touchEvent(float x) {
        // A waveform no longer than one second of pixels cannot be trimmed, so every press counts
        // as a plain slide. The start border is tested first, so when both borders lie within 50
        // px the start wins.
        if (maxPos() <= secondsToPixels(1)) {
            return 0;
        } else if (Math.abs(x - mStartBorder) <= 50) {
            return 2;
        } else if (Math.abs(x - mEndBorder) <= 50) {
            return 3;
        } else {
            return 0;
        }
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
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Example with width 1000 (half 500): offset 200 gives mStartOffset 300, so the wave
        // begins 300 px from the left and mStart is 0. Offset 800 gives mStartOffset -300, so
        // drawing starts at the left edge from wave pixel 300.
        mStart = mOffset;
        mStartOffset = halfMeasuredWidth - mOffset;
        isPlayHalfWave = mStartOffset >= 0;

        mStartPos = isPlayHalfWave ? mStartOffset : 0;
        mStart = isPlayHalfWave ? 0 : mOffset - halfMeasuredWidth;

        // Width of wave left to draw from mStart, capped at what fits on screen to the right of
        // mStartPos.
        mWaveSurplusWidth = mMaxPos - mStart;
        if (mWaveSurplusWidth > mMeasuredWidth) {
            mWaveSurplusWidth = isPlayHalfWave ? mMeasuredWidth - mStartOffset : mMeasuredWidth;
        }

        // Converts the selection from wave pixels to screen x with the same shift, mStartPos -
        // mStart, that the marks use.
        mStartBorder = mSelectionStart + mStartPos - mStart;
        mEndBorder = mSelectionEnd + mStartPos - mStart;
        mZeroHalfWidth = 0.5f * mTimecodePaint.measureText("0");

        // Draw waveform
        canvas.drawRect(backgroundRect, mUnSelectedBkgndLinePaint);
        if (supportWave) {
            // mStart divided by mWaveInterval gives the index of the first sample column to draw.
            drawWaveLine(canvas, mStart / mWaveInterval);
        }
        // Draw time
        double now = (double) pixelsToSeconds(1);
        double nextTime = isPlayHalfWave ? (double) 0 : (double) (mOffset - halfMeasuredWidth) * now;
        int lastTime = (int) nextTime;

        drawTime(canvas, nextTime, lastTime);
        int x = 0;
        // Walks every pixel, accumulating time, and draws a label only when the whole-second value
        // changes; at 100 px per second that gives a label every 100 px.
        while (x < getMeasuredWidth()) {
            x++;
            nextTime += now;
            int timeValue = (int) nextTime;
            if (timeValue != lastTime) {
                drawTime(canvas, x, timeValue);
                lastTime = timeValue;
            }
        }

        // Draw marks
        if (mHasMarks) {
            int numMarks = mMarkList.length;
            for (int i2 = 0; i2 < numMarks; i2++) {
                GlobalUtils.switchCanvasNightMode(canvas, 0, getContext());
                // Clamping writes back into mMarkList, so a mark beyond the wave end stays pinned
                // to it on later frames.
                if (mMarkList[i2] > maxPos()) {
                    mMarkList[i2] = maxPos();
                }
                canvas.drawLine(mMarkList[i2] + mStartPos - mStart, mTimeTextLayoutHeight,
                        mMarkList[i2] + mStartPos - mStart, mMeasuredHeight - areaHeightPaddingV, mMarkPaint);
                canvas.drawBitmap(mAddMark, mMarkList[i2] + mStartPos - mStart, mTimeTextLayoutHeight, mPointPaint);
            }
        }

        // System theming draws a plain colored line at the center; otherwise the center line
        // bitmap, if loaded, is centered on halfMeasuredWidth.
        if (ThemeColorUtils.shouldApplySystemColor(mContext)) {
            mPlaybackLinePaint.setColor(ThemeColorUtils.refreshSystemColor(mContext));
            mPlaybackLinePaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.palyback_line_width_x50));
            canvas.drawLine(mMeasuredWidth / 2, mTimeTextLayoutHeight, mMeasuredWidth / 2, mPlayLintBottom, mPlaybackLinePaint);
        } else {
            if (centerLineBitmap != null) {
                canvas.drawBitmap(centerLineBitmap, halfMeasuredWidth - halfCenterLineBitmapWidth, mTimeTextLayoutHeight - areaHeightPaddingV, mPlaybackLinePaint);
            }
        }
        // Drawn last, so the unsupported-waveform text lies over everything else in the middle of
        // the wave area.
        if (!supportWave) {
            canvas.drawText(getResources().getString(R.string.not_support_display_waveform), halfMeasuredWidth, mTimeTextLayoutHeight + (areaHeight / 2f), mTextPaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        backgroundRect.right = mMeasuredWidth;
        backgroundRect.top = (int) mTimeTextLayoutHeight;
        backgroundRect.bottom = mMeasuredHeight - areaHeightPaddingV;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Keeps a scrolling parent from taking over the drag.
        getParent().requestDisallowInterceptTouchEvent(true);
        // Every event goes to the gesture detector first, so flings are detected alongside the
        // drag callbacks below.
        mGestureDetector.onTouchEvent(event);

        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:

                // touchEvent's 0 becomes SLIDE_TOUCH_EVENT (1), so a drag always carries a nonzero
                // target; 2 and 3 pass through unchanged.
                mTouchEvent = touchEvent(event.getX());
                if (mTouchEvent != 2) {
                    if (mTouchEvent != 3) {
                        this.mTouchEvent = 1;
                    } else {
                        this.mTouchEvent = 3;
                    }
                } else {
                    this.mTouchEvent = 2;
                }
                mListener.waveformTouchStart(mTouchEvent, event.getX());
                break;

            case MotionEvent.ACTION_MOVE:
                // Moves reuse the target fixed on ACTION_DOWN, even after the finger leaves the
                // border.
                mListener.waveformTouchMove(mTouchEvent, event.getX());
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Reset so the next gesture starts fresh; a cancel ends the drag like a normal
                // release.
                mTouchEvent = 0;
                mListener.waveformTouchEnd();
                break;
            default:
                break;
        }
        // Always consumed, so the view receives the whole gesture.
        return true;
    }

    @Override
    protected Paint selectWaveformPaint(int x, int height) {
        // A column is highlighted when x + height falls in [mSelectionStart, mSelectionEnd); with
        // equal bounds nothing is highlighted.
        if ((x + height >= mSelectionStart) && ((x + height) < mSelectionEnd)) {
            return mSelectedLinePaint;
        }
        return mUnselectedLinePaint;
    }

    public void setListener(WaveformTouchListener listener) {
        mListener = listener;
    }

    /**
     * Null or empty clears the marks. Otherwise each time in milliseconds is cast to int and
     * converted to wave pixels, and invalidate redraws with the new marks.
     */
    public void setMarkList(List<Long> videoList) {
        if (videoList == null || videoList.isEmpty()) {
            mMarkList = null;
            mHasMarks = false;
        } else {
            int numMarks = videoList.size();
            mMarkList = new int[numMarks];
            try {
                for (int i = 0; i < numMarks; i++) {
                    long markTime = videoList.get(i);
                    mMarkList[i] = millisecsToPixels((int) markTime);
                    RecorderLog.debugTagged(TAG, "<setMarkList> mMarkList[" + i + "]: " + mMarkList[i]);
                }
            } catch (Exception e) {
                RecorderLog.debugTagged(TAG, "<setMarkList> exception");
            }
            mHasMarks = true;
        }
        invalidate();
    }

    /**
     * Values are in wave pixels. There is no invalidate here, so the new values show only on the
     * next redraw the caller triggers.
     */
    public void setParameters(int start, int end, int offset) {
        mSelectionStart = start;
        mSelectionEnd = end;
        mOffset = offset;
    }

    public void setSupportWave(boolean isSupport) {
        supportWave = isSupport;
    }

    /**
     * New wave data drops any existing marks, so setMarkList must be called after it to show them;
     * it does not invalidate.
     */
    public void setWaveData(AtomicIntegerArray atomicIntegerArray) {
        mHasMarks = false;
        mAtomicIntegerArray = atomicIntegerArray;
        maxGain = 3600;
        mMarkList = null;
    }
}
