/*
 * Renders a recording's frame gains as a scrolling column waveform with the playhead fixed at the
 * view's centre, a seconds time scale below it, a shaded selection band with border handles, and
 * mark flags. setSoundFile loads the gains and calibrates the gain range and zoom factor,
 * setParameters supplies the selection and playhead offset in pixels, and each onDraw calls
 * measureParam to map wave pixels onto screen columns before drawing. While recording,
 * initRecordWave switches to live mode and setRecordGain writes each new level into the shared
 * mFrameGains array, wrapping into a new pass once the offset runs past the wave length. Touches
 * are sorted into start-border, end-border or slide events and forwarded to the WaveListener,
 * which must be set before any touch arrives; touch handling leaves the selection itself
 * unchanged.
 */
package com.android.bbksoundrecorder.view.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.ViewCompat;

import com.android.bbksoundrecorder.AppFeature;
import com.android.bbksoundrecorder.R;

import java.lang.reflect.Method;
import java.util.List;

import app.config.AppConfig;
import app.ui.DrawableUtils;
import logging.Logger;
import sound.SoundFile;

/**
 * WaveView is an Android view that displays a visual representation
 * of an audio waveform.  It reads the frame gains from a sound file
 * and draws them together with a time scale, the selection borders
 * and the marks.
 * <p>
 * Touch interactions are not handled here directly; they are reported
 * to a listener, and the class that embeds this view should change
 * the waveform's selection based on that feedback.
 */

public class WaveView extends View {
    /**
     * Callbacks through which the embedding code learns about touches, flings and completed draws;
     * the event argument is 1 for a slide, 2 for the start border and 3 for the end border.
     */
    public interface WaveListener {
        void waveformTouchStart(int event,float x);
        void waveformTouchEnd();
        void waveformFling(float velocityX);
        void waveformTouchMove(int event,float x);
        void onDrawn();
    }
    public static final int SLIDE_TOUCH_EVENT = 1;
    private static final String TAG = "SR/FullWaveView";

    private Paint mUnselectedLinePaint;
    private Paint mSelectedLinePaint;
    private Paint mUnSelectedBkgndLinePaint;
    private Paint mSelectedBkgndLinePaintIQOO;
    private Paint mUnSelectedBkgndLinePaintIQOO;
    private Paint mSelectedBkgndLinePaint;
    private Paint mBottomPointPaintIQOO;
    private Paint mGridPaint;
    private Paint mGridPaintIQOO;
    private Paint mBorderLinePaint;
    private NinePatch mLeftSelectorNinePatch;
    private NinePatch mRightSelectorNinePatch;
    private Paint mPlaybackLinePaintIQOO;
    private Paint mPlaybackLinePaint;
    private Paint mMarkPaint;
    private Paint mPointPaint;
    private Paint mPointPaintIQOO;
    private Paint mTimeLinePaint;
    private Paint mTimeLinePaintIQOO;
    private Paint mTimecodePaint;
    private Paint mTimecodePaintIQOO;
    private SoundFile mSoundFile;
    private int mNumFrames;
    private int mSampleRate;
    private int mSamplesPerFrame;
    /**
     * Playhead position in wave pixels; onDraw keeps this point under the view's horizontal
     * centre.
     */
    private int mOffset;
    private int mSelectionStart;
    private int mSelectionEnd;
    /**
     * First wave pixel shown on screen, recomputed by measureParam from mOffset on each draw.
     */
    private int mStart;
    private int mRecordStart;
    private int mStartOffset;//起始位置
    /**
     * Screen x at which wave pixel mStart is drawn; greater than zero only while the playhead is
     * less than half a width from the wave start.
     */
    private int mStartPos;
    /**
     * Number of screen columns the wave loop in onDraw walks; measureParam sets it according to
     * recording and loop state.
     */
    private int mWaveWidth;
    private int halfMeasuredWidth;
    /**
     * Total wave length in pixels, three pixels per frame after computeDoublesForAllZoomLevels;
     * also the length of one pass in loop recording.
     */
    private int mLenByZoomLevel;
    private WaveListener mListener;
    private GestureDetector mGestureDetector;
    /**
     * Kind of the current gesture as reported to the listener: 0 after a cancel, 1 for a slide, 2
     * and 3 for the start and end borders.
     */
    private int mTouchEvent;
    private int mStartBorder;
    private int mEndBorder;
    private boolean mInitialized;
    private boolean mIsRecording;// 是否在录音的过程中
    private boolean mIsLessHalf; // when duration less than half screen width
    private boolean mIsPlaying;
    /**
     * Gain per frame, filled from the sound file and later grown by adjustMaxPos and
     * initRecordWave or overwritten by setRecordGain; a value of -1 marks padding that draws as a
     * minimum-height stroke.
     */
    private int[] mFrameGains;
    /**
     * maxGain, minGain and range are the calibrated bounds set by computeDoublesForAllZoomLevels;
     * getHeight maps minGain to 0 and maxGain to 1.
     */
    private float maxGain;
    private float minGain;
    private float range;
    private float scaleFactor;
    private boolean mIsNightMode;
    private int[] mNewWave = null;

    private Bitmap mAddMark;
    private int mMarkHeight;
    private boolean mHasMarks;
    private int[] mMarkList = null;

    private static final int MAX_FILE_SIZE = 50 * 1024 * 1024; // upper bound for the wave length
    private int mLoopnum = 0;                                  // count of loop recordering
    private int mLoopStart = 0;                                // offset pos of a loop

