/*
 * Draws a horizontally scrolling waveform centred on a playhead, used either to pick a crop range
 * over a finished recording or to show a recording live. A host pushes state in through
 * setParameters, setMarkList, setWaveData or initRecordWave plus setRecordGain, and each onDraw
 * first runs measureParam to turn content pixels (selection, offset, marks) into view x positions.
 * While recording, a Choreographer frame callback calls refreshView about once per display frame,
 * and release must be called to stop it. Touches are classified against the two selection borders
 * and passed to a WaveformListener, which also hears about flings and each finished draw.
 */
package com.android.bbksoundrecorder.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.display.DisplayManager;
import android.util.AttributeSet;
import android.view.Choreographer;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.core.view.ViewCompat;

import com.android.bbksoundrecorder.AppFeature;
import com.android.bbksoundrecorder.R;
import com.torviria.core.utils.VThemeIconUtils;
import com.vivo.aiaudiokit.callback.MyCustomViewTouchTalkback;
import com.vivo.aiaudiokit.widget.detailsview.BaseWaveView;
import com.vivo.recordbase.core.utils.MaterialYouUtils;
import com.vivo.recordbase.core.utils.AppIconUtils;
import com.vivo.recordbase.core.utils.GlobalUtils;
import com.vivo.recordbase.core.utils.OsVersionUtils;
import com.vivo.recordbase.core.utils.RecorderLog;

import java.util.List;
import java.util.concurrent.atomic.AtomicIntegerArray;

import app.ui.ThemeColorUtils;

public class WaveViewCrop extends BaseWaveView {
    /**
     * Touch code passed to the listener for a plain drag that does not start on a selection
     * border; onTouchEvent uses the literal 1 for it.
     */
    public static final int SLIDE_TOUCH_EVENT = 1;
    private static final String TAG = "SR/FullWaveView";
    private boolean mIsRecording;
    private boolean mIsPlaying;
    /**
     * Recording start position in content pixels, always recomputed from mRecordStartTime so it
     * follows the current pixel scale.
     */
    private int mRecordStart;
    private int mRecordStartTime;
    /**
     * Number of wave columns in half the view width, set in onSizeChanged; it is the ring size for
     * live samples past the selection end and the growth step of refreshView.
     */
    private int halfWaveCount;
    /**
     * Wave column that setRecordGain last wrote, so each column gets at most one gain sample.
     */
    private int recodeSetIndex;
    /**
     * Selection borders in view x, derived in measureParam and hit-tested by touchEvent.
     */
    private int mStartBorder;
    private int mEndBorder;
    /**
     * Mark positions in content pixels; onDraw may clamp entries to maxPos in place.
     */
    private int[] mMarkList = null;
    private int cursorAlignmentWidth = getResources().getDimensionPixelSize(com.android.bbksoundrecorder.R.dimen.full_wave_double_side_cursor_width_vivo);
    private Choreographer mChoreographer = null;
    private GestureDetector mGestureDetector;
    private WaveformListener mListener;
    private Bitmap mLeftSelector;
    private Bitmap mRightSelector;

    private Paint mGridPaint; // 网格线
    private Paint mGridPaintIQOO;
    private Paint mSelectedLinePaint;
    private Paint mUnselectedLinePaint;
    private Paint mBottomPointPaintIQOO;
    private Paint mPointPaint; // 用于添加标记点
    private Paint mPointPaintIQOO;

    private Paint mPlaybackLinePaint; // 播放指示线
    private Paint mBorderLinePaint;

    private Paint mSelectedBkgndLinePaint; // 选中区域背景线
    private Paint mSelectedBkgndLinePaintIQOO; // 选中区域背景线
    private Paint mUnSelectedBkgndLinePaint; // 未选中区域背景线
    private Paint mUnSelectedBkgndLinePaintIQOO; // 未选中区域背景线
    private Paint mMarkPaint; // 标记点位置垂直线
    private Paint mPlaybackLinePaintIQOO; // 播放指示线
    private Paint mTimeLinePaint;
    private Paint mTimeLinePaintIQOO;
    private Paint mTimecodePaintIQOO;
    private NinePatch mLeftSelectorNinePatch;
    private NinePatch mRightSelectorNinePatch;
    private Rect mleftSelectorRect;
    private Rect mrightSelectorRect;

