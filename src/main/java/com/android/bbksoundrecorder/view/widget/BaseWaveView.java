/*
 * Base view for a recording waveform that treats its full width as 7000 ms and converts between
 * time and pixels on that scale. It draws minute:second labels, each with a short tick, in a strip
 * across the top, and draws vertical bars from gain values held in mAtomicIntegerArray below that
 * strip. The constructors run initData to load dimensions and paints. onSizeChanged then fixes the
 * height-dependent layout and the label text size, and the drawing methods read those fields. The
 * fields mStart, mStartPos and mWaveSurplusWidth are only read in this class, and
 * selectWaveformPaint returns null here.
 */
package com.android.bbksoundrecorder.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.View;

import com.android.bbksoundrecorder.R;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicIntegerArray;

import logging.Logger;
import com.vivo.recordbase.core.utils.DragShadowUtils;
import com.vivo.recordbase.core.utils.DensityUtils;

public class BaseWaveView extends View {
    private static final String TAG = "SR/BaseWaveView";
    /**
     * 控件横向绘制对应的最大毫秒数
     */
    private static final int MAX_MILLISECOND_WIDTH = 7000;
    /**
     * 读取波形数据时的下标偏移量
     */
    protected static final int WAVE_OFFSET_LINE_COUNT = 4;

    /**
     * 时间轴支持显示的完整长度
     */
    private static final int TIME_TEXT_SUPPORT_LENGTH = 6;

    private Context mContext;
    /**
     * 画笔
     */
    protected Paint mTimecodePaint;

    /**
     * 画竖线画笔
     */
    protected Paint mTimeVerticalLinePaint;
    /**
     * 控件宽度
     */
    protected int mMeasuredWidth;
    /**
     * 控件宽度一半
     */
    protected int halfMeasuredWidth;
    /**
     * 控件高度
     */
    protected int mMeasuredHeight;

    /**
     * 最大gain值
     */
    protected int maxGain = 3600;

    /**
     * 底部时间字串显示的高度
     */
    protected float mTimeTextLayoutHeight;
    /**
     * 底部时间轴的竖线高度
     */
    protected float mTimeTextVerticalLineHeight;
    /**
     * 画竖线画笔宽度
     */
    protected float mTimeTextVerticalLineWidth;
    /**
     * 底部时间字串显示一个字符宽的像素值
     */
    protected float mZeroHalfWidth;
    /**
     * 时间字串半高（用于垂直居中）
     */
    protected float mZeroHalfHeight;
    /**
     * Pixel spacing between drawn bars: getZoomedInHeight gives a height only at x positions
     * divisible by it, and a value of 0 makes drawWaveLine return at once.
     */
    protected int mWaveInterval;
    /**
     * 图像上下空白
     */
    protected int mWavePadding;
    /**
     * 波形区域顶部、底部空白
     */
    protected int areaHeightPaddingV;

    /**
     * Data-relative x of column 0; drawWaveLine adds the column index to it and skips any column
     * where the sum is negative.
     */
    protected int mStart;
    /**
     * 波形最大值位置
     */
    protected int mMaxPos;

    /**
     * 中间线头部偏移量
     */
    protected int mStartOffset;
    /**
     * 放大后的总数据
     */
    protected AtomicIntegerArray mAtomicIntegerArray;
    /**
     * 音频中间竖线
     */
    protected Bitmap centerLineBitmap;
    /**
     * Half the center line bitmap width, refreshed in onSizeChanged whenever a bitmap is produced.
     */
    protected int halfCenterLineBitmapWidth;
    /**
     * 可绘制波形区域高度
     */
    protected float areaHeight;
    /**
     * 播放线底部位置
     */
    protected float mPlayLintBottom;
    /**
     * 波形图能显示的宽度
     */
    protected int mWaveSurplusWidth;
    /**
     * Pixel x that drawWaveLine and drawTime add their column and label offsets to.
     */
    protected int mStartPos;

    public BaseWaveView(Context context) {
        super(context);
        initData(context);
    }