    private float mZoomFactorByZoomLevel;
    private int mZoomLevel;

    private float lastratio = 0f;

    public MyCustomViewTouchTalkback getmyCustomViewTouchTalkback() {
        return myCustomViewTouchTalkback;
    }

    private MyCustomViewTouchTalkback myCustomViewTouchTalkback;
    private MyCustomViewTouchTalkback.CustomViewTouchHelper mTouchHelper;

    private int mWaveInterval;
    private float mWaveTop;
    private float mWaveHeight;
    private float mPlayLineTop;
    private float mPlayLintBottom;

    private float mPointDia;

    // 下面是横线与字符间隔所设高度
    private float mTimeLongHeight;
    private float mTimeShortHeight;
    private float mTimeTextTop;
    private float mTimeTextDescent;

    private Rect mleftSelectorRect;
    private Rect mrightSelectorRect;

    /**
     * Builds every paint, decodes the mark bitmap and the two nine-patch handles, reads the fixed
     * dimensions, and leaves the view empty until setSoundFile is called.
     */
    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setFocusable(false);

        // The accessibility helper is installed as the delegate so that dispatchHoverEvent and the
        // click on ACTION_UP can reach its virtual views.
        myCustomViewTouchTalkback = new MyCustomViewTouchTalkback(this);
        mTouchHelper = myCustomViewTouchTalkback.customViewTouchHelper;
        ViewCompat.setAccessibilityDelegate(this, mTouchHelper);


        Resources res = getResources();
        context.getAssets();

        mBottomPointPaintIQOO = new Paint();
        mBottomPointPaintIQOO.setAntiAlias(true);
        mBottomPointPaintIQOO.setColor(getResources().getColor(R.color.trackView_wave_iqoo));
        mBottomPointPaintIQOO.setStrokeWidth(res.getDimensionPixelSize(R.dimen.line_width));

        mGridPaint = new Paint();
        mGridPaint.setAntiAlias(false);
        mGridPaint.setColor(res.getColor(R.color.centre_line));
        mGridPaint.setStrokeWidth(res.getDimensionPixelSize(R.dimen.line_width));

        mGridPaintIQOO = new Paint();
        mGridPaintIQOO.setAntiAlias(false);
        mGridPaintIQOO.setColor(res.getColor(R.color.card_iqoo));
        mGridPaintIQOO.setStrokeWidth(res.getDimensionPixelSize(R.dimen.line_width));

        mSelectedLinePaint = new Paint();
        mSelectedLinePaint.setAntiAlias(false);
        mSelectedLinePaint.setColor(res.getColor(R.color.select_wave_line_x50));
        mSelectedLinePaint.setStrokeWidth(res.getDimensionPixelSize(R.dimen.line_width_x50));

        mPointPaint = new Paint();
        mPointPaint.setAntiAlias(true);
        mPointPaint.setColor(res.getColor(R.color.point_color_detail));
        mPointPaint.setStrokeWidth(res.getDimensionPixelSize(R.dimen.line_width));

        mPointPaintIQOO = new Paint();
        mPointPaintIQOO.setAntiAlias(true);
        mPointPaintIQOO.setColor(res.getColor(R.color.trackView_wave_iqoo));
        mPointPaintIQOO.setStrokeWidth(res.getDimensionPixelSize(R.dimen.line_width));

        mMarkPaint = new Paint();
        mMarkPaint.setAntiAlias(true);
        mMarkPaint.setColor(res.getColor(R.color.mark_line_color));
        mMarkPaint.setStrokeWidth(res.getDimensionPixelSize(R.dimen.line_width));

        mUnselectedLinePaint = new Paint();
        mUnselectedLinePaint.setAntiAlias(false);
        mUnselectedLinePaint.setColor(res.getColor(R.color.record_wave_x50_app));
        mUnselectedLinePaint.setStrokeWidth(res.getDimensionPixelSize(R.dimen.line_width_x50));

        mSelectedBkgndLinePaint = new Paint();
        mSelectedBkgndLinePaint.setAntiAlias(false);
        mSelectedBkgndLinePaint.setColor(res.getColor(R.color.edit_select_background));
        mSelectedBkgndLinePaint.setStrokeWidth(res.getDimensionPixelSize(R.dimen.line_width));

        mUnSelectedBkgndLinePaint = new Paint();
        mUnSelectedBkgndLinePaint.setAntiAlias(false);
        mUnSelectedBkgndLinePaint.setColor(res.getColor(R.color.full_wave_unselect_background));
        mUnSelectedBkgndLinePaint.setStrokeWidth(res.getDimensionPixelSize(R.dimen.line_width));

        mSelectedBkgndLinePaintIQOO = new Paint();
        mSelectedBkgndLinePaintIQOO.setAntiAlias(false);
        mSelectedBkgndLinePaintIQOO.setColor(res.getColor(R.color.text_color_iqoo_unselect_background));
        mSelectedBkgndLinePaintIQOO.setStrokeWidth(res.getDimensionPixelSize(R.dimen.line_width));

        mUnSelectedBkgndLinePaintIQOO = new Paint();
        mUnSelectedBkgndLinePaintIQOO.setAntiAlias(false);
        mUnSelectedBkgndLinePaintIQOO.setColor(res.getColor(R.color.mainstream_iqoo));
        mUnSelectedBkgndLinePaintIQOO.setStrokeWidth(res.getDimensionPixelSize(R.dimen.line_width));

