/*
 * Base view for the recording detail waveform. It maps between time and pixels, with the full
 * measured width standing for seven seconds. It draws mm:ss time labels with a short tick under
 * each, and it draws waveform bars from gain samples held in an AtomicIntegerArray. The scroll
 * fields mStart, mStartPos and mWaveSurplusWidth are not set in this class, yet they decide where
 * labels and bars land. drawTime and drawWaveLine read the width and wave area computed in
 * onSizeChanged, so that must have run before they draw.
 */
package com.vivo.aiaudiokit.widget.detailsview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.View;

import com.vivo.aiaudiokit.R;
import com.vivo.recordbase.core.utils.DensityUtils;
import com.vivo.recordbase.core.utils.DragShadowUtils;
import com.vivo.recordbase.core.utils.RecorderLog;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicIntegerArray;

/**
 * 录音详情中公用的一些方法抽象
 */
public class BaseWaveView extends View{

    private static final String TAG = "SR/BaseWaveView";

    /**
     * The full measured width represents this many milliseconds; every conversion below scales by
     * mMeasuredWidth over it.
     */
    private static final int MAX_MILLISECOND_WIDTH = 7 * 1000;

    // 刻度文字支持的最大长度
    private static final int TIME_TEXT_SUPPORT_LENGTH = 6;
    private Context mContext;
    protected int mMeasuredWidth;
    protected int mMeasuredHeight;
    protected int halfMeasuredWidth;

    /**
     * Divisor that normalises raw gains to a 0..1 bar height in getWaveHeight.
     */
    protected int maxGain = 3600;
    protected int mWavePadding;
    /**
     * Pixel spacing between drawn bars: only positions that are multiples of it get a bar, and
     * zero makes drawWaveLine draw nothing.
     */
    protected int mWaveInterval;
    protected int mMaxPos;
    protected int mStartPos;
    protected int mStart;
    // 开始时的偏移量
    protected int mStartOffset;
    /**
     * Gain samples read by getGain; for a bar, the sample at offset plus WAVE_OFFSET_LINE_COUNT is
     * used.
     */
    protected AtomicIntegerArray mAtomicIntegerArray;
    protected float mZeroHalfWidth;
    protected float mZeroHalfHeight;
    protected float mTimeTextVerticalLineWidth;
    protected float mTimeTextVerticalLineHeight;
    private int textSize;
    /**
     * Width of six '0' characters at the default text size; this is the reference for deciding
     * whether labels must shrink.
     */
    private float timeTextWidth;
    protected int mWaveSurplusWidth;
    protected float areaHeight;
    protected int areaHeightPaddingV;
    protected float mTimeTextLayoutHeight;
    protected float mPlayLintBottom;
    protected Paint mTimecodePaint;
    protected Paint mTimeVerticalLinePaint;
    protected Bitmap centerLineBitmap;
    protected int halfCenterLineBitmapWidth;
    protected static final int WAVE_OFFSET_LINE_COUNT = 4;

