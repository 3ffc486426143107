/*
 * Draws a horizontally scrolling recording waveform with a time ruler above it, flag marks and a
 * fixed centre line, driven by a self-reposting Choreographer frame callback. onSizeChanged sizes
 * the bar list and drawing areas, then startAnimation anchors a start timestamp. Each frame,
 * refreshView recycles the leftmost WaveData to the right end, labels it when a new second begins,
 * and writes the listener's current volume into the centre bar. onDraw renders the bars offset by
 * the fractional positionPercent so they slide smoothly between steps. restoreListTime and
 * restoreMark rebuild labels and marks from the listener's current time when the view is resized
 * or resynchronised.
 */
package com.android.bbksoundrecorder.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Choreographer;
import android.view.View;

import androidx.core.view.ViewCompat;

import com.android.bbksoundrecorder.AppFeature;
import com.android.bbksoundrecorder.R;
import com.android.bbksoundrecorder.bean.MarkItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import logging.Logger;
import com.vivo.recordbase.core.utils.AppIconUtils;
import com.vivo.recordbase.core.utils.DensityUtils;
import com.vivo.recordbase.core.utils.DragShadowUtils;
import util.ThemeUtils;
import wave.WaveData;

public class XRecordView extends View {
    private static final String TAG = "SR/RecordView";
    /**
     * Added to waveWidth to give the horizontal step of one bar; at density 3 both are 6 px, so
     * one step is 12 px.
     */
    private final int mLinePixels;

    private int viewHeight;

    /**
     * The view width always represents this many milliseconds of recording, so one second spans
     * width / 7 pixels.
     */
    private static final int MAX_MILLISECOND_WIDTH = 7 * 1000;

    private List<WaveData> waveDataList = new ArrayList<>();

    private WaveListener waveListener;

    /**
     * 默认情况下波形的高, 即静止状态下的幅值
     */
    private final int defaultVolumeHeight;

    /**
     * 背景的矩形
     */
    private final Rect backgroundRect;


    private final Paint paint = new Paint();

    /**
     * Stroke width of a bar; the drawn bars actually use mLinePaint, whose stroke is 1.5 dp.
     */
    private final int waveWidth = dpToPx(2);

    /**
     * Number of bar steps that fit in the visible width.
     */
    private int totalWaveCount;
    /**
     * Size of waveDataList: the visible count plus one second's worth of extra bars split between
     * the left and right edges, so bars can scroll in and out off-screen.
     */
    private int actualWaveCount;

    /**
     * 已走过的波形条数
     */
    private int currentWaveCount;

    /**
     * Fraction (0 to 1) of the current sampling period already elapsed; shifts every bar left by
     * that part of a step.
     */
    private float positionPercent;
    /**
     * Last whole second written as a label onto a bar entering at the right edge.
     */
    private int currentSeconds;
    /**
     * Milliseconds one bar step represents; at width 1080 px and a 12 px step this is 12 * 7000 /
     * 1080 = 77.
     */
    private int mSamplingTime;

    /**
     * 录音波界面的最顶部y坐标
     */
    private float mTimeTextLayoutHeight;

    /**
     * 底部区域高
     */
    private int areaHeightPaddingBottomV;

    /**
     * 波形区域的高度
     */
    private float volumeAreaHeight;


    /**
     * Number of "0" glyphs a time label is budgeted to occupy when deciding whether the font must
     * shrink.
     */
    private static final int TIME_TEXT_SUPPORT_LENGTH = 6;
    /**
     * Time between the centre line (now) and the newest bar at the right end, used when checking
     * whether the counters have drifted.
     */
    private static final long HALF_SECONDS = 4000L;



    private int textSize;

    /**
     * Width of six "0" glyphs at the original text size, measured once in the constructor.
     */
    private float timeTextWidth;

    private Choreographer mChoreographer = null;


    /**
     * Backdated so that (now - animalStartTime) / mSamplingTime equals currentWaveCount when the
     * animation resumes.
     */
    private long animalStartTime = 0L;