        mBorderLinePaint = new Paint();
        mBorderLinePaint.setAntiAlias(true);
        mBorderLinePaint.setStrokeWidth(res.getDimensionPixelSize(R.dimen.line_width));
        mBorderLinePaint.setColor(res.getColor(R.color.edit_border_line));

        mPlaybackLinePaintIQOO = new Paint();
        mPlaybackLinePaintIQOO.setAntiAlias(false);
        mPlaybackLinePaintIQOO.setColor(res.getColor(R.color.trackView_wave_iqoo));
        mPlaybackLinePaintIQOO.setStrokeWidth(res.getDimensionPixelSize(R.dimen.line_width));

        mTimeLinePaint = new Paint();
        mTimeLinePaint.setAntiAlias(true);
        mTimeLinePaint.setColor(res.getColor(R.color.full_wave_time_line));
        mTimeLinePaint.setStrokeWidth(res.getDimensionPixelSize(R.dimen.line_width));

        mTimeLinePaintIQOO = new Paint();
        mTimeLinePaintIQOO.setAntiAlias(true);
        mTimeLinePaintIQOO.setColor(res.getColor(R.color.text_color_iqoo));
        mTimeLinePaintIQOO.setStrokeWidth(res.getDimensionPixelSize(R.dimen.line_width));

        mTimecodePaint = new Paint();
        mTimecodePaint.setTextSize(res.getDimensionPixelSize(R.dimen.time_text_size_iqoo));
        mTimecodePaint.setAntiAlias(true);
        mTimecodePaint.setColor(res.getColor(R.color.trackview_time,null));

        mTimecodePaintIQOO = new Paint();
        mTimecodePaintIQOO.setTextSize(res.getDimensionPixelSize(R.dimen.time_text_size_iqoo));
        mTimecodePaintIQOO.setAntiAlias(true);
        mTimecodePaintIQOO.setColor(res.getColor(R.color.text_color_iqoo,null));

        // A system setting equal to 1 selects night colours for the two wave paints; the default
        // of -2 used when the setting is missing keeps day colours.
        int nightMode = Settings.System.getInt(context.getContentResolver(), "vivo_nightmode_used", -2);
        mIsNightMode = (nightMode == 1);

        if(mIsNightMode) {
            mSelectedLinePaint.setColor(res.getColor(R.color.select_wave_line_x50_night));
            mUnselectedLinePaint.setColor(res.getColor(R.color.detail_wave_line_night));
        }