    public BaseWaveView(Context context) {
        super(context);
        initData(context);
    }
    public BaseWaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public BaseWaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initData(context);
    }

    private void initData(Context context) {
        mContext = context;
        mWaveInterval = getResources().getDimensionPixelSize(R.dimen.wave_interval_offset);
        mTimeTextLayoutHeight = getResources().getDimensionPixelSize(R.dimen.record_view_time_text_layout_height);
        areaHeightPaddingV = getResources().getDimensionPixelSize(R.dimen.center_flag_triangle_height);
        textSize = getResources().getDimensionPixelSize(R.dimen.time_text_size_iqoo);
        mTimecodePaint = new Paint();
        mTimecodePaint.setTextSize(textSize);
        mTimecodePaint.setAntiAlias(true);
        mTimecodePaint.setColor(getResources().getColor(R.color.trackview_time,null));
        // 文字的半高度
        mZeroHalfHeight = getPaintHalfHeight(this.mTimecodePaint);
        timeTextWidth = this.mTimecodePaint.measureText("0") * TIME_TEXT_SUPPORT_LENGTH;
        // 刻度下方竖线高度
        mTimeTextVerticalLineHeight = DensityUtils.dp2px(context, 6f);
        // 刻度下方竖线宽度，1dp
        mTimeTextVerticalLineWidth = DensityUtils.dp2px(context, 1f);
        mTimeVerticalLinePaint = new Paint();
        mTimeVerticalLinePaint.setAntiAlias(true);
        mTimeVerticalLinePaint.setColor(getResources().getColor(R.color.record_view_time_text_line,null));
        mTimeVerticalLinePaint.setStrokeWidth(mTimeTextVerticalLineWidth);
        // When the system setting read here is 1, the label colour switches to the night variant;
        // a missing setting yields the default -2 and keeps the normal colour.
        if (Settings.System.getInt(context.getContentResolver(), "vivo_nightmode_used", -2) == 1) {
            this.mTimecodePaint.setColor(getResources().getColor(R.color.trackview_time_night,null));
        }
    }
    /**
     * map from seconds to pixels
     */
    public int secondsToPixels(double seconds) {
        // Example with a 700 px width: 3.5 s gives 700 * (3.5 / 7000) * 1000 = 350 px, and the
        // cast truncates toward zero.
        return (int) (mMeasuredWidth * (seconds / MAX_MILLISECOND_WIDTH) * 1000);
    }
    /**
     * map from millisecs to pixels
     */
    public int millisecsToPixels(int millisecs) {
        // Rounded rather than truncated: with a 700 px width, 3500 ms gives 350 px, and 3505 ms
        // gives 350.5, which rounds to 351.
        return (int) Math.round((mMeasuredWidth *(millisecs / (double)MAX_MILLISECOND_WIDTH)));
    }
    protected int getRealStartIndex(int start){
        // Advances the sample index by one per drawn bar; drawWaveLine feeds the result back in as
        // the next offset.
        return (start+1);
    }
    /**
     * map from pixel to milliseconds
     */
    public int pixelsToMillisecs(int pixels) {
        // Inverse of millisecsToPixels: with a 700 px width each pixel is 10 ms, so 350 px gives
        // 3500 ms.
        return (int) Math.round(pixels / (mMeasuredWidth / (double)MAX_MILLISECOND_WIDTH));
    }
    /**
     * map from pixel to second
     */
    public double pixelsToSeconds(int pixels) {
        // With a 700 px width, 350 px gives 0.35 / 700 * 7000 = 3.5 s.
        return (pixels / 1000.0) / mMeasuredWidth * MAX_MILLISECOND_WIDTH;
    }
    /**
     * 绘制刻度
     */
    protected void drawTime(Canvas canvas, double progressPos, int seconds) {
        // When mStartOffset is positive the label is not shifted. Otherwise it moves left by the
        // distance between the playback position and the label's second. At a 700 px width,
        // progressPos 10.5 and seconds 10 give secondsToPixels(0.5) = 50, so the label sits 50 px
        // left of mStartPos.
        int seekPixels = mStartOffset > 0 ? 0 : secondsToPixels(progressPos - seconds);

        // Seconds are split into minutes and seconds. For example, 125 gives "2" and "05", which
        // formats to "02:05". The sign of seconds is dropped.
        int flagTime = Math.abs(seconds);
        String minutesLabel = "" + (flagTime / 60);
        flagTime = flagTime % 60;
        String secondsLabel = "" + flagTime;
        if (flagTime < 10){
            secondsLabel = "0" + secondsLabel;
        }
        String time = formatTime(minutesLabel, secondsLabel);
        float x = mStartPos - seekPixels - mZeroHalfWidth;
        realDoDrawTimeCanvas(canvas, x, time);
    }
    /**
     * 绘制刻度
     */
    protected void drawTime(Canvas canvas, int paddingLeft, int seconds) {
        int flagTime = Math.abs(seconds);
        String minutesLabel = "" + (flagTime / 60);
        flagTime = flagTime % 60;
        String secondsLabel = "" + flagTime;
        if (flagTime < 10){
            secondsLabel = "0" + secondsLabel;
        }
        String time = formatTime(minutesLabel, secondsLabel);
        // The label anchor lies paddingLeft pixels right of mStartPos, with no shift based on
        // progress.
        float x = mStartPos + paddingLeft - mZeroHalfWidth;
        realDoDrawTimeCanvas(canvas, x, time);
    }

    /**
     * 修改时间文字大小
     * @param timeTextAvgWidth 时间文字的平均宽度大小
     */
    private void changeTimeTextSize(float timeTextAvgWidth) {
        // Each step divides the size by 1.1, so 33 px becomes 30 px, and recursion continues from
        // the reduced size until six '0' characters fit within timeTextAvgWidth.
        mTimecodePaint.setTextSize(mTimecodePaint.getTextSize() / 1.1f);
        if (mTimecodePaint.measureText("0") * TIME_TEXT_SUPPORT_LENGTH > timeTextAvgWidth) {
            changeTimeTextSize(timeTextAvgWidth);
        }
    }

    /**
     * 绘制刻度文字
     */
    private void realDoDrawTimeCanvas(Canvas canvas, float x, String time) {
        float halfTimeTextLayoutHeight = mTimeTextLayoutHeight / 2;
        int length = time.length();
        // With mZeroHalfWidth as the unit, the text starts length / 2 + 1 units left of x; for the
        // five characters of '02:05' that is 3.5 units.
        float startX = x - (length * mZeroHalfWidth / 2) - mZeroHalfWidth;
        // The baseline is half the label band plus the paint's half height, which centres the
        // glyphs vertically in the band.
        float startY = halfTimeTextLayoutHeight + mZeroHalfHeight;
        canvas.drawText(time,startX,startY,mTimecodePaint);
        // 绘制刻度文字下面的小竖线
        float startYPX = x + mZeroHalfWidth;
        float startYPY = mTimeTextLayoutHeight - mTimeTextVerticalLineHeight;
        float stopYPX = startYPX;
        float stopYPY = mTimeTextLayoutHeight;
        canvas.drawLine(startYPX,startYPY,stopYPX,stopYPY,mTimeVerticalLinePaint);
    }
    private void drawWaveformLine(Canvas canvas, int x, int y0, int y1,
                                  Paint paint) {
        // Round caps extend each bar past y0 and y1 by half the stroke width.
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        canvas.drawLine(x, y0, x, y1, paint);
    }
    /**
     * 获取paint一半的高
     */
    private float getPaintHalfHeight(Paint paint){
        Paint.FontMetrics fm = paint.getFontMetrics();
        // ascent is negative, so descent - ascent is the full glyph height, and subtracting
        // descent gives the baseline offset from the centre. For example, ascent -30 and descent 8
        // give 19 - 8 = 11.
        return (fm.descent - fm.ascent)/2f - fm.descent;
    }

    private String formatTime(String minuteText,String secondText){
        try {
            // Parses the labels back to numbers for zero padding. Minutes above 99 print with
            // three digits, and a parse failure is logged and yields an empty label.
            return String.format(Locale.getDefault(), "%02d:%02d", Integer.parseInt(minuteText), Integer.parseInt(secondText));
        }catch (Exception e){
            RecorderLog.logError(TAG, " formatTime Exception =" + e);
            return "";
        }
    }

    protected void drawWaveLine(Canvas canvas,int offset){
        // Returning here also keeps getZoomedInHeight from taking position modulo zero.
        if(mWaveInterval == 0){
            return;
        }
        // Vertical centre of the wave area, which starts below the time label band.
        int y0 = (int) (mTimeTextLayoutHeight + (areaHeight / 2.0f));
        int start = 1;
        // Walks one pixel column at a time from 1 up to mWaveSurplusWidth - 1; column start maps
        // to the logical position mStart + start.
        while (start < mWaveSurplusWidth) {
            int position = mStart + start;
            // 负下标的位置不绘制
            if (position >= 0) {
                // Half the bar height: the normalised height times the wave area without its top
                // and bottom padding, halved because the bar is drawn symmetrically about y0.
                int zoomedInV = (int) ((getZoomedInHeight(position, offset) * (areaHeight - mWavePadding*2)) / 2.0f);
                if (zoomedInV != 0) {
                    // The paint from selectWaveformPaint is used directly and modified in
                    // drawWaveformLine, so an override must return a non-null Paint.
                    drawWaveformLine(canvas, mStartPos + start, y0 - zoomedInV,
                            y0 + zoomedInV, selectWaveformPaint(start, mStart));
                    // The sample index advances only when a bar is drawn, so consecutive bars read
                    // consecutive samples however wide mWaveInterval is.
                    offset = getRealStartIndex(offset);
                }
            }
            start++;
        }
    }

    protected Paint selectWaveformPaint(int offset,int startOffset){
        // Returns null here; subclasses pick the paint for each bar from the column and start
        // position.
        return null;
    }
    public void setMaxGain(int maxGain) {
        this.maxGain = maxGain;
    }

    public AtomicIntegerArray getAtomicIntegerArray(){
        return mAtomicIntegerArray;
    }
    protected float getGain(int skip,AtomicIntegerArray atomicIntegerArray) {
        try {
            if (atomicIntegerArray == null) {
                return -1;
            }
            // Indices past the end read the last sample. A negative index or an empty array
            // throws, which is caught and returns -1, the same as a null array.
            skip = Math.min(skip, atomicIntegerArray.length() - 1);
            return atomicIntegerArray.get(skip);
        } catch (Exception ignored) {}
        return -1;
    }
    protected float getWaveHeight(int offset ,AtomicIntegerArray atomicIntegerArray){
        // Example: a gain of 1800 with maxGain 3600 gives 0.5, while the -1 error value gives a
        // small negative number.
        float waveV = getGain(offset, atomicIntegerArray) / (float) maxGain;
        return waveV;
    }
    public float getWaveMarginTop(){
        return mTimeTextLayoutHeight;
    }
    protected float getZoomedInHeight(final int position, final int offset) {
        float v ;
        // Only positions on the mWaveInterval grid get a height; others return 0, and drawWaveLine
        // skips them.
        if(position % mWaveInterval != 0){
            v = 0;
        }else{
            v = getWaveHeight(offset + WAVE_OFFSET_LINE_COUNT, mAtomicIntegerArray);
            // 波形处理
            if (v<=0.05){
                // Heights at or below 0.05, including the negative result of a missing sample,
                // become a fixed 0.02 so the bar stays thin but present. For example, a gain of
                // 100 of 3600 is about 0.028 and becomes 0.02.
                v=0.02f;
            }
            // Gains above maxGain are capped so a bar never exceeds the padded wave area.
            if (v > 1.0f) {
                v = 1.0f;
            }
        }
        return v;
    }

    public void adjustMaxPos(int maxPos) {
        mMaxPos = maxPos;
    }

    public int maxPos() {
        return mMaxPos;
    }
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Height-dependent values are recomputed only when the height changes, and they read
        // getMeasuredHeight rather than h.
        if(h!=mMeasuredHeight){
            mMeasuredHeight = getMeasuredHeight();
            // The wave area is the height left after the label band above and the padding below.
            areaHeight = mMeasuredHeight - areaHeightPaddingV - mTimeTextLayoutHeight;
            mPlayLintBottom = mMeasuredHeight - areaHeightPaddingV;
            Drawable centerDrawable = getResources().getDrawable(R.drawable.center_red_line,null);
            // The centre line bitmap is made taller than the wave area by the padding on both
            // sides, and the previous bitmap is passed along.
            centerLineBitmap = DragShadowUtils
                    .drawableToBitmap(centerDrawable, centerLineBitmap, (int) (areaHeight + areaHeightPaddingV * 2));
            if (centerLineBitmap != null) {
                halfCenterLineBitmapWidth = centerLineBitmap.getWidth() / 2;
            }
            RecorderLog.debugTagged(TAG, "mMeasuredHeight:" + DensityUtils.px2dp(mContext, mMeasuredHeight));
            // Heights under 110 dp take the smaller multi-window wave padding.
            if (DensityUtils.px2dp(mContext, mMeasuredHeight) < 110){
                mWavePadding = getResources().getDimensionPixelSize(R.dimen.multi_window_wave_padding_top_and_bottom);
            } else {
                mWavePadding = getResources().getDimensionPixelSize(R.dimen.wave_padding_top_and_bottom);
            }
        }
        //获取刻度文字平均宽度
        float timeTextAvgWidth = w / 7.0f;
        // Resetting to the default size first keeps shrinking from compounding over repeated size
        // changes.
        mTimecodePaint.setTextSize(textSize);
        if (timeTextAvgWidth < timeTextWidth) {
            // 如果时间文字平均宽度小于需要的时间文字 默认宽度  则进行文字缩放
            changeTimeTextSize(timeTextAvgWidth);
            RecorderLog.debugTagged(TAG, "changeTimeTextSize:" + mTimecodePaint.getTextSize());
        }
        // The new width is stored after the text sizing, and every conversion between time and
        // pixels reads it.
        mMeasuredWidth = w;
        halfMeasuredWidth = w / 2;
    }
    public void setmMeasuredWidth(int measuredWidth){
    	// Sets the width used by the conversions without a layout pass; the next onSizeChanged
    	// replaces it.
    	mMeasuredWidth = measuredWidth;
    }
}