    protected void drawTime(Canvas canvas, double seconds, int x_offset) {

        //获取起始线 毫秒数对应的像素
        int pixSec = mStartOffset > 0 ? 0 : secondsToPixels(seconds - x_offset);
        // A negative offset is shown as its absolute value; e.g. 75 becomes minutes "1" and
        // seconds "15", which formatTime renders as "01:15".
        int offset = Math.abs(x_offset);
        //格式转换
        String mi = offset / 60 + "";
        int second = offset % 60;
        String ss = second + "";
        if (second < 10) {
            ss = "0" + ss;
        }
        String time = formatTime(mi, ss);
        realDoDrawTimeCanvas(canvas, (float) (mStartPos - pixSec - mZeroHalfWidth), time);
    }

    public BaseWaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseWaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initData(context);
    }

    protected void drawTime(Canvas canvas, int startX, int x_offset) {
        int offset = Math.abs(x_offset);
        //格式转换
        String mi = offset / 60 + "";
        int second = offset % 60;
        String ss = second + "";
        if (second < 10) {
            ss = "0" + ss;
        }
        String time = formatTime(mi, ss);
        // Same label format as the seconds-based overload, but placed at an explicit pixel offset
        // from mStartPos.
        realDoDrawTimeCanvas(canvas, mStartPos + startX - mZeroHalfWidth, time);
    }

    /**
     * msec → pixels
     */
    public int millisecsToPixels(int msec) {
        // Rounds up; e.g. 3500 ms on a 1080 px width gives 3500/7000*1080 = 540 px.
        int x = (int) Math.ceil(msec / (double) MAX_MILLISECOND_WIDTH * mMeasuredWidth);
        return x;
    }

    /**
     * sec -> pixel
     */
    public int secondsToPixels(double seconds) {
        // Truncates; e.g. 1.5 s on 1080 px gives 1.5/7000*1080*1000 ≈ 231.4 → 231.
        return (int) (seconds / MAX_MILLISECOND_WIDTH * mMeasuredWidth
                * 1000);
    }

    public int pixelsToMillisecs(int pixels) {
        // Inverse of millisecsToPixels; e.g. 540 px on 1080 px gives 540/(1080/7000) = 3500 ms.
        return (int) (pixels / (mMeasuredWidth / (double) MAX_MILLISECOND_WIDTH));
    }

    public double pixelsToSeconds(int pixels) {
        // E.g. 540 px on 1080 px gives 0.54/1080*7000 = 3.5 s.
        return (pixels / 1000.0) / mMeasuredWidth * MAX_MILLISECOND_WIDTH;
    }

    private void changeTimeTextSize(float width) {

        // Divides the text size by 1.1 at least once, then recurses until six "0" widths fit in
        // the given width.
        mTimecodePaint.setTextSize(mTimecodePaint.getTextSize() / 1.1f);
        float timeWidth = mTimecodePaint.measureText("0") * TIME_TEXT_SUPPORT_LENGTH;
        if (timeWidth > width) {
            changeTimeTextSize(width);
        }
    }

    /**
     * 绘制线
     */
    private void drawWaveformLine(Canvas canvas,
                                  int x, int y0, int y1, Paint paint) {
        // Sets anti-aliasing and round caps on the paint passed in, so the caller's paint keeps
        // these settings after the call.
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        canvas.drawLine(x, y0, x, y1, paint);
    }

    /**
     * Changes the width used by the unit conversions until the next onSizeChanged overwrites it.
     */
    public void setmMeasuredWidth(int width) {
        mMeasuredWidth = width;
    }

    public void setMaxGain(int gain) {
        maxGain = gain;
    }

    private String formatTime(String minute, String second) {
        try {
            // Reparses both parts and pads each to two digits in the default locale; a parse
            // failure is logged and yields an empty label.
            return String.format(Locale.getDefault(), "%02d:%02d", Integer.parseInt(minute), Integer.parseInt(second));
        } catch (Exception e) {
            Logger.error(TAG, " formatTime Exception =" + e);
            return "";
        }
    }

    private void initData(Context mContext) {
        this.mContext = mContext;
        mWaveInterval = (int) getResources().getDimensionPixelSize(R.dimen.wave_interval);
        mTimeTextLayoutHeight = (int) getResources().getDimensionPixelSize(R.dimen.time_text_layout_height);
        areaHeightPaddingV = (int) getResources().getDimensionPixelSize(R.dimen.record_waveform_area_padding_v);
        textSize = (int) getResources().getDimensionPixelSize(R.dimen.size_16sp);
        mTimecodePaint = new Paint();
        mTimecodePaint.setTextSize(textSize);
        mTimecodePaint.setAntiAlias(true);
        mTimecodePaint.setColor(getResources().getColor(R.color.time_line_text_color, null));
        mZeroHalfHeight = getPaintHalfHeight(mTimecodePaint);
        // Width of six "0" characters at the initial size; onSizeChanged compares a seventh of the
        // view width against it.
        float timeWidth = mTimecodePaint.measureText("0") * TIME_TEXT_SUPPORT_LENGTH;
        timeTextWidth = timeWidth;
        mTimeTextVerticalLineHeight = DensityUtils.dpToPx(mContext, 6.0f);
        mTimeTextVerticalLineWidth = DensityUtils.dpToPx(mContext, 1.0f);
        mTimeVerticalLinePaint = new Paint();
        mTimeVerticalLinePaint.setAntiAlias(true);
        mTimeVerticalLinePaint.setColor(getResources().getColor(R.color.time_text_vertical_color, null));
        mTimeVerticalLinePaint.setStrokeWidth(mTimeTextVerticalLineWidth);

        int nightMode = Settings.System.getInt(mContext.getContentResolver(),
                "vivo_nightmode_used", -2);
        // The setting is read with a default of -2, and only a value of exactly 1 switches the
        // label text to the night color.
        boolean isNightMode = nightMode == 1;
        if (isNightMode) {
            mTimecodePaint.setColor(getResources().getColor(R.color.time_line_night_text_color, null));
        }
    }

    private void realDoDrawTimeCanvas(Canvas canvas, float centerX, String time) {
        //实际绘制的中心线y坐标是偏移timeTextLayoutHeight
        float drawCenterY = mTimeTextLayoutHeight / 2;
        canvas.drawText(time,
                centerX - time.length() * mZeroHalfWidth / 2 - mZeroHalfWidth,
                drawCenterY + mZeroHalfHeight, mTimecodePaint);

        //右侧垂直竖线
        float verticalLeft = centerX + mZeroHalfWidth;
        float verticalTop = mTimeTextLayoutHeight - mTimeTextVerticalLineHeight;
        float verticalRight = centerX + mZeroHalfWidth;
        float verticalBottom = mTimeTextLayoutHeight;
        canvas.drawLine(verticalLeft, verticalTop, verticalRight, verticalBottom, mTimeVerticalLinePaint);
    }

    private float timeTextWidth;
    private int textSize;

    @Override
    protected void onSizeChanged(final int width, int h, int oldw, int oldh) {
        super.onSizeChanged(width, h, oldw, oldh);
        // Height-dependent layout is rebuilt only when the height changed: the wave area is the
        // height minus the bottom padding and the top strip, and the play line ends at that
        // padding.
        if (h != mMeasuredHeight) {
            mMeasuredHeight = getMeasuredHeight();
            areaHeight = mMeasuredHeight - areaHeightPaddingV - mTimeTextLayoutHeight;
            mPlayLintBottom = mMeasuredHeight - areaHeightPaddingV;
            int desiredHeight = (int) (areaHeight + areaHeightPaddingV * 2);
            centerLineBitmap = DragShadowUtils.drawableToBitmap(
                    getResources().getDrawable(R.drawable.record_wave_bg, null), centerLineBitmap, desiredHeight);
            if (centerLineBitmap != null) {
                halfCenterLineBitmapWidth = centerLineBitmap.getWidth() / 2;
            }
            Logger.debug(TAG, "mMeasuredHeight:" + DensityUtils.px2dp(mContext, mMeasuredHeight));
            // Views shorter than 110 dp get the small wave padding so the bars keep room to draw.
            if (DensityUtils.px2dp(mContext, mMeasuredHeight) < 110) {
                mWavePadding = (int) getResources().getDimensionPixelSize(R.dimen.wave_padding_small);
            } else {
                mWavePadding = (int) getResources().getDimensionPixelSize(R.dimen.wave_padding);
            }
        }
        // Seven labels across the width, one per second of the 7000 ms span; the size is reset to
        // textSize first so repeated size changes don't compound the shrinking.
        float perTimeTextWidth = width / 7.0f;
        mTimecodePaint.setTextSize(textSize);
        if (perTimeTextWidth < timeTextWidth) {
            changeTimeTextSize(perTimeTextWidth);
            Logger.debug(TAG, "changeTimeTextSize:" + mTimecodePaint.getTextSize());
        }
        // Set after the text sizing, so the conversion methods use the new width from here on.
        mMeasuredWidth = width;
        halfMeasuredWidth = width / 2;
    }

    public void adjustMaxPos(int mMaxPos) {
        this.mMaxPos = mMaxPos;
    }

    public int maxPos() {
        return mMaxPos;
    }

    /**
     * 选择画波形的画笔
     */
    protected Paint selectWaveformPaint(int i, int mPlayLength) {
        return null;
    }

    protected void drawWaveLine(Canvas canvas, int mTimeOffset) {
        if (mWaveInterval == 0) {
            return;
        }
        // Bars are centered vertically in the wave area, which begins below the top time strip.
        int startHeight = (int) (mTimeTextLayoutHeight + areaHeight / 2.0f);//绘制区域顶部为timeTextLayoutHeight 偏移areaHeight/2
        int skipIndex = mTimeOffset;
        for (int i = 1; i < mWaveSurplusWidth; i++) {
            if (mStart + i < 0) {//跳过位置为负的点
                continue;
            }
            float height = getZoomedInHeight(mStart + i, skipIndex);
            // The 0–1 height fills half of the area minus both paddings; e.g. area 200 with
            // padding 20 gives 80 px per half, so 0.5 draws a bar from center-40 to center+40.
            int lineHeight = (int) (height * (areaHeight - mWavePadding * 2) / 2.0f);
            if (lineHeight != 0) {
                drawWaveformLine(canvas, mStartPos + i,
                        startHeight - lineHeight, startHeight + lineHeight,
                        selectWaveformPaint(i, mStart));
                // The data index advances only after a bar is drawn, so samples follow drawn bars
                // rather than pixel columns.
                skipIndex = getRealStartIndex(skipIndex);
            }
        }
    }

    protected int getRealStartIndex(int startIndex) {
        // Steps one sample per drawn bar; subclasses can override it to change the stride.
        return startIndex + 1;
    }

    public AtomicIntegerArray getAtomicIntegerArray() {
        return mAtomicIntegerArray;
    }

    protected float getWaveHeight(int needPosition, AtomicIntegerArray atomicIntegerArray) {
        // Gain as a fraction of maxGain (default 3600); e.g. 1800 gives 0.5.
        return getGain(needPosition, atomicIntegerArray) / (float) maxGain;
    }

    protected float getZoomedInHeight(int durationX, int start) {

        if (durationX % mWaveInterval != 0) {
            return 0;
        }

        // Reads the sample WAVE_OFFSET_LINE_COUNT past the current index.
        float height = getWaveHeight(start + WAVE_OFFSET_LINE_COUNT, mAtomicIntegerArray);

        // Heights at or below 0.05, including the negative value from a missing gain, become a
        // 0.02 stub, and values above 1 are clamped so bars stay within the area.
        if (height <= 0.05) {
            height = (float) 0.02;
        }
        if (height > 1) {
            height = 1.0f;
        }
        return height;
    }

    protected float getGain(int sampleIndex, AtomicIntegerArray gains) {
        if (gains == null) {
            return -1;
        }
        // Overshooting indices repeat the last gain; an empty array gives index -1, so get throws
        // and the catch returns -1.
        int index = Math.min(sampleIndex, gains.length() - 1);//存在sampleIndex>gains.length() 的取值
        int gain = -1;
        try {
            gain = gains.get(index);
        } catch (Exception e) {
            return gain;
        }
        return gain;
    }

    private float getPaintHalfHeight(Paint p) {
        Paint.FontMetrics fm = p.getFontMetrics();
        // Distance from the baseline to the glyph box center; e.g. ascent -20 and descent 5 give
        // 12.5 - 5 = 7.5.
        return (fm.descent - fm.ascent) / 2 - fm.descent;
    }
}