    /**
     * Re-posts itself before refreshing, so it keeps running every frame after at least 14 ms
     * (1000 / 70 in integer math) until removeFrameCallback is called.
     */
    private final Choreographer.FrameCallback frameCallback = new Choreographer.FrameCallback() {
        @Override
        public void doFrame(long frameTimeNanos) {
            //每一帧开始刷新就要求刷新帧进行相关绘制
            mChoreographer.postFrameCallbackDelayed(this, 1000 / 70);  //这个代表1/70s内再次绘制
            refreshView();
        }
    };
    /**
     * Also read by the delayed task posted from onSizeChanged; clearing it in stopAnimation
     * cancels that pending restart.
     */
    private boolean isStartAnim;//是否开始动画 影响恢复波形绘制的时机
    /**
     * Set by the first onSizeChanged; until then startAnimation only records the request.
     */
    private boolean isInit = false;

    // 中心线位图
    private Bitmap centerLineBitmap;
    // 中心线位图宽度的一半
    private int halfCenterLineBitmapWidth;
    /**
     * Created on the constructing thread's Looper; runs the delayed restart posted after a resize.
     */
    private Handler mHandler = new Handler();

    /**
     * False until the first startAnimation; while false, drawNotLoadEndTime paints a static ruler
     * instead of the per-bar labels.
     */
    private boolean isViewLoadEnd = false; //录音控件的 视图加载完成进行标记

    public XRecordView(Context context) {
        this(context, null);
    }