    private Bitmap mAddMark; // 标记点
    /**
     * Content pixel position shown under the centre playhead.
     */
    private int mOffset;
    private int mSelectionStart;
    private int mSelectionEnd;
    private boolean mHasMarks;
    /**
     * Current drag kind: 0 none, 1 plain slide, 2 start border, 3 end border.
     */
    private int mTouchEvent;

    /**
     * True when the content start is still right of the left edge, i.e. mOffset is less than half
     * the view width.
     */
    private boolean isPlayHalfWave;

    private MyCustomViewTouchTalkback myCustomViewTouchTalkback;
    private MyCustomViewTouchTalkback.CustomViewTouchHelper mTouchHelper;

    public WaveViewCrop(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(false);
        myCustomViewTouchTalkback = new MyCustomViewTouchTalkback(this);
        mTouchHelper = myCustomViewTouchTalkback.touchHelper;
        // Lets the accessibility helper expose virtual children; dispatchHoverEvent and the
        // ACTION_UP branch of onTouchEvent route to the same helper.
        ViewCompat.setAccessibilityDelegate(this, mTouchHelper);

        mBottomPointPaintIQOO = new Paint();
        mBottomPointPaintIQOO.setAntiAlias(true);
        mBottomPointPaintIQOO.setColor(getResources().getColor(R.color.waveform_border));
        mBottomPointPaintIQOO.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.full_wave_baseline_thickness));

        mGridPaint = new Paint();
        mGridPaint.setAntiAlias(false);
        mGridPaint.setColor(getResources().getColor(R.color.grid_line));
        mGridPaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.full_wave_baseline_thickness));

        mGridPaintIQOO = new Paint();
        mGridPaintIQOO.setAntiAlias(false);
        mGridPaintIQOO.setColor(getResources().getColor(R.color.grid_line_iqoo));
        mGridPaintIQOO.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.full_wave_baseline_thickness));

        mSelectedLinePaint = new Paint();
        mSelectedLinePaint.setAntiAlias(false);
        mSelectedLinePaint.setColor(getResources().getColor(R.color.waveform_selected));
        mSelectedLinePaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.full_wave_half_maximum_thickness));

        mPointPaint = new Paint();
        mPointPaint.setAntiAlias(true);
        mPointPaint.setColor(getResources().getColor(R.color.sec_primary_text_color));
        mPointPaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.full_wave_baseline_thickness));

        mPointPaintIQOO = new Paint();
        mPointPaintIQOO.setAntiAlias(true);
        mPointPaintIQOO.setColor(getResources().getColor(R.color.waveform_border));
        mPointPaintIQOO.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.full_wave_baseline_thickness));

        mMarkPaint = new Paint();
        mMarkPaint.setAntiAlias(true);
        mMarkPaint.setColor(getResources().getColor(R.color.mark_line_color));
        mMarkPaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.full_wave_baseline_thickness));

        mUnselectedLinePaint = new Paint();
        mUnselectedLinePaint.setAntiAlias(false);
        mUnselectedLinePaint.setColor(getResources().getColor(R.color.waveform_selected));
        mUnselectedLinePaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.full_wave_half_maximum_thickness));

        mSelectedBkgndLinePaint = new Paint();
        mSelectedBkgndLinePaint.setAntiAlias(false);
        mSelectedBkgndLinePaint.setColor(getResources().getColor(R.color.full_edit_highlight_area));
        mSelectedBkgndLinePaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.full_wave_baseline_thickness));

        mUnSelectedBkgndLinePaint = new Paint();
        mUnSelectedBkgndLinePaint.setAntiAlias(false);
        mUnSelectedBkgndLinePaint.setColor(getResources().getColor(R.color.vd));
        mUnSelectedBkgndLinePaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.full_wave_baseline_thickness));

        mSelectedBkgndLinePaintIQOO = new Paint();
        mSelectedBkgndLinePaintIQOO.setAntiAlias(false);
        mSelectedBkgndLinePaintIQOO.setColor(getResources().getColor(R.color.vd_select_iqoo));
        mSelectedBkgndLinePaintIQOO.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.full_wave_baseline_thickness));

        mUnSelectedBkgndLinePaintIQOO = new Paint();
        mUnSelectedBkgndLinePaintIQOO.setAntiAlias(false);
        mUnSelectedBkgndLinePaintIQOO.setColor(getResources().getColor(R.color.vd_iqoo));
        mUnSelectedBkgndLinePaintIQOO.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.full_wave_baseline_thickness));

        mBorderLinePaint = new Paint();
        mBorderLinePaint.setAntiAlias(true);
        mBorderLinePaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.full_wave_baseline_thickness));
        mBorderLinePaint.setColor(getResources().getColor(R.color.bg_play));

        mPlaybackLinePaintIQOO = new Paint();
        mPlaybackLinePaintIQOO.setAntiAlias(false);
        mPlaybackLinePaintIQOO.setColor(getResources().getColor(R.color.waveform_border));
        mPlaybackLinePaintIQOO.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.full_wave_baseline_thickness));

        mTimeLinePaint = new Paint();
        mTimeLinePaint.setAntiAlias(true);
        mTimeLinePaint.setColor(getResources().getColor(R.color.divide_line_color));
        mTimeLinePaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.full_wave_baseline_thickness));

        mTimeLinePaintIQOO = new Paint();
        mTimeLinePaintIQOO.setAntiAlias(true);
        mTimeLinePaintIQOO.setColor(getResources().getColor(R.color.text_color_iqoo));
        mTimeLinePaintIQOO.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.full_wave_baseline_thickness));

        mTimecodePaintIQOO = new Paint();
        mTimecodePaintIQOO.setTextSize(getResources().getDimensionPixelSize(R.dimen.full_timecode_text_size));
        mTimecodePaintIQOO.setAntiAlias(true);
        mTimecodePaintIQOO.setColor(getResources().getColor(R.color.text_color_iqoo, null));

        // Flings are taken before the manual touch switch in onTouchEvent, so a fling gesture only
        // reports its X velocity to the listener.
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
                mListener.waveformFling(velocityX);
                return true;
            }
        });

        mAddMark = AppIconUtils.drawableToBitmap(getResources().getDrawable(R.drawable.add_mark));
        mOffset = 0;
        mSelectionStart = 0;
        mSelectionEnd = 0;
        mHasMarks = false;
        mTouchEvent = 0;

        mPlaybackLinePaint = new Paint();
        mPlaybackLinePaint.setAntiAlias(false);
        mPlaybackLinePaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.full_wave_baseline_thickness));
        mPlaybackLinePaint.setColor(getResources().getColor(R.color.music_color));
        // Must run after the line paints exist, because it recolours them and loads the selector
        // images that measureParam and onDraw need.
        updateMaterialColor();
        mleftSelectorRect = new Rect();
        mrightSelectorRect = new Rect();
        mChoreographer = Choreographer.getInstance();  // 获取当前线程的Choreographer对象
    }

    /**
     * Called once per posted frame while recording: refreshes the pixel start and grows the sample
     * array by halfWaveCount zero slots, copying old values; e.g. length 100 with halfWaveCount 90
     * becomes 190.
     */
    private void refreshView() {
        mRecordStart = millisecsToPixels(mRecordStartTime);
        if (mAtomicIntegerArray != null) {
            int oldLength = mAtomicIntegerArray.length();
            AtomicIntegerArray newAtomicIntegerArray = new AtomicIntegerArray(oldLength + halfWaveCount);
            for (int i = 0; i < oldLength; i++) {
                newAtomicIntegerArray.set(i, mAtomicIntegerArray.get(i));
            }
            mAtomicIntegerArray = newAtomicIntegerArray;
        }
        invalidate();
    }

    /**
     * 获取点击控制按钮枚举值
     */
    private int touchEvent(float x) {
        // With one second of content or less no border drag is offered. Otherwise the start border
        // is tested first, so when both borders lie within 50 px of x, e.g. borders 300 and 340
        // with x 320, the result is 2.
        if (maxPos() <= secondsToPixels(1)) {
            return 0;
        }
        if (Math.abs(x - mStartBorder) <= 50) {
            //判定为拖动起始边界
            return 2;
        }
        if (Math.abs(x - mEndBorder) <= 50) {
            //判定为拖动结束边界
            return 3;
        }
        return 0;
    }

    private void updateMaterialColor() {
        // The first branch covers the non-Material-You cases (not following system colour, overlay
        // off, or a white background) and is the only one that builds the nine-patch selectors;
        // the else branch builds only tinted bitmap selectors, which onDraw uses when system
        // colour applies.
        if (!VThemeIconUtils.getFollowSystemColor() || !MaterialYouUtils.isMaterialYouOverlayEnabled(AppFeature.getInstance())
                || ThemeColorUtils.getBackgroundColor(AppFeature.getInstance()) == Color.WHITE) {
            if (GlobalUtils.isNightMode(AppFeature.getInstance())) {
                mSelectedLinePaint.setColor(getResources().getColor(R.color.selected_night_line_color));
                mUnselectedLinePaint.setColor(getResources().getColor(R.color.unselected_night_line_color));
                mUnSelectedBkgndLinePaint.setColor(getResources().getColor(R.color.divide_line_color_night));
            } else {
                mSelectedLinePaint.setColor(getResources().getColor(R.color.waveform_selected));
                mUnselectedLinePaint.setColor(getResources().getColor(R.color.waveform_selected));
                mUnSelectedBkgndLinePaint.setColor(getResources().getColor(R.color.vd));
            }
            // On OS 14 with system colour mode, tinted bitmap selectors are also prepared here and
            // the highlight colour switches to the OS 14 variants.
            if (OsVersionUtils.isAtLeast14() && VThemeIconUtils.isSystemColorModeEnable()) {
                mLeftSelector = AppIconUtils
                        .drawableToBitmap(ThemeColorUtils.getTintedDrawable(AppFeature.getInstance(), R.drawable.full_left_selector));
                mRightSelector = AppIconUtils
                        .drawableToBitmap(ThemeColorUtils.getTintedDrawable(AppFeature.getInstance(), R.drawable.full_right_selector));
                if (GlobalUtils.isNightMode(AppFeature.getInstance())) {
                    mSelectedBkgndLinePaint.setColor(getResources().getColor(R.color.full_edit_highlight_area_os14_night));
                } else {
                    mSelectedBkgndLinePaint.setColor(getResources().getColor(R.color.full_edit_highlight_area_os14));
                }
            } else {
                if (GlobalUtils.isNightMode(AppFeature.getInstance())) {
                    mSelectedBkgndLinePaint.setColor(getResources().getColor(R.color.full_edit_highlight_area_night));
                } else {
                    mSelectedBkgndLinePaint.setColor(getResources().getColor(R.color.full_edit_highlight_area));
                }
            }
            Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.full_left_selector_vivo);
            mLeftSelectorNinePatch = new NinePatch(bmp, bmp.getNinePatchChunk(), null);
            bmp = BitmapFactory.decodeResource(getResources(), R.drawable.full_right_selector_vivo);
            mRightSelectorNinePatch = new NinePatch(bmp, bmp.getNinePatchChunk(), null);
        } else {
            mSelectedLinePaint.setColor(ThemeColorUtils.getSecondaryColor(AppFeature.getInstance()));
            mUnselectedLinePaint.setColor(ThemeColorUtils.getSecondaryColor(AppFeature.getInstance()));
            mUnSelectedBkgndLinePaint.setColor(ThemeColorUtils.getSurfaceColor());
            mLeftSelector = AppIconUtils
                    .drawableToBitmap(ThemeColorUtils.getTintedDrawable(AppFeature.getInstance(), R.drawable.full_left_selector));
            mRightSelector = AppIconUtils
                    .drawableToBitmap(ThemeColorUtils.getTintedDrawable(AppFeature.getInstance(), R.drawable.full_right_selector));
        }
    }

    public void changePlayState(boolean isPlaying) {
        mIsPlaying = isPlaying;
    }

    @Override
    public boolean dispatchHoverEvent(MotionEvent event) {
        if (mTouchHelper.dispatchHoverEvent(event)) {
            return true;
        }
        return super.dispatchHoverEvent(event);
    }

    public int getEnd() {
        return mSelectionEnd;
    }

    public int getHalfWaveCount() {
        return halfWaveCount;
    }

    public Rect getLeftSelectorRect() {
        return mleftSelectorRect;
    }

    public int getOffset() {
        return mOffset;
    }

    @Override
    protected int getRealStartIndex(int index) {
        // Returns index + 1 normally. While recording past the selection end, indices from
        // selectionEndIndex on wrap into a ring of halfWaveCount slots, matching where
        // setRecordGain writes: with mSelectionEnd 400, mWaveInterval 4 and halfWaveCount 90,
        // nextIndex 250 maps to 100 + 150 % 90 = 160.
        int nextIndex = index;
        ++nextIndex;
        if (mIsRecording && mOffset > mSelectionEnd) {
            int selectionEndIndex = ((mSelectionEnd / mWaveInterval));
            if ((mStart >= mSelectionEnd) || (nextIndex >= selectionEndIndex)) {
                nextIndex = (selectionEndIndex + (nextIndex - selectionEndIndex) % halfWaveCount);
            }
        }
        return nextIndex;
    }

    public Rect getRightSelectorRect() {
        return mrightSelectorRect;
    }

    public int getStart() {
        return mSelectionStart;
    }

    @Override
    protected float getZoomedInHeight(int durationX, int start) {
        // Only every mWaveInterval-th pixel column draws a bar; other columns return height 0.
        if (durationX % mWaveInterval != 0) {
            return 0;
        }
        int k = 0;
        // Outside recording the sample index is shifted by 4 slots.
        if (!mIsRecording) {
            k = 4;
        }
        float height = getWaveHeight(k + start, this.mAtomicIntegerArray);
        // Near-silent samples are raised to 0.02 so a thin bar still shows, and heights are capped
        // at 1.
        if (height <= 0.05) {
            height = 0.02F;
        }
        if (height > 1) {
            height = 1;
        }
        return height;
    }

    public float getmWaveHeight() {
        return areaHeight;
    }

    public MyCustomViewTouchTalkback getmyCustomViewTouchTalkback() {
        return myCustomViewTouchTalkback;
    }

    /**
     * init record Wave
     *
     * @param recordStartTime
     */
    public void initRecordWave(final int recordStartTime) {
        // Starts live mode: the pixel start is set, the array grows once, and the frame loop
        // begins. halfWaveCount should already be set by onSizeChanged, or refreshView adds no
        // slots.
        mRecordStartTime = recordStartTime;
        mRecordStart = millisecsToPixels(mRecordStartTime);
        mIsRecording = true;
        refreshView();
        mChoreographer.postFrameCallback(frameCallback);
    }

    public void measureParam() {
        // Maps the centred offset to the drawn window. With halfMeasuredWidth 540 and mOffset 200,
        // mStartOffset is 340, so the wave begins at view x 340 from content 0; with mOffset 1000,
        // mStartOffset is -460, so drawing starts at view x 0 from content pixel 460.
        mStart = mOffset;
        mStartOffset = halfMeasuredWidth - mOffset;
        isPlayHalfWave = mStartOffset >= 0;
        mStartPos = (isPlayHalfWave ? mStartOffset : 0);
        mStart = (isPlayHalfWave ? 0 : (mOffset - halfMeasuredWidth));
        mWaveSurplusWidth = mMaxPos - mStart;
        // While recording past the selection end only the half left of the playhead is drawn,
        // fewer pixels while the start is still inside that half.
        if (mIsRecording && mOffset > mSelectionEnd) {
            mWaveSurplusWidth = halfMeasuredWidth;
            if (mOffset < halfMeasuredWidth) {
                mWaveSurplusWidth = halfMeasuredWidth - mStartOffset;
            }
        }
        // Never draws wider than the view, less the blank left gap when the content starts inside
        // it.
        if (mWaveSurplusWidth > mMeasuredWidth) {
            mWaveSurplusWidth = (isPlayHalfWave ? mMeasuredWidth - mStartOffset : mMeasuredWidth);
        }
        if (!mIsRecording) {
            // Content to view x: mSelectionStart 500 with mOffset 1000 and half width 540 gives
            // 500 + 0 - 460 = 40.
            mStartBorder = (mSelectionStart + mStartPos - mStart);
            mEndBorder = (mSelectionEnd + mStartPos - mStart);
            if (ThemeColorUtils.shouldApplySystemColor(AppFeature.getInstance())) {
                if (mLeftSelector != null && mRightSelector != null) {
                    //左右选择器位于选区边界外侧
                    mleftSelectorRect.set(mStartBorder - mLeftSelector.getWidth() - cursorAlignmentWidth,
                            (int) mTimeTextLayoutHeight,
                            mStartBorder - cursorAlignmentWidth,
                            (int) mPlayLintBottom);
                    mrightSelectorRect.set(mEndBorder + cursorAlignmentWidth,
                            (int) mTimeTextLayoutHeight,
                            mEndBorder + mRightSelector.getWidth() + cursorAlignmentWidth,
                            (int) mPlayLintBottom);
                }
            } else {
                // Without nine-patches the rects keep their previous bounds, which onDraw then
                // uses.
                if ((mLeftSelectorNinePatch == null) || (mRightSelectorNinePatch == null)) {
                    return;
                }

                mleftSelectorRect.set(mStartBorder - mLeftSelectorNinePatch.getWidth() - cursorAlignmentWidth,
                        (int) mTimeTextLayoutHeight,
                        mStartBorder - cursorAlignmentWidth,
                        (int) mPlayLintBottom);
                mrightSelectorRect.set(mEndBorder + cursorAlignmentWidth,
                        (int) mTimeTextLayoutHeight,
                        mEndBorder + mRightSelectorNinePatch.getWidth() + cursorAlignmentWidth,
                        (int) mPlayLintBottom);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Recomputed on every draw because offset, selection and size may have changed since the
        // last frame.
        measureParam();

        int width = getMeasuredWidth();
        int centerX = width / 2;
        float measureString = mTimecodePaint.measureText("0");
        mZeroHalfWidth = measureString * 0.5f;
        // Paint order matters: full background, then the selection highlight, then bars, labels,
        // playhead, handles and marks on top.
        canvas.drawRect(0, mTimeTextLayoutHeight, width, mPlayLintBottom, mUnSelectedBkgndLinePaint);
        if (!mIsRecording) {
            canvas.drawRect(mStartBorder, mTimeTextLayoutHeight, mEndBorder, mPlayLintBottom, mSelectedBkgndLinePaint);
        }
        int index = mStart / mWaveInterval;
        if (mIsRecording && ThemeColorUtils.shouldApplySystemColor(AppFeature.getInstance())) {
            mPlaybackLinePaint.setColor(ThemeColorUtils.refreshSystemColor(AppFeature.getInstance()));
        }
        // getRealStartIndex adds one, so passing index - 1 yields index itself outside the wrap
        // case.
        drawWaveLine(canvas, getRealStartIndex(index - 1));

        // Per-pixel time step; the label time at the left edge is the time of the content pixel
        // there, or 0 when the content starts inside the view.
        double timeDouble = pixelsToSeconds(1);
        double second = mStartOffset > 0 ? 0 : (mOffset - centerX) * timeDouble;
        int fSecond = (int) second;

        drawTime(canvas, second, fSecond);

        //只在整秒变化处绘制时间
        int i = 0;
        // Walks the width pixel by pixel and draws a label at each whole-second change; if the
        // step were 0.01 s, a label would land every 100 px.
        while (i < getMeasuredWidth()) {
            i++;
            second += timeDouble;
            int currentSecond = (int) second;
            if (currentSecond != fSecond) {
                drawTime(canvas, i, currentSecond);
                fSecond = currentSecond;
            }
        }

        if (centerLineBitmap != null && !ThemeColorUtils.shouldApplySystemColor(AppFeature.getInstance())) {
            canvas.drawBitmap(centerLineBitmap, centerX - halfCenterLineBitmapWidth, mTimeTextLayoutHeight - areaHeightPaddingV, mPlaybackLinePaint);
        }
        // mPlaybackLinePaint is shared with live wave bars, which selectWaveformPaint widens, so
        // its width is reset here before drawing the playhead line.
        mPlaybackLinePaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.full_wave_half_maximum_thickness_thinner));

        if (ThemeColorUtils.shouldApplySystemColor(AppFeature.getInstance())) {
            mPlaybackLinePaint.setColor(ThemeColorUtils.refreshSystemColor(AppFeature.getInstance()));
        }
        canvas.drawLine(centerX, mTimeTextLayoutHeight, centerX, mPlayLintBottom, mPlaybackLinePaint);

        if (!mIsRecording) {
            if (ThemeColorUtils.shouldApplySystemColor(AppFeature.getInstance())) {
                // These draw calls assume the selector image matching the current colour mode was
                // loaded by updateMaterialColor.
                canvas.drawBitmap(mLeftSelector, mStartBorder - mLeftSelector.getWidth() - cursorAlignmentWidth, (int) mTimeTextLayoutHeight, mBorderLinePaint);
                canvas.drawBitmap(mRightSelector, mEndBorder + cursorAlignmentWidth, (int) mTimeTextLayoutHeight, mBorderLinePaint);
            } else {

                mLeftSelectorNinePatch.draw(canvas, mleftSelectorRect, mBorderLinePaint);
                mRightSelectorNinePatch.draw(canvas, mrightSelectorRect, mBorderLinePaint);
            }
        }

        int size;
        if (mHasMarks && mMarkList != null) {
            size = mMarkList.length;
            for (int ix = 0; ix < size; ++ix) {
                GlobalUtils.switchCanvasNightMode(canvas, 0, AppFeature.getInstance());
                //标记超出波形末尾时截断到末尾
                if (mMarkList[ix] > maxPos()) {
                    // The clamp writes into mMarkList, so later frames keep the clamped value.
                    mMarkList[ix] = maxPos();
                }
                // The mark line sits 1 px right of the mark icon's left edge.
                canvas.drawLine(mMarkList[ix] + mStartPos - mStart + 1, mTimeTextLayoutHeight, mMarkList[ix] + mStartPos - mStart + 1, mPlayLintBottom, mMarkPaint);
                canvas.drawBitmap(mAddMark, mMarkList[ix] + mStartPos - mStart, mTimeTextLayoutHeight, mPointPaint);
            }
        }

        // Reported last, after every layer is drawn.
        if (mListener != null) {
            mListener.onDrawFinished();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // E.g. half width 540 with mWaveInterval 6 gives 90 columns; integer division drops the
        // rest.
        halfWaveCount = halfMeasuredWidth / mWaveInterval;
        mRecordStart = millisecsToPixels(mRecordStartTime);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While playing or recording, touches are consumed but ignored.
        if (mIsPlaying || mIsRecording) {
            return true;
        }
        if (mGestureDetector.onTouchEvent(event)) {
            return true;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Anything not near a border becomes a slide (1); the kind chosen here is reused
                // for every MOVE until the next DOWN or CANCEL.
                int touchEvent = touchEvent(event.getX());
                if (touchEvent == 2) {
                    mTouchEvent = 2;
                } else if (touchEvent == 3) {
                    mTouchEvent = 3;
                } else {
                    mTouchEvent = 1;
                }
                mListener.waveformTouchStart(mTouchEvent, event.getX());
                break;

            case MotionEvent.ACTION_MOVE:
                mListener.waveformTouchMove(mTouchEvent, event.getX());
                break;

            case MotionEvent.ACTION_UP:
                // A tap that ends on an accessibility virtual item toggles its checked state
                // before the gesture end is reported.
                int virtualViewId = myCustomViewTouchTalkback.indexAt(event.getX(), event.getY());
                if (virtualViewId >= 0) {
                    myCustomViewTouchTalkback.toggleChecked(virtualViewId);
                }
                mListener.waveformTouchEnd();
                break;

            case MotionEvent.ACTION_CANCEL:
                // Only CANCEL clears the drag kind; UP leaves it until the next DOWN.
                mTouchEvent = 0;
                mListener.waveformTouchEnd();
                break;
        }

        return true;
    }

    /**
     * refreshMaterialColor.
     */
    public void refreshMaterialColor() {
        updateMaterialColor();
        invalidate();
    }

    /**
     * Nulling the Choreographer makes the frame callback stop reposting itself.
     */
    public void release() {
        if (mChoreographer != null) {
            mChoreographer.removeFrameCallback(frameCallback);
            mChoreographer = null;
        }
    }

    @Override
    protected Paint selectWaveformPaint(int x, int realIndex) {
        // Not recording: columns inside the half-open range [mSelectionStart, mSelectionEnd) use
        // the selected paint, the rest the unselected one.
        Paint paint = mUnselectedLinePaint;
        if (mIsRecording) {
            // Recording: columns right of the playhead use the selected paint; the band left of
            // the playhead but after mRecordStart uses the playback paint for newly recorded
            // audio; columns before mRecordStart use the selected paint.
            if (mStartPos + x > halfMeasuredWidth) {
                paint = mSelectedLinePaint;
            } else if (mRecordStart - realIndex > 0 && (mRecordStart - realIndex) < x && x < halfMeasuredWidth) {
                paint = mPlaybackLinePaint;
            } else if (mRecordStart - realIndex > 0) {
                paint = mSelectedLinePaint;
            } else {
                paint = mPlaybackLinePaint;
            }

            // Widens the shared playback paint for recorded bars; onDraw narrows it again for the
            // playhead.
            mPlaybackLinePaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.full_wave_half_maximum_thickness_mid_scale));
        } else if (realIndex + x >= mSelectionStart
                && realIndex + x < mSelectionEnd) {
            paint = mSelectedLinePaint;
        }
        return paint;
    }

    public void setListener(WaveformListener listener) {
        mListener = listener;
    }

    public void setMarkList(final List<Long> markList) {
        // A null or empty list leaves earlier marks and mHasMarks unchanged; entries are cast from
        // long ms to int before conversion to pixels.
        if (markList == null) {
            return;
        }
        final int size = markList.size();
        if (size > 0) {
            mMarkList = new int[size];
            for (int ix = 0; ix < size; ++ix) {
                long mark = markList.get(ix);
                mMarkList[ix] = millisecsToPixels((int) mark);
                RecorderLog.debugTagged(TAG, "<setMarkList> mMarkList[" + ix + "]: " + mMarkList[ix]);
            }
            mHasMarks = true;
        }
    }

    /**
     * Call this to set the parameters used by the View class
     *
     * @param start
     * @param end
     */
    public void setParameters(final int start, final int end, final int offset) {
        // Only stores values; the caller must invalidate to redraw.
        mSelectionStart = start;
        mSelectionEnd = end;
        mOffset = offset;
    }

    public void setRecordGain(int gain) {
        // Writes one gain per wave column under the playhead; a repeat call on the same column, or
        // before onSizeChanged sets halfWaveCount, is dropped and also avoids a modulo by zero.
        int index = mOffset / mWaveInterval;
        if (recodeSetIndex == index || halfWaveCount == 0) {
            return;
        }
        recodeSetIndex = index;
        // Past the selection end by more than half the width, the column wraps into the same ring
        // used by getRealStartIndex.
        if (mOffset > halfMeasuredWidth + mSelectionEnd) {
            int tMixIndex = mOffset / mWaveInterval;
            int tMaxIndex = mSelectionEnd / mWaveInterval;
            index = tMaxIndex + (tMixIndex - tMaxIndex) % halfWaveCount;
        }

        if (mAtomicIntegerArray == null || index < 0 || index >= mAtomicIntegerArray.length()) {
            return;
        }
        // maxGain only rises, moving 1/50 toward a louder gain: 3600 with gain 8600 becomes
        // (3600*49 + 8600) / 50 = 3700.
        if (gain > maxGain) {
            maxGain = (maxGain * 49 + gain) / 50;
        }
        mAtomicIntegerArray.set(index, gain);
    }

    public void setWaveData(final AtomicIntegerArray atomicIntegerArray) {
        // Leaves live mode, clears marks, resets the gain scale to 3600 and stops the frame loop.
        mIsRecording = false;
        mHasMarks = false;
        mAtomicIntegerArray = atomicIntegerArray;
        maxGain = 3600;
        mMarkList = null;
        if (mChoreographer != null) {
            mChoreographer.removeFrameCallback(frameCallback);
        }
    }

    /**
     * Swaps the samples only; recording state, marks and maxGain are kept.
     */
    public void setWaveDataNotChangState(final AtomicIntegerArray atomicIntegerArray) {
        mAtomicIntegerArray = atomicIntegerArray;
    }

    private final Choreographer.FrameCallback frameCallback = new Choreographer.FrameCallback() {
        @Override
        public void doFrame(long frameTimeNanos) {
            // 通过DisplayManager对象来获取默认的Display，然后调用getRefreshRate()来获取实际的刷新率

            DisplayManager dm = (DisplayManager) getContext().getSystemService(Context.DISPLAY_SERVICE);
            float refreshRate = dm.getDisplay(Display.DEFAULT_DISPLAY).getMode().getRefreshRate();
            // Six is added to the refresh rate, so the delay is a bit shorter than one frame: 60
            // Hz gives floor(1000 / 66) = 15 ms, 120 Hz gives 7 ms.
            int maxDropFrameTimes = 6;
            int fps = Math.round(refreshRate) + maxDropFrameTimes;

            double intervalTime = Math.floor(1000F / fps);

            if (mChoreographer != null) {
                // Removing before reposting keeps at most one pending callback.
                mChoreographer.removeFrameCallback(this);
                mChoreographer.postFrameCallbackDelayed(this, (long) intervalTime);
                refreshView();
            }
        }
    };

    /**
     * Callbacks from the view to its host; touch codes are 1 slide, 2 start border, 3 end border.
     */
    public interface WaveformListener {
        void onDrawFinished();

        void waveformFling(float vX);

        void waveformTouchEnd();

        void waveformTouchMove(int touchEvent, float x);

        void waveformTouchStart(int touchEvent, float x);
    }
}
