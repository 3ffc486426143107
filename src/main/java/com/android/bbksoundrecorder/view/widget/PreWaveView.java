/*
 * Draws an audio waveform for trimming: a selected band with a handle at each edge, vertical gain
 * bars, a rounded play line, and thin lines along the top and bottom of the band. setWaveData
 * supplies the gain samples, adjustMaxPos supplies the recording length in pixels, and
 * setParameters supplies start, end and play fractions. onDraw turns those fractions into pixel
 * positions against the drawn length, which is the smaller of that length and the wave area width.
 * Touches are sorted by touchEvent into a mode, then reported as start, move, stop and seek
 * callbacks to a WaveViewListener, which must be set before any touch arrives. Paint colours and
 * handle bitmaps come from updateMaterialColor, according to the theme and night mode.
 */
package com.android.bbksoundrecorder.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.ViewCompat;

import com.android.bbksoundrecorder.AppFeature;
import com.android.bbksoundrecorder.R;
import com.torviria.core.utils.VThemeIconUtils;
import com.vivo.aiaudiokit.callback.MyCustomViewTouchTalkback;
import com.vivo.recordbase.core.utils.MaterialYouUtils;
import com.vivo.recordbase.core.utils.AppIconUtils;
import com.vivo.recordbase.core.utils.DeviceUtils3;
import com.vivo.recordbase.core.utils.GlobalUtils;
import com.vivo.recordbase.core.utils.FeatureUtils;
import logging.Logger;

import java.util.concurrent.atomic.AtomicIntegerArray;

import app.ui.ThemeColorUtils;
import app.ui.DrawableUtils;

public class PreWaveView extends View {
    private final static String TAG = "SR/PreWaveView";
    /**
     * Rounded rectangle behind the whole wave area, inset vertically by the padding line height;
     * created by the first onSizeChanged and reset on every later size change.
     */
    private RectF backArea;
    /**
     * Divisor that turns a raw gain into a bar height fraction; setWaveData resets it to 3600, so
     * setMaxGain only takes effect if called after it.
     */
    private int maxGain;
    private AtomicIntegerArray mAtomicIntegerArray;

    private Paint mPlaybackLinePaint;
    private Paint mMarkerPaint;
    private final RectF mCenterLineRect;

    private Paint mUnSelectedBkgndLinePaint;
    private Paint mUnselectedLinePaint;

    private Paint mSelectedBkgndLinePaint;

    private Paint mSelectedLinePaint;
    private boolean isMove;
    private MyCustomViewTouchTalkback myCustomViewTouchTalkback;
    private long mClickDownTime;
    /**
     * Recording length in pixels; when it exceeds mWaveWidth, onDraw and drawWaveLine squeeze the
     * samples to fit the width.
     */
    private int mMaxPos;

    private Bitmap mRightSelector;
    private Bitmap mLeftSelector;

    private final int mHandleWidth;
    private final int mCenterLineMargin;
    private final int mCenterLineWidth;
    private final int mPaddingLinesHeight;
    /**
     * Play line x relative to the wave area; onDraw recomputes it from mOffsetScale on every draw,
     * so a value from setPlayback lasts only until the next draw.
     */
    private float mPlayLinekPos;
    private int mMeasuredHeight;
    private int mMeasuredWidth;
    private WaveViewListener mListener;
    /**
     * These three values are multiplied by the drawn length in onDraw, so they act as fractions of
     * it.
     */
    private double mStartScale;
    private double mEndScale;
    private double mOffsetScale;
    /**
     * Pixel spacing between gain bars, also used as the corner radius of the background and the
     * play line.
     */
    private int mWaveInterval;
    /**
     * Horizontal inset on both sides of the view; selection edges, play line and listener x values
     * are all measured from it.
     */
    private float mWaveAreaOffset;
    private float mWaveWidth;
    private int mOffset;
    private MyCustomViewTouchTalkback.CustomViewTouchHelper mTouchHelper;
    private Paint mPaddingLinesPaint;
    /**
     * Selection edges in pixels relative to the wave area, rewritten by onDraw from mStartScale
     * and mEndScale.
     */
    private float mSelectionStart;
    private float mSelectionEnd;
    /**
     * Current gesture mode, as listed above onTouchEvent; cleared back to 0 on every ACTION_UP.
     */
    private int mTouchEvent;
    private Paint mMarkerLinePaint;
    private Paint mSelectedAreaPaint;