    public XRecordView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Each XML attribute falls back to a dimension resource when absent; the text paint colour
     * switches in night mode, and the half-height and six-glyph width are measured at the original
     * text size.
     */
    public XRecordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Logger.d(TAG, "<RecordView>");
        //初始化辅助功能
        myCustomViewTouchTalkback = new MyCustomViewTouchTalkback(this);
        mTouchHelper = myCustomViewTouchTalkback.helper;
        ViewCompat.setAccessibilityDelegate(this, mTouchHelper);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.XRecordView, defStyleAttr, 0);
        defaultVolumeHeight = a.getDimensionPixelSize(R.styleable.XRecordView_defaultVolumeHeight,
                getResources().getDimensionPixelSize(R.dimen.default_volume_height));
        areaHeightPaddingBottomV = a.getDimensionPixelSize(R.styleable.XRecordView_areaHeightPaddingBottomV,
                getResources().getDimensionPixelSize(R.dimen.default_volume_height_padding_bottom_v));
        mTimeTextLayoutHeight = a.getDimensionPixelSize(R.styleable.XRecordView_timeTextLayoutHeight,
                getResources().getDimensionPixelSize(R.dimen.time_text_layout_height));
        textSize = a.getDimensionPixelSize(R.styleable.XRecordView_textSize,
                getResources().getDimensionPixelSize(R.dimen.common_font_size_regular)); //默认时间字体大小
        a.recycle();

        backgroundRect = new Rect(0, 0, 0, 0);

        mLinePixels = dpToPx(2);

        mTimeTextVerticalLineHeight = DensityUtils.dpToPixels(context, 6);
        mTimeTextVerticalLineWidth = DensityUtils.dpToPixels(context, 1);

        mAddMark = AppIconUtils.drawableToBitmap(this.getResources().getDrawable(R.drawable.record_icon_label, null));
        mLinePaint = new Paint();
        mLinePaint.setStrokeWidth(dpToPx(1.5F));
        mLinePaint.setColor(this.getResources().getColor(R.color.dynamic_wave_line));
        mLinePaint.setAntiAlias(true);
        mLinePaint.setStrokeCap(Paint.Cap.ROUND);

        mTimeTextPaint = new Paint();
        mTimeTextPaint.setTextSize(textSize); //时间自己大小
        mTimeTextPaint.setAntiAlias(true);
        mTimeTextPaint.setColor(getResources().getColor(R.color.record_time_color, null));
        mIsNightMode = ThemeUtils.isNightMode(AppFeature.getInstance());
        if (mIsNightMode) {
            mTimeTextPaint.setColor(getResources().getColor(R.color.musichelper_night_bg, null));
        }
        mZeroHalfHeight = getPaintHalfHeight(mTimeTextPaint);
        timeTextWidth = mTimeTextPaint.measureText("0") * TIME_TEXT_SUPPORT_LENGTH;

        // Choreographer.getInstance belongs to the calling thread, so the view must be built on a
        // thread with a Looper.
        mChoreographer = Choreographer.getInstance();
    }

    /**
     * Maps a raw volume to a bar amplitude: 20 * log10(value / 100), truncated, then doubled.
     * Example: 1000 gives 20 dB and returns 40; 150 gives 3 and returns 6. Anything under 2 dB
     * (including values of 100 or less) is replaced with a random 0, 1 or 2, so a quiet input
     * returns 0, 2 or 4 and the bars still flicker.
     */
    private float calcValue(float value) {
        float db = 0.0F;

        double tempPow = value * 0.01D;
        if (tempPow > 1.0D) {
            db = (int)(20.0D * Math.log10(tempPow));
        }
        if(db < 2F){
            db = (int)(Math.random() * 3);
        }
        return 2 * db;
    }

    /**
     * Returns the offset from a vertical centre to the text baseline; with ascent -30 and descent
     * 8 it is 19 - 8 = 11, so text spans centre-19 to centre+19.
     */
    private float getPaintHalfHeight(Paint p){
        float halfHeight = 0f;
        Paint.FontMetrics fontMetrics = p.getFontMetrics();
        halfHeight = (fontMetrics.descent - fontMetrics.ascent)/2 - fontMetrics.descent;
        return halfHeight;
    }


    /**
     * Each pass divides the size by 1.1 and recurses until six "0" widths are no wider than maxWidth. maxWidth
     * must be positive or the recursion never ends.
     */
    private void changeTimeTextSize(float maxWidth){
        //每次测量 0  的width，在计算宽度
        float fontSize = mTimeTextPaint.getTextSize();
        mTimeTextPaint.setTextSize(fontSize / 1.1f);
        if(mTimeTextPaint.measureText("0") * TIME_TEXT_SUPPORT_LENGTH > maxWidth) {
            changeTimeTextSize(maxWidth);
        }
    }

    private Bitmap mAddMark;
    private Paint mLinePaint;
    private Paint mTimeTextPaint;
    private float mZeroHalfHeight;
    private final float mTimeTextVerticalLineHeight;
    private final float mTimeTextVerticalLineWidth;
    private boolean mIsNightMode;

    /**
     * Order matters: the background rectangle first, then bars, labels and marks, then the centre
     * line on top.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        drawRect(canvas);
        drawWave(canvas);
        drawCenterMark(canvas);
    }

    /**
     * Width changes rebuild the bar list and cancel the frame callback; height changes recompute
     * the wave area and the centre-line bitmap. The handler is cleared so only the latest resize
     * posts the 50 ms restart, which runs only if an animation was requested.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Logger.d(TAG, "onSizeChanged: h:" + h + ",oldh:" + oldh + ",w:" + w + ",oldw:" + oldw);
        if (viewWidth != w) {
            onWidthChangeUpdateData(w);
        }
        if (h != viewHeight) {
            this.viewHeight = h;
            //波形区域的高度
            this.volumeAreaHeight = viewHeight - mTimeTextLayoutHeight - areaHeightPaddingBottomV;
            // 调整中心线长度
            centerLineBitmap = DragShadowUtils.drawableToBitmap(getResources().getDrawable(R.drawable.record_centerline_song, null), centerLineBitmap, (int) (volumeAreaHeight + areaHeightPaddingBottomV * 2));
            // The bitmap is (volumeAreaHeight + 2 * padding) tall and is later drawn starting
            // padding above the wave area, so it overhangs by padding at both ends.
            if (centerLineBitmap != null) {
                halfCenterLineBitmapWidth = centerLineBitmap.getWidth() / 2;
            }
        }
        // With top at the text layout height and bottom padding above the view bottom, the
        // rectangle's height equals volumeAreaHeight.
        backgroundRect.right = viewWidth;
        //波形区域与时间区域的分隔线
        backgroundRect.top = (int) mTimeTextLayoutHeight;
        backgroundRect.bottom = viewHeight - areaHeightPaddingBottomV;
        isInit = true;
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(() -> {
            if (isStartAnim) {
                startAnimation();
            }
        }, 50);
    }

    /**
     * View宽度改变更新数据
     * 全新录音或宽度改变(横竖屏)时
     * 需要重新赋值
     *
     * @param w 宽度
     */
    private void onWidthChangeUpdateData(int w) {
        // Stops the frame callback, because the list size and mSamplingTime change underneath it.
        mChoreographer.removeFrameCallback(frameCallback);
        //总共画了几个波形条
        totalWaveCount = (w / (waveWidth + mLinePixels));
        //每个波形条占用时间/毫秒 
        mSamplingTime = (int) ((waveWidth + mLinePixels) * MAX_MILLISECOND_WIDTH * 1.0 / w);
        // Example: width 1080, step 12 px gives 90 visible bars, 77 ms each, so actualWaveCount =
        // 90 + 1000 / 77 = 102.
        int oldActualWaveCount = actualWaveCount;
        //是为了画出控件左边外的波形图
        actualWaveCount = totalWaveCount + 1000 / mSamplingTime;
        // viewWidth is 0 on the first layout and after resetAll, so the list is built fresh with
        // default-height bars and the counter starts at the centre index.
        if (viewWidth == 0) {
            for (int i = 0; i < actualWaveCount; i++) {
                WaveData waveData = new WaveData();
                waveData.setVolume(defaultVolumeHeight);
                waveDataList.add(waveData);
            }
            currentWaveCount = actualWaveCount / 2;
            //每次等于0表示全新，将波形条设置为默认
        } else {
            // On resize the old list is re-sliced around its centre: a shrink skips diffCount / 2
            // old bars at the left, a growth pads diffCount / 2 new bars on the left, and old bars
            // that run out leave the list shorter than actualWaveCount.
            int diffCount = oldActualWaveCount - actualWaveCount;
            int leftDiffCount = diffCount > 0 ? diffCount / 2 : 0;//用于从哪条开始放
            int rightDiffCount = diffCount > 0 ? 0 : Math.abs(diffCount) / 2;
            List<WaveData> waveDataArrayList = new ArrayList<>();
            for (int i = 0; i < actualWaveCount; i++) {
                WaveData waveData;
                if (i >= rightDiffCount && leftDiffCount <= oldActualWaveCount / 2) {
                    if (waveDataList.isEmpty()) {
                        break;
                    }
                    if (leftDiffCount >= waveDataList.size()) {
                        continue;
                    }
                    waveData = waveDataList.get(leftDiffCount++);
                } else {
                    waveData = new WaveData();
                    waveData.setVolume(defaultVolumeHeight);
                }
                waveDataArrayList.add(waveData);
            }

            waveDataList = waveDataArrayList;
        }

        //宽度不够之后，每个时间文本宽度
        float timeWidth = w * 1.0f / (MAX_MILLISECOND_WIDTH / 1000);
        // The paint is first restored to the original size, so repeated resizes shrink from the
        // same baseline. If one second (w / 7 px) is narrower than six "0" glyphs, the font
        // shrinks by factors of 1.1 until it fits.
        mTimeTextPaint.setTextSize(textSize); //恢复原始大小
        if(timeWidth < timeTextWidth) {
            changeTimeTextSize(timeWidth);
            Logger.d(TAG, "changeTimeTextSize:" + mTimeTextPaint.getTextSize());
        }
        // Must be stored before restoreListTime, which indexes the rebuilt list.
        viewWidth = w;
        restoreListTime();
    }

    private void drawRect(Canvas canvas) {
        paint.reset();
        paint.setAntiAlias(true);
        paint.setColor(getResources().getColor(R.color.dynamic_wave_background));
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(backgroundRect, paint);
    }

    // 中间标记线
    private void drawCenterMark(Canvas canvas) {
        if (centerLineBitmap == null) return;
        paint.reset();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        // Centred horizontally on the view; drawn from padding above the top of the wave area.
        canvas.drawBitmap(centerLineBitmap, (viewWidth / (float) 2) - halfCenterLineBitmapWidth
                , mTimeTextLayoutHeight - areaHeightPaddingBottomV, paint);
    }

    private int viewWidth;

    /**
     * Bar i sits at (i - positionPercent - hiddenLeft) * step, where hiddenLeft is half the extra
     * bars. With 102 and 90 bars, index 51 lands at (51 - 6) * 12 = 540 px, the centre of a 1080
     * px view, when positionPercent is 0.
     */
    private void drawWave(Canvas canvas) {

        //绘制背景
        ThemeUtils.drawBackground(canvas, 0, AppFeature.getInstance());

        paint.reset();
        paint.setAntiAlias(true);
        paint.setColor(getResources().getColor(R.color.dynamic_wave_line));
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(waveWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
        float waveValue;
        float startX;
        float textHalfY = mTimeTextLayoutHeight / 2;

        for (int i = 0; i < waveDataList.size(); i++) {
            // Amplitude is volume / 100 of one fifth of the wave area, drawn as a vertical line
            // symmetric about the middle of that area.
            WaveData waveData = waveDataList.get(i);

            // 起始点随 positionPercent 偏移，实现波形图的移动效果
            startX = (i - positionPercent - (actualWaveCount - totalWaveCount) / 2f) * (waveWidth + mLinePixels);
            //获取声音音量
            waveValue = (waveData.getVolume() / 100F) * volumeAreaHeight / 5;
            //画出音量
            canvas.drawLine(startX, mTimeTextLayoutHeight + volumeAreaHeight / 2 - waveValue, startX,
                    mTimeTextLayoutHeight + volumeAreaHeight / 2 + waveValue, mLinePaint);
            //画标志
            if (waveData.isMark()) {
                // The flag line stops padding above the background bottom. The flag colour is
                // drawn from the bitmap, and the bar colour and stroke are restored afterwards for
                // the next iteration.
                paint.setColor(getResources().getColor(R.color.dynamic_wave_flag_line, null));
                paint.setStrokeWidth(2f);
                canvas.drawLine(startX, mTimeTextLayoutHeight, startX, volumeAreaHeight + mTimeTextLayoutHeight - areaHeightPaddingBottomV, paint);
                paint.setColor(getResources().getColor(R.color.dynamic_wave_flag_circle, null));
                canvas.drawBitmap(mAddMark, startX, mTimeTextLayoutHeight, paint);
                paint.setColor(getResources().getColor(R.color.dynamic_wave_line));
                paint.setStrokeWidth(waveWidth);
            }

            //如果文本不为null
            if (isViewLoadEnd &&  waveData.getText() != null) {
                //绘制文本时间
                float timeTextWidth = mTimeTextPaint.measureText("0") * 0.5f; //长度一半
                // The label is shifted left by about half its glyph width so it sits roughly
                // centred on the tick at startX.
                float textWidth = waveData.getText().length() * timeTextWidth;

                canvas.drawText(waveData.getText(), startX - textWidth + timeTextWidth / 2, textHalfY + mZeroHalfHeight, mTimeTextPaint);

                //刻度线
                paint.setColor(getResources().getColor(R.color.record_time_line, null));
                paint.setStrokeWidth(mTimeTextVerticalLineWidth);
                canvas.drawLine(startX, mTimeTextLayoutHeight - mTimeTextVerticalLineHeight, startX
                        , mTimeTextLayoutHeight, paint);
            }
        }

        // Before the first animation no bar carries text, so a fixed ruler is drawn instead.
        if (!isViewLoadEnd) {
            drawNotLoadEndTime( canvas, textHalfY);
        }
    }

    /**
     * Paints labels 00:00, 00:01 and so on from the centre line rightwards, one per w / 7 pixels,
     * until past the right edge, each with a short tick above the wave area.
     */
    private void drawNotLoadEndTime( Canvas canvas, float textHalfY) {
        int i = 0;
        String text = getTimeText(i);//刷新后第一条就是0
        float textHalfLength = mTimeTextPaint.measureText("0") * 0.5f;
        float oneSecIntervalW = viewWidth * (1000f / MAX_MILLISECOND_WIDTH); //录音一秒的时长等于多少个px

        float startX = viewWidth / 2f;
        //总长度
        float textWidth = text.length() * textHalfLength;
        paint.setColor(getResources().getColor(R.color.record_time_line , null));
        paint.setStrokeWidth(mTimeTextVerticalLineWidth);

        while (startX <= viewWidth) {
            canvas.drawText(text, startX - textWidth + textHalfLength / 2, textHalfY + mZeroHalfHeight, mTimeTextPaint);
            canvas.drawLine(startX, mTimeTextLayoutHeight - mTimeTextVerticalLineHeight, startX,
                    mTimeTextLayoutHeight, paint);
            startX += oneSecIntervalW;
            i++;
            text = getTimeText(i);
        }
    }

    /**
     * Rounds to the nearest pixel: density 2.75 and 2 dp gives 5.5 + 0.5, which truncates to 6.
     */
    private int dpToPx(float dp) {
        final float density = getResources().getDisplayMetrics().density;
        return (int) (density * dp + 0.5f);
    }

    /**
     * Advances at most one bar per frame, so after a stall the list catches up over the next
     * frames. When the list is empty or no listener is set, the counter still advances but no bar
     * is recycled.
     */
    private void refreshView() {
        long nowTime = System.currentTimeMillis();
        long elapsedSamples = (nowTime - animalStartTime) / mSamplingTime;
        if (elapsedSamples > currentWaveCount) {
            currentWaveCount++;
            if (waveListener == null || waveDataList.isEmpty()) return;
            //移除第一条数据
            WaveData waveData = waveDataList.get(0);
            waveData.reset();
            waveData.setVolume(defaultVolumeHeight);
            // Example: 65 bars * 77 ms = 5005 ms gives second 5; when that exceeds currentSeconds,
            // the recycled bar, now the rightmost, gets the label "00:05".
            int newCurrentSeconds = currentWaveCount * mSamplingTime / 1000;
            if (newCurrentSeconds > currentSeconds) {
                currentSeconds++;
                waveData.setText(getTimeText(currentSeconds)); // 获取文本 getTimeText() 方法
            }
            // Appends before removing so the same object moves from the head to the tail; the list
            // size stays actualWaveCount.
            waveDataList.add(waveData);
            waveDataList.remove(0);
            int midCount = actualWaveCount / 2;
            if (midCount >= waveDataList.size()) {
                return;
            }
            // The bar at actualWaveCount / 2 sits under the centre line, so the live volume is
            // written there.
            WaveData lastWaveData = waveDataList.get(midCount);
            lastWaveData.setVolume(calcValue(waveListener.getVolume()));
        }

        // Example: 9201 ms elapsed at 77 ms per bar leaves 38 ms, so positionPercent is about
        // 0.49.
        positionPercent = ((nowTime - animalStartTime) % mSamplingTime * 1.0f) / mSamplingTime;
        invalidate();
    }

    /**
     * 获取文本（时间）
     * @param num 秒数
     */
    private String getTimeText(int num) {
        // Minutes are not wrapped into hours: 125 gives "02:05" and 3600 gives "60:00".
        long min = num / 60;
        String minResultStr = String.format(Locale.getDefault(), "%02d:%02d", min, (num - (min * 60)));
        return minResultStr;
    }

    /**
     * 恢复绘制数据
     */
    private synchronized void restoreListTime() {
        // Rebuilds the labels around the centre bar from the listener's time. Example: 5300 ms at
        // 77 ms per bar, centre 51. Left: 300 ms is 3 bars, so index 48 gets "00:05", then index
        // 35 gets "00:04", until the index or the second drops below 0. Right: 700 ms is 9 bars,
        // so index 60 gets "00:06", then 73, 86 and 99, stopping at 112.
        Logger.d(TAG, "restoreListTime");
        if (waveListener == null || waveDataList.isEmpty()) return;
        long currentTime = this.waveListener.getCurrentTime();
        ArrayList<MarkItem> markList = waveListener.getMarkList();
        //将集合中的数据 初始化 为null，置空
        for(int i = 0; i <= this.waveDataList.size() - 1; i++) {
            WaveData waveData = this.waveDataList.get(i);
            waveData.setText(null);
            waveData.setMark(false);
        }
        long leftRemain = currentTime % 1000; //左边剩余不是1秒长度
        long rightRemain = 1000 - leftRemain;
        int leftSeconds = (int)(currentTime / 1000); //过了几秒 x
        int rightSeconds = leftSeconds + 1;
        // Bar counts truncate, so a label can sit up to one bar away from its exact time.
        int leftRemainCount = (int)(leftRemain / mSamplingTime);//1s 渲染的总数/总宽度
        int rightRemainCount = (int)(rightRemain / mSamplingTime);
        while(this.actualWaveCount / 2 - leftRemainCount >= 0 && leftSeconds >= 0) {
            if (leftSeconds >= 0) {
                this.waveDataList.get(this.actualWaveCount / 2 - leftRemainCount).setText(getTimeText(leftSeconds));
            }
            --leftSeconds;
            leftRemain += 1000;
            leftRemainCount = (int)(leftRemain / mSamplingTime);
        }
        while(this.actualWaveCount / 2 + rightRemainCount <= this.actualWaveCount - 1 && rightSeconds > 0) {
            if (rightSeconds >= 0) {
                this.waveDataList.get(this.actualWaveCount / 2 + rightRemainCount).setText(getTimeText(rightSeconds));
            }
            rightSeconds += 1;
            rightRemain += 1000;
            rightRemainCount = (int)(rightRemain / mSamplingTime);
        }
        // Needs all marks cleared first, which the loop above has done.
        restoreMark(currentTime, markList);
        // Continuing the 5300 ms example, rightSeconds ends at 10, so currentSeconds becomes 9 and
        // currentWaveCount becomes 10000 / 77 - (61 - 51) = 119.
        currentSeconds = rightSeconds - 1;
        currentWaveCount = rightSeconds * 1000 / mSamplingTime - (rightRemainCount - actualWaveCount / 2);
    }

    /**
     * 恢复标记数据
     * @param time
     * @param markList
     */
    private void restoreMark(long time, ArrayList<MarkItem> markList) {
        // Keeps marks no older than 3500 ms before time (half the view) and sorts them newest
        // first. Math.toIntExact throws ArithmeticException if two mark times differ by more than
        // an int. Example: time 5300 and a mark at 4000 give 1300 / 77 = 16 bars, so index 35 is
        // flagged. The loop returns at the first index outside the list.
        if(markList != null && !markList.isEmpty()) {
            long startTime = time - Long.parseLong(String.valueOf(3500));//以当前时间为分界线读取 从0点到指定时间 的mark
            List<MarkItem> collect = markList.stream()
                    .filter((item) -> {
                        return startTime <= item.getMarkTime();
                    }).sorted((t1, t2) -> {
                        return Math.toIntExact(t2.getMarkTime() - t1.getMarkTime());
                    }).collect(Collectors.toList());
            if(!collect.isEmpty()) {
                int size = collect.size();
                long recordTimeOff = 0L;
                for(int i = size; i > 0; i--) {
                    long markTimeOff = time - collect.get(size - i).getMarkTime();
                    recordTimeOff += markTimeOff;
                    int markCount = (int)(recordTimeOff / mSamplingTime);
                    int index = this.actualWaveCount / 2 - markCount;
                    if(index >= 0 && index < this.waveDataList.size()) {
                        this.waveDataList.get(index).setMark(true);
                        Logger.d(TAG, "restoreListTime  index：" + index + "  leftMarkCount:" + markCount);
                    } else {
                        return;
                    }
                }
            }
        }
    }

    /**
     * Flags the centre bar with the listener's current time; the running animation redraws it.
     */
    public void addFlag() {
        if (waveListener != null) {
            if (waveDataList != null && actualWaveCount / 2 < waveDataList.size()) {
                long currentTime = this.waveListener.getCurrentTime();
                waveDataList.get(actualWaveCount / 2).setMark(true);
                waveDataList.get(actualWaveCount / 2).setMarkTime(currentTime);
            }
        }
    }

    /**
     * Clears only the first marked bar whose mark time falls in the same whole second, so 5300 and
     * 5900 both match 5.
     */
    public void removeMark(long markTime) {
        if (waveDataList.isEmpty()) {
            return;
        }
        long division = markTime/1000;
        for (WaveData waveData : waveDataList) {
            if (waveData.isMark() && (waveData.getMarkTime() / 1000) == division) {
                waveData.setMark(false);
                break;
            }
        }
        invalidate();
    }

    /**
     * Forcing viewWidth to 0 makes onWidthChangeUpdateData rebuild a default list with the counter
     * at the centre. Because the listener is already null, restoreListTime returns early. If the
     * view was never measured, the list stays empty until onSizeChanged.
     */
    public void resetAll() {
        mChoreographer.removeFrameCallback(frameCallback);
        waveListener = null;
        waveDataList.clear(); //list 数据集合清空
        int width = viewWidth;
        viewWidth = 0;
        if (width != 0) {
            onWidthChangeUpdateData(width);
        }
        currentSeconds = 0; //当前时间复原为0
        positionPercent = 0f;
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 恢复停止录音状态下动画，包含 时间标记绘制和波形图绘制
     */
    public void restoringVisibleData() {
        // Resynchronises only when the time is under 200 ms or the right-edge time (4000 +
        // currentTime) differs from currentWaveCount * mSamplingTime by more than 80 ms. Labels
        // are rebuilt only if the right edge's second differs from currentSeconds. After a
        // rebuild, currentSeconds equals that second, so repeated calls do not rebuild again.
        if(mSamplingTime != 0 && waveListener != null) {
            long currentTime = waveListener.getCurrentTime();
            if(currentTime >= 0) {
                //确定结束的时间
                //wave 4秒 * 1000 = 毫秒 + 当前毫秒
                long halfWaveTime = HALF_SECONDS + currentTime;
                //结束的秒时间 与现在有的时间 相减
                int endSecondsTime = (int)(halfWaveTime / 1000);
                Logger.d(TAG, "restoringVisibleData = endSecondsTime" + endSecondsTime + "          currentSeconds:" + currentSeconds
                        + "          getCurrentTime:" + currentTime);

                //总共4秒时间 减去 已经绘制的波形条 绘制的总时间，和播放列表时间差值
                long gapTime = halfWaveTime - currentWaveCount * mSamplingTime;
                if (currentTime < 200
                        || Math.abs(gapTime) > 80) {
                    if (endSecondsTime != currentSeconds) {
                        restoreListTime();
                    }
                } else {
                    Logger.d(TAG, "restoringVisibleData = differenceMs:" + gapTime);
                }
            }
        }
    }

    public void setOnWaveListener(WaveListener waveListener) {
        this.waveListener = waveListener;
    }

    /**
     * Before the first onSizeChanged the call is only remembered. Otherwise the start time is
     * backdated by the bars and fraction already shown, e.g. 119 * 77 + 0.5 * 77 gives 9201 ms, so
     * scrolling resumes where it stopped. It also switches labels to per-bar drawing.
     */
    public void startAnimation() {
        Logger.d(TAG, "startAnimation ");
        if (!isInit) {
            isStartAnim = true;
            return;
        }
        stopAnimation();
        animalStartTime = System.currentTimeMillis() - ((long) currentWaveCount * mSamplingTime) - ((int) (positionPercent * mSamplingTime));
        mChoreographer.postFrameCallback(frameCallback);
        isStartAnim = true;
        isViewLoadEnd =true;
    }

    /**
     * Also cancels a delayed restart queued by onSizeChanged, since that task checks isStartAnim.
     */
    public void stopAnimation() {
        isStartAnim = false;
        mChoreographer.removeFrameCallback(frameCallback);
    }

    /**
     * All three are polled from the view; getCurrentTime and the mark times are treated as
     * milliseconds, and getVolume is passed through calcValue.
     */
    public interface WaveListener {
        float getVolume();
        ArrayList<MarkItem> getMarkList();
        long getCurrentTime();
    }

    /**
     * Supplies the accessibility delegate installed in the constructor.
     */
    private MyCustomViewTouchTalkback myCustomViewTouchTalkback;

    private MyCustomViewTouchTalkback.CustomViewTouchHelper mTouchHelper;
}