        // Only flings are handled; SimpleOnGestureListener returns false for every other gesture,
        // so onTouchEvent goes on to its own switch in those cases.
        mGestureDetector = new GestureDetector(
                context,
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                        // mListener is called without a null check, so a listener must be set
                        // before a fling can occur.
                        mListener.waveformFling(vx);
                        return true;
                    }
                }

        );

        Drawable waveMarkDrawable = getResources().getDrawable(R.drawable.wave_mark);
        // The intrinsic height is used in onDraw to place the mark bitmap so that its bottom sits
        // on the play line bottom.
        mMarkHeight = waveMarkDrawable.getIntrinsicHeight();
        waveMarkDrawable = getResources().getDrawable(R.drawable.wave_mark);
        mAddMark = DrawableUtils.drawableToBitmap(waveMarkDrawable);
        mWaveInterval = getResources().getDimensionPixelSize(R.dimen.wave_interval_offset);
        mWaveTop = getResources().getDimensionPixelSize(R.dimen.full_wave_top_offset);
        mPlayLineTop = getResources().getDimensionPixelSize(R.dimen.play_line_top_offset);
        mPointDia = getResources().getDimensionPixelSize(R.dimen.trackview_markPoint_width);

        mTimeLongHeight = getResources().getDimensionPixelSize(R.dimen.time_scale_long_line_height);
        mTimeShortHeight = getResources().getDimensionPixelSize(R.dimen.time_scale_short_line_height);
        mTimeTextDescent = getResources().getDimensionPixelSize(R.dimen.waveview_time_text_height);

        Logger.debug(TAG,  "<onMeasure> WaveView");

        mSoundFile = null;
        mLenByZoomLevel = 0;
        mNumFrames = 0;
        mOffset = 0;
        mSelectionStart = 0;
        mSelectionEnd = 0;
        mInitialized = false;
        mHasMarks = false;
        mIsLessHalf = false;
        mTouchEvent = 0;
        LinearGradient mLinearGradient = new LinearGradient(0, 0, 0,
                mPlayLintBottom, new int[] {
                res.getColor(R.color.playback_line_gradient_start),
                res.getColor(R.color.playback_line_gradient_center),
                res.getColor(R.color.playback_line_gradient_end) }, new float[] {
                0, 0.5f, 1 }, Shader.TileMode.REPEAT);

        // The playback paint is shared by the centre playhead line and the recorded wave columns,
        // so its stroke width is reset on every draw.
        mPlaybackLinePaint = new Paint();
        mPlaybackLinePaint.setAntiAlias(false);
        mPlaybackLinePaint.setStrokeWidth(res.getDimensionPixelSize(R.dimen.line_width));
        mPlaybackLinePaint.setColor(res.getColor(R.color.playback_line_gradient_center));


        // left selector
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.waveview_left_selector_9);
        // NinePatch takes the chunk that BitmapFactory keeps for a compiled nine-patch drawable,
        // so the handles stretch vertically to the rect height.
        byte[] chunk = bitmap.getNinePatchChunk();
        mLeftSelectorNinePatch = new NinePatch(bitmap, chunk, null);

        // right selector
        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.waveview_right_selector_9);
        chunk = bitmap.getNinePatchChunk();
        mRightSelectorNinePatch = new NinePatch(bitmap, chunk, null);

        mleftSelectorRect = new Rect();
        mrightSelectorRect = new Rect();

    }

    /**
     * Recomputes the vertical layout (wave height, play line bottom and time text top) from the measured height.
     */
    private void changeParmas() {
        // The wave band is what is left of the height after a play-line margin at top and bottom,
        // the text space and both tick heights; with height 400, margin 10, text 20, ticks 12 and
        // 8 it gives 340, a play line bottom of 350 and a text baseline of 388.
        mWaveHeight = getMeasuredHeight() - (mPlayLineTop * 2) - mTimeTextDescent - mTimeLongHeight - mTimeShortHeight;
        mPlayLintBottom = mPlayLineTop + mWaveHeight;
        mTimeTextTop = mPlayLintBottom + mPlayLineTop + mTimeShortHeight + mTimeTextDescent;
    }

    public boolean isInitialized() {
        return mInitialized;
    }

    public int maxPos() {
        return mLenByZoomLevel;
    }

    /**
     * Grows the wave to len pixels, ignoring any length above MAX_FILE_SIZE; when growing, the
     * frame array is rebuilt with len / 3 + 1 frames, old gains are copied, and the new tail
     * repeats the last old frames.
     */
    public void adjustMaxPos(int len) {
        if(len > MAX_FILE_SIZE) {
            return ;
        }

        if(len > mLenByZoomLevel) {
            // Example: 10 frames and len 45 give 16 frames and delta 6, so positions 10 to 15
            // receive old frames 4 to 9; a delta larger than mNumFrames leaves the leading new
            // slots at zero.
            int newFrame = len/3 + 1;
            int[] curGains = mFrameGains;
            int oldFrameLen = curGains.length;
            int delta = newFrame - mNumFrames;
            mFrameGains = new int[newFrame];

            for(int i = 0; i < mNumFrames; i++) {
                mFrameGains[i] = curGains[i];
            }

            for(int i = mNumFrames; i < newFrame; i++) {
                int idx = i - delta;
                if(idx > -1 && idx < oldFrameLen) {
                    mFrameGains[i] = curGains[idx];
                }
            }

            mNumFrames = newFrame;
        }

        // A shorter length only changes the visible limit; the frame array keeps its size.
        mLenByZoomLevel = len;
    }

    /**
     * soundFile must be non-null; the mark list is cleared after the gains are recomputed, so
     * setMarkList has to follow this call.
     */
    public void setSoundFile(SoundFile soundFile) {
        mSoundFile = soundFile;
        mSampleRate = mSoundFile.getSampleRate();
        mSamplesPerFrame = mSoundFile.getSamplesPerFrame();
        mIsRecording = false;
        mHasMarks = false;
        mIsLessHalf = false;
        mLoopnum = 0;
        mLoopStart = 0;
        computeDoublesForAllZoomLevels();
        mMarkList = null;
    }

    /**
     * Requires measureParam to have run, since halfMeasuredWidth is set there; it remembers
     * mOffset as the point where recording began, used by selectWaveformPaint.
     */
    public void initRecordWave() {
        mNewWave = new int[halfMeasuredWidth / 6];
        for (int i = 0; i < mNewWave.length; i++) {
            mNewWave[i] = 0;
        }

        // A wave shorter than half the view is padded with -1 gains up to a full view width, and
        // mIsLessHalf makes measureParam size the drawn width from the sound file's frame count.
        if (mLenByZoomLevel < halfMeasuredWidth) {
            int[] curGains = mFrameGains;
            int newFrame = getMeasuredWidth() / 3;
            mFrameGains = new int[newFrame];

            for (int i = 0; i < mNumFrames; i++) {
                mFrameGains[i] = curGains[i];
            }

            for (int i = mNumFrames; i < newFrame; i++) {
                mFrameGains[i] = -1;
            }

            mNumFrames = newFrame;
            mLenByZoomLevel = getMeasuredWidth();
            mIsLessHalf = true;
        }

        mRecordStart = mOffset;
        mIsRecording = true;
        mLoopnum = 0;
        mLoopStart = 0;
    }

    public void endRecordWave() {
        mIsRecording = false;
    }

    /**
     * All three values are in wave pixels; they take effect on the next draw.
     */
    public void setParameters(int start, int end, int offset) {
        mSelectionStart = start;
        mSelectionEnd = end;
        mOffset = offset;
    }

    public int getStart() {
        return mSelectionStart;
    }

    public int getEnd() {
        return mSelectionEnd;
    }

    public int getOffset() {
        return mOffset;
    }

    public void setListener(WaveListener listener) {
        mListener = listener;
    }

    public Rect getLeftSelectorRect() { return mleftSelectorRect;}

    public Rect getRightSelectorRect() { return mrightSelectorRect;}

    public boolean hasSoundFile() {
        return mSoundFile != null;
    }



    /**
     * Round caps plus antialiasing make each column a rounded bar; the paint passed in is changed
     * as a side effect.
     */
    private void drawWaveformLine(Canvas canvas,
                                  int x, int y0, int y1,
                                  Paint paint) {
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        canvas.drawLine(x,y0,x,y1,paint);
    }

    /**
     * Maps wave pixels to screen columns with the playhead at half width: offset 200 on a
     * 1080-wide view gives mStartPos 340 and mStart 0, while offset 1000 gives mStartPos 0 and
     * mStart 460.
     */
    public void measureParam() {
        int width = getMeasuredWidth();
        halfMeasuredWidth = width / 2;
        mStart = mOffset;
        mStartOffset = halfMeasuredWidth - mStart;
        mStartPos = (mStartOffset < 0) ? 0 : mStartOffset;
        mStart = (mStartOffset < 0) ? (mStart - halfMeasuredWidth) : 0;
        if(mIsRecording && mLoopnum > 0)
            mWaveWidth = halfMeasuredWidth;
        else if(mIsRecording && mIsLessHalf) {
            int newWidth = mSoundFile.getNumFrames()*3;
            mWaveWidth = (mOffset >= newWidth) ? (halfMeasuredWidth - mStartPos) : newWidth;
        }
        else {
            // Outside live recording the drawn width is the rest of the wave, capped by the
            // visible space: a 3000-pixel wave at offset 200 on a 1080-wide view gives 3000, then
            // 1080 - 340 = 740.
            mWaveWidth = mLenByZoomLevel - mStart;
            // mStartPos and mStart use same mStartOffset to combine
            if(mWaveWidth > width)
                mWaveWidth = (mStartOffset >= 0) ? (width - mStartOffset) : width;
        }
        if(!mIsRecording) {
            // Selection borders are converted to screen x with the same mapping as the wave; the
            // left handle lies just outside the start border and the right handle just outside the
            // end border.
            mStartBorder = mStartPos + mSelectionStart - mStart;
            mEndBorder = mStartPos + mSelectionEnd - mStart;
            mleftSelectorRect.set(mStartBorder - mLeftSelectorNinePatch.getWidth(), (int)mWaveTop
                    , mStartBorder, (int)mPlayLintBottom);
            mrightSelectorRect.set(mEndBorder, (int)mWaveTop, mEndBorder
                    + mRightSelectorNinePatch.getWidth(), (int)mPlayLintBottom);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mSoundFile == null)
            return;
        measureParam();

        int width = getMeasuredWidth();
        // ifm is the vertical centre of the wave band, around which each column is drawn
        // symmetrically.
        int ifm = (int)(mWaveHeight/2 + mWaveTop);
        canvas.drawRect(0,mWaveTop,width,mPlayLintBottom,mUnSelectedBkgndLinePaint);
        if(!mIsRecording) {
            canvas.drawRect(mStartBorder, mPlayLineTop, mEndBorder, mPlayLintBottom,mSelectedBkgndLinePaint);
        }

        for (int i = 1; i < mWaveWidth; i++) {
            drawWaveLine(i, ifm, canvas);
        }

        {

            // 时间轴
            double seconds = pixelsToSeconds(1);
            // remainder is the time at the left screen edge: zero when the wave starts on screen,
            // otherwise the seconds of the pixels scrolled off the left.
            double remainder = mStartOffset > 0 ? 0.0 : (mOffset - halfMeasuredWidth) * seconds;
            int pre = (int) remainder;
            // This call picks the double overload, which places the label for the second at or
            // before the left edge by its fractional offset.
            drawTime(canvas, remainder, pre);
            // Walks each screen column, adding one pixel of time, and draws a label at each column
            // where the whole second changes; at zoom 3, rate 44100 and 1152 samples per frame a
            // second spans about 115 columns.
            for (int i = 0; i < getMeasuredWidth(); i++) {
                remainder += seconds;
                int now = (int) remainder;
                if (now != pre) {
                    drawTime(canvas, i + 1, now);
                    pre = now;
                }
            }
        }

        // The record width that selectWaveformPaint may have set on this shared paint during the
        // wave loop is replaced here before the playhead is drawn.
        mPlaybackLinePaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.palyback_line_width_x50));
        canvas.drawLine(width / 2, mPlayLineTop, width / 2, mPlayLintBottom, mPlaybackLinePaint);
        if (!mIsRecording) {
            mLeftSelectorNinePatch.draw(canvas, mleftSelectorRect, mBorderLinePaint);
            mRightSelectorNinePatch.draw(canvas, mrightSelectorRect, mBorderLinePaint);
        }

        if(mHasMarks) {
            int len = mMarkList.length;
            for(int i = 0; i < len; i++) {
                AppConfig.setCanvasNightMode(canvas,0,AppFeature.getContext());
                // Marks past the wave end are clamped in place in mMarkList, so the stored value
                // changes permanently.
                if(mMarkList[i] > maxPos())
                    mMarkList[i] = maxPos();

                // Each mark is a full-height line one pixel right of its position plus a flag
                // bitmap standing on the play line bottom.
                canvas.drawLine(mMarkList[i] + mStartPos - mStart + 1, mPlayLineTop, mMarkList[i] + mStartPos - mStart + 1, mPlayLintBottom, mMarkPaint);
                canvas.drawBitmap(mAddMark, mMarkList[i] + mStartPos - mStart, mPlayLintBottom - mMarkHeight, mPointPaint);
            }
        }

        if (mListener != null) {
            mListener.onDrawn();
        }
    }

    private void drawTime(Canvas canvas, double distance, int now) {

        double center = 0.25;
        // When the wave starts off screen, offX shifts the label left by the fractional second:
        // distance 4.3 at zoom 3, rate 44100 and 1152 samples per frame gives 34 pixels, so 00:04
        // is drawn 34 pixels left of the edge.
        int offX = (mStartOffset > 0) ? 0 : secondsToPixels(distance - now);
        int centerY = secondsToPixels(center);

        String strmm = "" + (now / 60);
        int ss = now % 60;
        String strss = "" + ss;
        if (ss < 10) {
            strss = "0" + strss;
        }
        String timeText = formatTime(strmm, strss);

        float width = (float) mTimecodePaint.measureText("0") * 0.5f;
        // Labels are shifted left by half the width of one digit in both overloads.
        canvas.drawText(timeText, mStartPos - offX - width, mTimeTextTop, mTimecodePaint);
    }

    /**
     * Draws the label for second now at screen column mStartPos + increase, used for each change
     * of whole second found by the scan in onDraw.
     */
    private void drawTime(Canvas canvas, int increase, int now) {
        double center = 0.25;
        int centerY = secondsToPixels(center);


        String strmm = "" + (now / 60);
        int ss = now % 60;
        String strss = "" + ss;
        if (ss < 10) {
            strss = "0" + strss;
        }
        String timeText = formatTime(strmm, strss);

        float width = (float) mTimecodePaint.measureText("0") * 0.5f;
        canvas.drawText(timeText, mStartPos + increase - width, mTimeTextTop, mTimecodePaint);
    }

    /**
     * Both parts are reparsed and zero-padded to at least two digits, so 125 seconds becomes 02:05
     * and minutes above 99 keep all their digits.
     */
    private String formatTime(String minuteText, String secondText) {
        Integer minutes = Integer.parseInt(minuteText);
        Integer seconds = Integer.parseInt(secondText);
        return String.format("%02d:%02d", minutes, seconds);
    }

    /**
     * Returns 0 when the whole wave is at most one second long, so such recordings only slide;
     * otherwise a touch within 50 pixels of a border picks it, the start border winning when both
     * are in reach.
     */
    private int touchEvent(float x) {
        if(maxPos() <= secondsToPixels(1.0)) {
            return 0;
        }
        if(Math.abs(x - mStartBorder) <= 50) {
            return 2;
        } else if (Math.abs(x - mEndBorder) <= 50) {
            return 3;
        } else {
            return 0;
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While playing or recording every event is swallowed; when the detector reports a fling
        // it consumes the ACTION_UP, so waveformFling is sent instead of waveformTouchEnd.
        if (mIsPlaying || mIsRecording ||  mGestureDetector.onTouchEvent(event))
            return true;
        int action = event.getAction();
        // getAction is compared unmasked, so secondary-pointer actions match no case and are only
        // consumed.
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                int borderHit = touchEvent(event.getX());
                switch(borderHit) {
                    case 2:
                        mTouchEvent = 2;
                        break;
                    case 3:
                        mTouchEvent = 3;
                        break;
                    default:
                        // A touch away from both borders, or any touch on a short wave, becomes
                        // SLIDE_TOUCH_EVENT.
                        mTouchEvent = 1;
                }
                mListener.waveformTouchStart(mTouchEvent,event.getX());
                break;
            case MotionEvent.ACTION_MOVE:
                mListener.waveformTouchMove(mTouchEvent,event.getX());
                break;
            case MotionEvent.ACTION_UP:
                // A lift over a virtual accessibility view also sends that view a click before the
                // gesture ends.
                int virtualViewId = myCustomViewTouchTalkback.getVirtualViewIdAt(event.getX(), event.getY());
                if (virtualViewId >= 0){
                    myCustomViewTouchTalkback.sendVirtualViewClick(virtualViewId);
                }
                mListener.waveformTouchEnd();
                break;
            case MotionEvent.ACTION_CANCEL:
                mTouchEvent = 0;
                mListener.waveformTouchEnd();
                break;
        }
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The vertical layout depends only on the measured height, so it is recomputed whenever
        // the size changes.
        changeParmas();
    }

    /**
     * Rounds to the nearest frame by adding 0.5 before truncation; this one ignores the zoom
     * factor.
     */
    public int secondsToFrames(double seconds) {
        return (int)(1.0 * seconds * mSampleRate / mSamplesPerFrame + 0.5);
    }

    /**
     * Each conversion uses the zoom factor and sample rate set through setSoundFile, so they are
     * meaningful only after it; at zoom 3, rate 44100 and 1152 samples per frame one second is 115
     * pixels.
     */
    public int secondsToPixels(double seconds) {
        double z = mZoomFactorByZoomLevel;
        return (int)(z * seconds * mSampleRate / mSamplesPerFrame + 0.5);
    }

    /**
     * Inverse of millisecsToPixels with rounding: 115 pixels gives 1001 ms in the example above.
     */
    public int pixelsToMillisecs(int pixels) {
        double z = mZoomFactorByZoomLevel;
        return (int)(pixels * (1000.0 * mSamplesPerFrame) / (mSampleRate * z) + 0.5);
    }

    public int millisecsToPixels(int msecs) {
        double z = mZoomFactorByZoomLevel;
        return (int)((msecs * 1.0 * mSampleRate * z)
                / (1000.0 * mSamplesPerFrame) + 0.5);
    }

    /**
     * Unrounded, so onDraw can add it once per column without the error building up.
     */
    public double pixelsToSeconds(int pixels) {
        double z = mZoomFactorByZoomLevel;
        return (pixels * (double) mSamplesPerFrame / (mSampleRate * z));
    }

    /**
     * Called once when a new sound file is added
     */
    private void computeDoublesForAllZoomLevels() {
        // mFrameGains refers to the array the sound file returns; later writes by setRecordGain
        // and the growth methods go into this array or its replacements.
        mNumFrames = mSoundFile.getNumFrames();
        mFrameGains = mSoundFile.getFrameGains();
        maxGain = mSoundFile.getMaxGain();
        // scaleFactor is used only to reduce the amplitude of too large gains
        scaleFactor = 1.0f;
        if (maxGain > 255.0) {
            // Gains are scaled so the maximum fits the 256-bin histogram; smoothed values are then
            // clamped to 0 to 255.
            scaleFactor = 255 / maxGain;
        }
        // Build histogram of 256 bins and figure out the new scaled max
        maxGain = 0;
        int[] gainHist = new int[256];
        for (int i = 0; i < mNumFrames; i++) {
            int smoothedGain = (int)(getGain(i, mNumFrames, mFrameGains) * scaleFactor);
            if (smoothedGain < 0)
                smoothedGain = 0;
            if (smoothedGain > 255)
                smoothedGain = 255;

            if (smoothedGain > maxGain)
                maxGain = smoothedGain;
            gainHist[smoothedGain]++;
        }

        // Re-calibrate the min to be 5%
        minGain = 0;
        int sum = 0;
        // minGain climbs until the bins passed hold 5% of frames: with 1000 frames it stops one
        // past the bin where the count reached 50, and with fewer than 20 frames it stays 0.
        while (minGain < 255 && sum < mNumFrames / 20) {
            sum += gainHist[(int)minGain];
            minGain++;
        }

        // Re-calibrate the max to be 99%
        sum = 0;
        // maxGain drops until 1% of frames lie above it, never going below 2, so rare peaks do not
        // flatten the rest of the wave.
        while (maxGain > 2 && sum < mNumFrames / 100) {
            sum += gainHist[(int)maxGain];
            maxGain--;
        }

        range = maxGain - minGain;
        mLenByZoomLevel = mNumFrames * 3;

        // The zoom factor is 4 on fixed-zoom devices, otherwise the screen density with a floor of
        // 3.
        if(AppConfig.isFixedZoomDevice()) {
            mZoomFactorByZoomLevel = 4f;
        }
        else {
            float density = AppFeature.getContext().getResources().getDisplayMetrics().density;
            if(density > 3f)
                mZoomFactorByZoomLevel = density;
            else
                mZoomFactorByZoomLevel = 3f;
        }

        mZoomLevel = 3;
        mInitialized = true;
    }

    /**
     * A null array yields -1; an index past the end reads the last frame, and the first and last
     * frames are averaged with their neighbour unless there are fewer than two frames.
     */
    private float getGain(int i, int mNumFrames, int[] mFrameGains) {
        if(null == mFrameGains) {
            return -1;
        }
        if(i >= mNumFrames)
            i = mNumFrames - 1;
        if (mNumFrames < 2 ) {
            return mFrameGains[i];
        }
        // the first and last frames are averaged with their neighbour
        if (i == 0)
            return mFrameGains[0] / 2.0f + mFrameGains[1] / 2.0f;
        if (i == mNumFrames - 1)
            return mFrameGains[mNumFrames - 2] / 2.0f + mFrameGains[mNumFrames - 1] / 2.0f;
        return mFrameGains[i];
    }

    /**
     * Normalises a gain so minGain maps to 0 and maxGain to 1; gain 100 with scale 1, min 20 and
     * range 80 gives 1.0, negatives become 0, values above 2 are divided by 1.5, and an index
     * outside 0 to mLenByZoomLevel is logged and gives 0.
     */
    private float getHeight(int i, int numFrames, int[] frameGains, float scaleFactor, float minGain, float range) {
        float h = 0.f;
        if(i < 0 || i > mLenByZoomLevel) {
            Logger.debug("SR/FullWaveView",  "<getHeight> IndexOutOfBounds i: " + i);
        } else {
            double value = (getGain(i, numFrames, frameGains) * scaleFactor - minGain) / range;
            h = (float)value;
        }
        if (h < 0) {
            h = 0;
        }
        if(h > 2) {
            h = h/1.5f;
        }
        return h;
    }

    /**
     * Only every mWaveInterval-th pixel gets a bar; pixel i reads frame i / zoom and its successor
     * and averages them, so at zoom 3 pixel 30 averages frames 10 and 11, and a near-silent pair
     * is raised to 0.05 so it still shows.
     */
    private float getZoomedInHeight(float level, int i) {
        int zoom = (int)level;
        float sum = 0;
        float h = 0.0f;
        if(i % mWaveInterval != 0)
            return 0.0f;
        for (int offset = 0; offset < 2; offset++) {
            sum += getHeight(i / zoom + offset, mNumFrames, mFrameGains, scaleFactor, minGain, range);
        }
        h = sum <= 0.05 ? 0.1f : sum;
        h = h / 2.0f;
        return h;
    }

    /**
     * While recording, columns right of the playhead use the selected paint and the freshly
     * recorded span between the record start and the playhead uses the playback paint; otherwise
     * columns inside the selection use the selected paint.
     */
    private Paint selectWaveformPaint(int i, int start) {
        Paint paint;
        if(mIsRecording) {
            if (mStartPos + i > halfMeasuredWidth)
                paint = mSelectedLinePaint;
            else {
                int pos = mRecordStart - start;
                if (pos > 0) {
                    if(pos < i && i < halfMeasuredWidth)
                        paint = mPlaybackLinePaint;
                    else
                        paint = mSelectedLinePaint;
                }
                else
                    paint = mPlaybackLinePaint;
            }

            // Widens the shared playback paint for recorded columns; onDraw restores the playhead
            // width afterwards.
            mPlaybackLinePaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.palyback_record_line_width_x50));
        }
        else {
            if (i + start >= mSelectionStart &&
                    i + start < mSelectionEnd) {
                paint = mSelectedLinePaint;
            } else {
                paint = mUnselectedLinePaint;
            }
        }
        return paint;
    }

    // Calls the hidden BaseCanvas.setNightMode(int) through reflection
    public static void setNightMode(Canvas canvas, int mode) {
        Method method;
        try {
            method = Class.forName("android.graphics.BaseCanvas").getMethod("setNightMode", int.class);
        } catch (Exception e) {
            Logger.error("SR/FullWaveView", "setNightMode , getMethod fail e: " + e.getMessage());
            method = null;
        }
        if (method != null) {
            try {
                method.invoke(canvas, mode);
            } catch (Exception e) {
                Logger.error("SR/FullWaveView", "setNightMode,invoke e: " + e.getMessage());
            }
        }
    }

    /**
     * A null or empty list leaves the previous marks in place; times in milliseconds become pixels
     * at the current zoom, so this must follow setSoundFile.
     */
    public void setMarkList(List<Long> list) {
        if(null == list) return;
        int len = list.size();
        if(len > 0) {
            mMarkList = new int[len];
            for(int i = 0; i < len; i++) {
                long time = list.get(i);
                mMarkList[i] = millisecsToPixels((int)time);
                Logger.debug("SR/FullWaveView",  "<setMarkList> " + "mMarkList["+i+"]: " + mMarkList[i]);
            }
            mHasMarks = true;
        }
    }

    /**
     * In loop recording, columns before the current pass start read the previous pass; that branch
     * is reached only when a loop has begun, since with mLoopStart 0 pos is at least 1.
     */
    private void drawWaveLine(int i, int ifm, Canvas canvas) {
        int pos = (mStart + i) - mLoopStart;

        float h = (pos > 0) ? getZoomedInHeight(mZoomFactorByZoomLevel,(mStart + i) - mLoopStart) :
                getZoomedInHeight(mZoomFactorByZoomLevel,(mStart + i) - mLenByZoomLevel*(mLoopnum-1));
        // The bar's half-height is a quarter of the band per unit height: 0.7 with a 340-pixel
        // band gives 59 pixels each side of centre, and zero-height columns are skipped.
        int h1 = (int)(h * mWaveHeight/4f);
        if(h1 != 0)
            drawWaveformLine(canvas, mStartPos + i, ifm - h1,
                    ifm + h1,
                    selectWaveformPaint(i, mStart));
    }

    /**
     * A BitmapDrawable hands back its own bitmap; other drawables are rendered into a new bitmap
     * at their intrinsic size.
     */
    private Bitmap drawableToBitamp(Drawable drawable) {

        if (drawable == null) {
            return null;
        }


        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();

        Bitmap newbmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newbmp);
        drawable.setBounds(0,0,w, h);
        drawable.draw(canvas);

        return newbmp;
    }

    @Override
    public boolean dispatchHoverEvent(MotionEvent event) {
        // Hover events go to the accessibility helper first so explore-by-touch can focus the
        // virtual views.
        if (mTouchHelper.dispatchHoverEvent(event)){
            return true;
        }
        return super.dispatchHoverEvent(event);
    }



    public void setRecordGain(int gain) {
        int pos;
        // Once the offset reaches the end of the current pass, the pass number and start are
        // recomputed: length 3000 and offset 3100 give pass 1, start 3000, and frame index 33.
        if(mOffset >= (mLoopnum + 1)*mLenByZoomLevel) {
            mLoopnum = mLenByZoomLevel == 0 ? 0 : mOffset / mLenByZoomLevel;
            mLoopStart = mLoopnum * mLenByZoomLevel;
        }
        pos = mOffset - mLoopStart;
        pos = pos >= 0 ? pos : 0;
        pos /= 3;
        // amplify quiet input so that it stays visible
        float ratio = gain / 32768.0f;
        if (ratio < 0.1f) {
            ratio *= 20.0f;
        } else if (ratio < 0.3f) {
            ratio *= 10.0f;
        } else if (ratio < 0.65f) {
            ratio *= 0.33333334f;
            ratio *= 5.0f;
        }
        lastratio = ratio;
        // The ratio is mapped back into gain units so that getHeight returns about the ratio; a
        // value such as 2.9 is later reduced to 1.93 there.
        int value = (int)(range * ((ratio + ratio) / 2.0f) + minGain);
        if (pos >= 0 && pos < mLenByZoomLevel && pos < mFrameGains.length) {
            mFrameGains[pos] = value;
        }
    }

    /**
     * While true, onTouchEvent swallows every touch.
     */
    public void changePlayState(boolean state) {
        mIsPlaying = state;
    }

    /**
     * Only the selected and unselected wave paints follow the current night-mode setting; the
     * other paints keep their colours.
     */
    public void updateNightResource() {
        if(AppConfig.isNightMode(AppFeature.getContext())) {
            mSelectedLinePaint.setColor(getResources().getColor(R.color.select_wave_line_x50_night));
            mUnselectedLinePaint.setColor(getResources().getColor(R.color.detail_wave_line_night));
        } else {
            mSelectedLinePaint.setColor(getResources().getColor(R.color.select_wave_line_x50));
            mUnselectedLinePaint.setColor(getResources().getColor(R.color.record_wave_x50_app));
        }
        invalidate();
    }

    /**
     * Value from the last size change, zero before the first layout.
     */
    public float getmWaveHeight() {
        return mWaveHeight;
    }
}