    /**
     * Paints are created before updateMaterialColor because that call recolours them and also
     * creates the handle bitmaps; mHandleWidth can only be read after it, since mLeftSelector is
     * null until then.
     */
    public PreWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(false);
        // The accessibility helper becomes this view's delegate, and dispatchHoverEvent routes
        // hover events to it.
        myCustomViewTouchTalkback = new MyCustomViewTouchTalkback(this);
        mTouchHelper = myCustomViewTouchTalkback.touchHelper;
        ViewCompat.setAccessibilityDelegate(this, mTouchHelper);

        mSelectedLinePaint = new Paint();
        mSelectedLinePaint.setAntiAlias(false);
        mSelectedLinePaint.setColor(getResources().getColor(R.color.white));
        mSelectedLinePaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.recorder_waveform_stroke_width));

        mUnselectedLinePaint = new Paint();
        mUnselectedLinePaint.setAntiAlias(false);
        mUnselectedLinePaint.setColor(getResources().getColor(R.color.white));
        mUnselectedLinePaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.recorder_waveform_stroke_width));

        mSelectedAreaPaint = new Paint();
        mSelectedAreaPaint.setAntiAlias(true);
        mSelectedAreaPaint.setColor(getResources().getColor(R.color.playing_selected_area));
        mSelectedAreaPaint.setStyle(Paint.Style.STROKE);
        mSelectedAreaPaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.playing_selected_strokeWidth));

        mSelectedBkgndLinePaint = new Paint();
        mSelectedBkgndLinePaint.setAntiAlias(true);
        mSelectedBkgndLinePaint.setColor(getResources().getColor(R.color.recorder_waveform_sbg_color));

        mUnSelectedBkgndLinePaint = new Paint();
        mUnSelectedBkgndLinePaint.setAntiAlias(false);
        mUnSelectedBkgndLinePaint.setColor(getResources().getColor(R.color.recorder_waveform_bg_color));

        mPlaybackLinePaint = new Paint();
        mPlaybackLinePaint.setAntiAlias(true);
        mPlaybackLinePaint.setColor(getResources().getColor(R.color.recorder_waveform_time_color));
        mPlaybackLinePaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.play_center_line));

        mMarkerPaint = new Paint();
        mMarkerPaint.setAntiAlias(true);
        mMarkerPaint.setColor(getResources().getColor(R.color.playing_selected_area));

        mMarkerLinePaint = new Paint();
        mMarkerLinePaint.setAntiAlias(true);
        mMarkerLinePaint.setColor(getResources().getColor(R.color.playing_slider));
        mMarkerLinePaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.playing_slider_line_width));

        mPaddingLinesPaint = new Paint();
        mPaddingLinesPaint.setAntiAlias(true);
        mPaddingLinesPaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.playing_selected_padding_line));
        mPaddingLinesPaint.setColor(getResources().getColor(R.color.playing_padding_line));

        updateMaterialColor();
        mHandleWidth = mLeftSelector.getWidth();
        mCenterLineMargin = getResources().getDimensionPixelSize(R.dimen.play_center_margin);
        mCenterLineWidth = getResources().getDimensionPixelSize(R.dimen.play_center_line_width);
        mPaddingLinesHeight = getResources().getDimensionPixelSize(R.dimen.playing_selected_padding_line);
        mWaveInterval = getResources().getDimensionPixelSize(R.dimen.pre_recorder_voice_wave_paint_width);
        mWaveAreaOffset = getResources().getDimensionPixelSize(R.dimen.play_wave_offset);
        mMaxPos = mOffset = 0;//指针偏移量
        mPlayLinekPos = -1.0f; //白色指针位置
        mSelectionStart = 0f;
        mSelectionEnd = 0f;
        mCenterLineRect = new RectF();
    }

    /**
     * Reads mWaveWidth and mMeasuredHeight, so it must run after both are updated; onSizeChanged
     * calls it again at the end for that reason.
     */
    private void changeUnSelectBackArea() {
        if (backArea == null) {
            backArea = new RectF(mWaveAreaOffset, mPaddingLinesHeight, mWaveAreaOffset + mWaveWidth, mMeasuredHeight - mPaddingLinesHeight);
        } else {
            backArea.set(mWaveAreaOffset, mPaddingLinesHeight, mWaveAreaOffset + mWaveWidth, mMeasuredHeight - mPaddingLinesHeight);
        }
    }

    public MyCustomViewTouchTalkback getmyCustomViewTouchTalkback() {
        return myCustomViewTouchTalkback;
    }

    /**
     * Stretches the selection end to the full recording length; onDraw later overwrites it from
     * mEndScale.
     */
    private void computeDoublesForAllZoomLevels() {
        mSelectionEnd = (float) (mMaxPos);
    }

    /**
     * The caller supplies both y ends around the centre; only x is shifted by the wave area inset,
     * and the round cap softens the bar ends.
     */
    private void drawWaveformLine(Canvas canvas, int startX, int startY, int stopY, Paint paint) {
        int x = (int) mWaveAreaOffset + startX;
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        canvas.drawLine((float) x, (float) startY, (float) x, (float) stopY, paint);
    }

    /**
     * A BitmapDrawable hands back its own bitmap; any other drawable is rendered at its intrinsic
     * size into a new ARGB_8888 bitmap.
     */
    private Bitmap drawableToBitamp(Drawable drawable) {
        if (drawable == null) {
            return null;
        }

        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            return bitmap;
        }

        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Ratio of gain to maxGain; with a null array getGain returns -1, so the ratio is negative and
     * getZoomedInHeight raises it to 0.05.
     */
    private float getWaveHeight(int offset, AtomicIntegerArray atomicIntegerArray) {
        float waveHeight = getGain(offset, atomicIntegerArray) / ((float) this.maxGain);
        return waveHeight;
    }

    /**
     * Only every mWaveInterval-th x gets a bar: with an interval of 4, x = 8 yields a height and x
     * = 9 yields 0, so drawWaveLine skips it. Heights are clamped to the range 0.05 to 1, so
     * silence still shows a short bar.
     */
    private float getZoomedInHeight(int x, int start) {
        if (x % this.mWaveInterval != 0) {
            return 0.0f;
        }
        float height = getWaveHeight(start, this.mAtomicIntegerArray);
        if (((double) height) <= 0.05d) {
            height = 0.05f;
        }
        return height > 1.0f ? 1.0f : height;
    }

    /**
     * A column counts as selected when its x lies in the half-open range from mSelectionStart to
     * mSelectionEnd; drawWaveLine always passes an offset of 0.
     */
    private Paint selectWaveformPaint(int i, int mOffset) {
        int x = i + mOffset;
        if (x < this.mSelectionStart || x >= this.mSelectionEnd) {
            return this.mUnselectedLinePaint;
        }
        return this.mSelectedLinePaint;
    }

    public void adjustMaxPos(int maxPos) {
        Logger.d(TAG, "<finishOpeningSoundFile> adjustMaxPos:" + mMaxPos);
        this.mMaxPos = maxPos;
    }

    @Override
    public boolean dispatchHoverEvent(MotionEvent event) {
        if (this.mTouchHelper.dispatchHoverEvent(event)) {
            return true;
        }
        return super.dispatchHoverEvent(event);
    }

    /**
     * When the recording is longer than the width, scale maps bar number to sample index: with
     * mMaxPos 2000 and mWaveWidth 1000, scale is 2, so the fifth drawn bar (count 4) reads sample
     * 8. count advances only when a bar is drawn, so samples step once per bar, not once per
     * pixel.
     */
    protected void drawWaveLine(Canvas canvas, int drawLength) {
        if (mWaveInterval != 0 && drawLength > 0) {
            int measuredHeight = mMeasuredHeight;
            int centerY = measuredHeight / 2;
            int count = 0;
            int mMaxPos = this.mMaxPos;
            double scale = 1.0d;
            if (mMaxPos > mWaveWidth) {
                scale = (double) mMaxPos;
                scale /= mWaveWidth;
            }
            for (int x = 1; x < drawLength; x++) {
                float waveformHeight = getZoomedInHeight(x, (int) (count * scale));
                // The height fraction is applied to the span between the padding lines and halved,
                // because the bar extends both above and below the centre: 0.5 with a height of
                // 200 and padding of 4 gives 0.5 * 192 / 2 = 48.
                int h = (int) ((waveformHeight * ((float) (mMeasuredHeight - (mPaddingLinesHeight * 2)))) / 2.0f);
                if (h != 0) {
                    drawWaveformLine(canvas, x, centerY - h, centerY + h, selectWaveformPaint(x, 0));
                    count++;
                }
            }
        }
    }

    /**
     * An index past the end is clamped to the last sample; a null array, or a read that throws,
     * yields -1.
     */
    protected float getGain(int sampleIndex, AtomicIntegerArray atomicIntegerArray) {
        if (atomicIntegerArray == null) {
            return -1.0f;
        }
        int index = Math.min(sampleIndex, atomicIntegerArray.length() - 1);
        int gain = -1;
        try {
            gain = atomicIntegerArray.get(index);
        } catch (Exception e) {
        }
        return (float) gain;
    }

    public Bitmap getLeftSelectorBitmap() {
        return mLeftSelector;
    }

    public int getOffset() {
        return mOffset;
    }

    public Bitmap getRightSelectorBitmap() {
        return mRightSelector;
    }

    public float getTalkBackEnd() {
        return mWaveAreaOffset + mSelectionEnd;
    }

    public float getTalkBackStart() {
        return mSelectionStart;
    }

    public float getmPlayLinekPos() {
        return mPlayLinekPos;
    }

    public float getmWaveAreaOffset() {
        return mWaveAreaOffset;
    }

    public int maxPos() {
        return this.mMaxPos;
    }

    /**
     * The full measured width stands for 7000 ms, and the result is rounded up: with a width of
     * 700, 3500 ms gives 350 pixels.
     */
    public int millisecsToPixels(int millisecs) {
        return (int) Math.ceil(((double) millisecs) / 7000.0d * ((double) this.mMeasuredWidth));
    }

    /**
     * Drawing order matters for overlap: background, selected band, bars, handles, play line, then
     * the top and bottom lines, each later layer painting over the earlier ones.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The drawn length is the recording length capped at the wave width: mMaxPos 500 with a
        // width of 1000 gives 500, so a start fraction of 0.2 puts the start edge at 100.
        int drawLength = this.mMaxPos;
        if (((float) drawLength) > this.mWaveWidth) {
            drawLength = (int) this.mWaveWidth;
        }
        double d = (double) drawLength;
        this.mSelectionStart = (float) (this.mStartScale * d);
        this.mSelectionEnd = (float) (d * this.mEndScale);
        // The line width is subtracted so that a fraction of 1 keeps the line inside: with a drawn
        // length of 500 and a line width of 4, it sits at 496.
        this.mPlayLinekPos = (float) (this.mOffsetScale * (drawLength - this.mCenterLineWidth));
        canvas.drawRoundRect(backArea, mWaveInterval, mWaveInterval, mUnSelectedBkgndLinePaint);
        canvas.drawRect(mWaveAreaOffset + mSelectionStart, 0, mWaveAreaOffset + mSelectionEnd, mMeasuredHeight, mSelectedBkgndLinePaint);
        drawWaveLine(canvas, drawLength);
        // The left handle is drawn entirely to the left of the start edge and the right handle to
        // the right of the end edge, so neither covers the selected bars.
        canvas.drawBitmap(mLeftSelector, mSelectionStart + mWaveAreaOffset - mHandleWidth, 0, mMarkerLinePaint);
        canvas.drawBitmap(mRightSelector, mSelectionEnd + mWaveAreaOffset, 0, mMarkerLinePaint);
        mCenterLineRect.set(mPlayLinekPos + mWaveAreaOffset, mPaddingLinesHeight + mCenterLineMargin, mPlayLinekPos + mWaveAreaOffset + mCenterLineWidth, mMeasuredHeight - mPaddingLinesHeight - mCenterLineMargin);
        canvas.drawRoundRect(mCenterLineRect, mWaveInterval, mWaveInterval, mPlaybackLinePaint);

        //top、bottom
        float baseLine = mPaddingLinesHeight / 2.0f;
        // Each line runs across only the selected band and is centred in the padding strip at the
        // top or bottom edge.
        canvas.drawLine(mSelectionStart + mWaveAreaOffset, baseLine, mSelectionEnd + mWaveAreaOffset, baseLine, mPaddingLinesPaint);
        canvas.drawLine(mSelectionStart + mWaveAreaOffset, mMeasuredHeight - baseLine, mSelectionEnd + mWaveAreaOffset, mMeasuredHeight - baseLine, mPaddingLinesPaint);
    }

    /**
     * Height and width are tracked separately; a height change also recolours the view and
     * invalidates it.
     */
    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        boolean refresh = false;
        if (height != mMeasuredHeight) {
            // Takes the height from getMeasuredHeight rather than from the height argument.
            mMeasuredHeight = getMeasuredHeight();
            changeUnSelectBackArea();
            refreshMaterialColor();
            refresh = true;
        }
        if (width != mMeasuredWidth) {
            mMeasuredWidth = width;
            // The wave area is the width minus the inset on both sides: a width of 1080 with an
            // inset of 40 gives 1000.
            mWaveWidth = width - (mWaveAreaOffset * 2);
            refresh = true;
        }
        if (refresh) {
            changeUnSelectBackArea();
        }
    }

    // Touch modes: 0 none, 1 play line / inside selection, 2 start handle, 3 end handle,
    // 4 left of the selection, 5 right of the selection.
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true below keeps the move and up events coming to this view for the whole
        // gesture.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isMove = false;
                float x = event.getX();
                mTouchEvent = touchEvent(x);
                switch (mTouchEvent) {
                    case 1:
                        mTouchEvent = 1;
                        break;
                    case 2:
                        mTouchEvent = 2;
                        // Down time is recorded for the handle modes and the fallback, so
                        // ACTION_UP can tell a quick tap from a long press.
                        mClickDownTime = System.currentTimeMillis();
                        break;
                    case 3:
                        mTouchEvent = 3;
                        mClickDownTime = System.currentTimeMillis();
                        break;
                    case 4:
                        mTouchEvent = 4;
                        break;
                    case 5:
                        mTouchEvent = 5;
                        break;
                    default:
                        // Fallback: a touch within one handle width outside the selection still
                        // counts as mode 1. With a start of 100, an inset of 40 and a handle width
                        // of 20, x = 125 gives -15 + 20 = 5, which is not below 0, so mode 1.
                        float newSelectionLeft = x - mSelectionStart - mWaveAreaOffset;
                        float newSelectionRight = mSelectionEnd + mWaveAreaOffset - x;
                        if (newSelectionLeft + mHandleWidth < 0 || newSelectionRight + mHandleWidth < 0) {
                            mTouchEvent = 0;
                        } else {
                            mTouchEvent = 1;
                        }
                        mClickDownTime = System.currentTimeMillis();
                        break;
                }
                // Receives the raw view x, whereas move and seek receive x relative to the wave
                // area.
                mListener.startTracking(mTouchEvent, x);
                break;
            case MotionEvent.ACTION_MOVE:
                isMove = true;
                float pixels = event.getX() - mWaveAreaOffset;
                mListener.moveTracking(mTouchEvent, pixels);
                break;
            case MotionEvent.ACTION_UP:
                float newSelectionLeft = event.getX() - mSelectionStart - mWaveAreaOffset;
                float newSelectionRight = mSelectionEnd + mWaveAreaOffset - event.getX();
                // The touch is treated as a drag or long press if it moved, if it lifts farther
                // than a handle width outside the selection, or if more than 500 ms have passed
                // since mClickDownTime.
                if (isMove || newSelectionLeft + mHandleWidth < 0 || newSelectionRight + mHandleWidth < 0 ||
                        System.currentTimeMillis() - mClickDownTime > 500) {
                    mListener.stopTracking();
                    // Lifting in these cases after touching left or right of the selection jumps
                    // to the start (0) or the end (mWaveWidth) of the wave area.
                    if (mTouchEvent == 4) {
                        mListener.seekTo(0f);
                    } else if (mTouchEvent == 5) {
                        mListener.seekTo(mWaveWidth);
                    }
                } else {
                    // A quick tap within the selection seeks to the tap position, and closes
                    // tracking first only if a mode was active.
                    if (mTouchEvent != 0) {
                        mListener.stopTracking();
                    }
                    float pixels2 = event.getX() - mWaveAreaOffset;
                    mListener.seekTo(pixels2);
                }
                mTouchEvent = 0;
                // The accessibility item under the lift point, if any, is toggled.
                int hoveredItem = myCustomViewTouchTalkback.indexAt(event.getX(), event.getY());
                if (hoveredItem >= 0) {
                    myCustomViewTouchTalkback.toggleChecked(hoveredItem);
                    break;
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * The divisor matches onDraw's drawn length, capped at mWaveWidth, so this reverses its
     * fraction-to-pixel step: mMaxPos 500 and 100 pixels give 0.2.
     */
    public double pixelsToScale(float pixels) {
        return this.mMaxPos > mWaveWidth ? ((double) pixels) * 1.0d / mWaveWidth
                : ((double) pixels) * 1.0d / this.mMaxPos;
    }

    public void refreshMaterialColor() {
        updateMaterialColor();
        invalidate();
    }

    /**
     * Seconds are converted to milliseconds against the same 7000 ms width, but truncated rather
     * than rounded up: 1 s at a width of 700 gives 100.
     */
    public int secondsToPixels(double seconds) {
        return (int) (seconds / 7000.0d * this.mMeasuredWidth * 1000.0d);
    }

    public void setListener(WaveViewListener waveViewListener) {
        this.mListener = waveViewListener;
    }

    public void setMaxGain(int maxGain) {
        this.maxGain = maxGain;
    }

    /**
     * Only stores the fractions; they take effect at the next onDraw, so the caller has to trigger
     * a redraw.
     */
    public void setParameters(double start, double end, double currentPos) {
        mStartScale = start;
        mEndScale = end;
        mOffsetScale = currentPos;
    }

    /**
     * onDraw recomputes the play line from mOffsetScale, replacing this value.
     */
    public void setPlayback(int playLinePos) {
        this.mPlayLinekPos = playLinePos;
    }

    /**
     * Also resets maxGain and stretches the selection end to mMaxPos, so adjustMaxPos should come
     * first if that end is to match.
     */
    public void setWaveData(AtomicIntegerArray atomicIntegerArray) {
        this.mAtomicIntegerArray = atomicIntegerArray;
        this.maxGain = 3600;
        computeDoublesForAllZoomLevels();
    }

    /**
     * Returns a mode for a raw x. When the recording is shorter than one second of pixels, only
     * the play line (within 30 px) can be grabbed. Otherwise the handles are checked first, so
     * they win where they overlap the play line. The start zone runs from 90 px left of the edge
     * to 30 px right of it, so for a start of 100 any x from 10 to 130 gives 2.
     */
    private int touchEvent(float x) {
        x -= mWaveAreaOffset;
        if (maxPos() < secondsToPixels(1.0d)) {
            if (Math.abs(x - mPlayLinekPos) <= 30f) {
                return 1;
            }
            return 0;
        }
        if (x - mSelectionStart <= 30 && (mSelectionStart - x <= 90)) {
            return 2;
        } else if (x - mSelectionEnd <= 72 && (mSelectionEnd - x <= 30)) {
            return 3;
        } else if (Math.abs(x - mPlayLinekPos) <= 30) {
            return 1;
        } else if (x < mSelectionStart - 10f) {
            return 4;
        } else if (x > mSelectionEnd + 10f) {
            return 5;
        } else {
            return 0;
        }
    }

    /**
     * There are three paths. The Material You path, used when following the system colour on a
     * non-white background, tints paints and the handle from system colours and leaves
     * mSelectedBkgndLinePaint unchanged. The OS14 system-colour path uses the yellow handle with
     * system accent lines. The default path uses the plain handle and resource colours. Each of
     * the latter two also applies a night or day variant.
     */
    private void updateMaterialColor() {
        if (VThemeIconUtils.getFollowSystemColor() && MaterialYouUtils.isMaterialYouOverlayEnabled(mContext) && ThemeColorUtils.getBackgroundColor(mContext) != Color.WHITE) {
            mPlaybackLinePaint.setColor(ThemeColorUtils.refreshSystemColor(AppFeature.getInstance()));
            mSelectedLinePaint.setColor(ThemeColorUtils.getSecondaryColor(AppFeature.getInstance()));
            mUnselectedLinePaint.setColor(ThemeColorUtils.getSecondaryColor(AppFeature.getInstance()));
            mUnSelectedBkgndLinePaint.setColor(ThemeColorUtils.getSurfaceColor());
            mPaddingLinesPaint.setColor(ThemeColorUtils.refreshSystemColor(AppFeature.getInstance()));
            // Both handles share the same tinted bitmap
            mRightSelector = mLeftSelector = AppIconUtils.drawableToBitmap((LayerDrawable) DrawableUtils.getTwoToneDrawable(mContext, R.drawable.handle_left_yellow, ThemeColorUtils
                    .refreshSystemColor(mContext), Color.WHITE));
        } else {
            if (GlobalUtils.isNightMode(AppFeature.getInstance())) {
                mSelectedLinePaint.setColor(getResources().getColor(R.color.white_night));
                mUnselectedLinePaint.setColor(getResources().getColor(R.color.recorder_waveform_color_night));
                mUnSelectedBkgndLinePaint.setColor(getResources().getColor(R.color.recorder_waveform_bg_color_night));
            } else {
                mSelectedLinePaint.setColor(getResources().getColor(R.color.white));
                mUnselectedLinePaint.setColor(getResources().getColor(R.color.white));
                mUnSelectedBkgndLinePaint.setColor(getResources().getColor(R.color.recorder_waveform_bg_color));
            }
            if (FeatureUtils.isAtLeast14() && VThemeIconUtils.isSystemColorModeEnable()) {
                // The same drawable is decoded separately for each handle; the right handle reuses
                // the left-facing image.
                mLeftSelector = this.drawableToBitamp(this.getResources().getDrawable(R.drawable.handle_left_yellow));
                mRightSelector = this.drawableToBitamp(this.getResources().getDrawable(R.drawable.handle_left_yellow));
                if (GlobalUtils.isNightMode(AppFeature.getInstance())) {
                    mSelectedBkgndLinePaint.setColor(getResources().getColor(R.color.playing_selected_bg_os14_night));
                } else {
                    mSelectedBkgndLinePaint.setColor(getResources().getColor(R.color.playing_selected_bg_os14));
                }
                mPaddingLinesPaint.setColor(ThemeColorUtils.refreshSystemColor(AppFeature.getInstance()));
                mPlaybackLinePaint.setColor(ThemeColorUtils.refreshSystemColor(AppFeature.getInstance()));
            } else {
                mLeftSelector = this.drawableToBitamp(this.getResources().getDrawable(R.drawable.handle_left));
                mRightSelector = this.drawableToBitamp(this.getResources().getDrawable(R.drawable.handle_left));
                if (GlobalUtils.isNightMode(AppFeature.getInstance())) {
                    mSelectedBkgndLinePaint.setColor(getResources().getColor(R.color.playing_selected_bg_night));
                } else {
                    mSelectedBkgndLinePaint.setColor(getResources().getColor(R.color.playing_selected_bg));
                }
                mPaddingLinesPaint.setColor(getResources().getColor(R.color.playing_padding_line_color));
            }
        }
    }

    /**
     * seekTo and moveTracking receive x relative to the wave area, where 0 and mWaveWidth are its
     * edges; the touchEvent argument is the mode from onTouchEvent.
     */
    public interface WaveViewListener {
        void seekTo(float x);

        void stopTracking();

        void moveTracking(int touchEvent, float x);

        void startTracking(int touchEvent, float x);
    }

    /**
     * Resets only the four waveform and background paints, with a day palette that differs from
     * the one in updateMaterialColor. The handles and line colours are left as they are, and the
     * view then redraws.
     */
    public void updateNightResource() {
        if (GlobalUtils.isNightMode(AppFeature.getInstance())) {
            mSelectedLinePaint.setColor(getResources().getColor(R.color.white_night));
            mUnselectedLinePaint.setColor(getResources().getColor(R.color.recorder_waveform_color_night));
            mUnSelectedBkgndLinePaint.setColor(getResources().getColor(R.color.recorder_waveform_bg_color_night));
            mSelectedBkgndLinePaint.setColor(getResources().getColor(R.color.playing_selected_bg_night));
        } else {
            mSelectedLinePaint.setColor(getResources().getColor(R.color.white_py));
            mUnselectedLinePaint.setColor(getResources().getColor(R.color.playing_unselected_wave_color));
            mUnSelectedBkgndLinePaint.setColor(getResources().getColor(R.color.recorder_waveform_bg_color));
            mSelectedBkgndLinePaint.setColor(getResources().getColor(R.color.recorder_waveform_sbg_color));
        }
        invalidate();
    }
}
