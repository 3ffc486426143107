/*
 * Draws a scrolling recording waveform that spans seven seconds of audio across the view width,
 * with a time ruler above it, mark flags and a fixed center line for the current position. A
 * fixed-size list of WaveData slots holds one bar per sampling interval; onSizeChanged sizes that
 * list from the width, and startAnimation drives a Choreographer loop whose refreshView shifts the
 * list left by one slot per interval and writes the listener's current volume into the center
 * slot. restoreListTime rebuilds the ruler labels and marks from the listener's current time, so
 * the listener must be set before startAnimation. restoringVisibleData can be called to resync the
 * ruler when it drifts from that time.
 */
package com.vivo.aiaudiokit.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.display.DisplayManager;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Choreographer;
import android.view.Display;
import android.view.View;

import androidx.core.view.ViewCompat;

import app.ui.ThemeColorUtils;

import com.torviria.core.utils.VThemeIconUtils;
import com.vivo.aiaudiokit.R;
import com.vivo.aiaudiokit.callback.MyCustomViewTouchTalkback;
import com.vivo.recordbase.core.bean.MarkItem;
import com.vivo.recordbase.core.utils.MaterialYouUtils;
import com.vivo.recordbase.core.utils.AppIconUtils;
import com.vivo.recordbase.core.utils.DragShadowUtils;
import com.vivo.recordbase.core.utils.DensityUtils;
import com.vivo.recordbase.core.utils.DeviceUtils3;
import com.vivo.recordbase.core.utils.GlobalUtils;
import com.vivo.recordbase.core.utils.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import wave.WaveData;

/**
 * Slots left of the center index are past audio, the center slot is now, and slots right of it are
 * blank future time that only carries ruler labels.
 */
public class XRecordView extends View {
    private final static String TAG = "SR/XRecordView";
    /**
     * Equals 4000 ms; restoringVisibleData adds it to the current time to get the expected end
     * time of the ruler.
     */
    private static final long HALF_SECONDS = 500 * 8;
    /**
     * 时间文本显示长度
     */
    private static final int TIME_TEXT_SUPPORT_LENGTH = 6;
    private final Paint paint = new Paint();
    private final int waveWidth = dpToPx(2);

    /**
     * Supplies live data: getVolume is fed into the center bar on each step, and getCurrentTime is
     * treated as milliseconds when labels and marks are rebuilt.
     */
    public interface WaveListener {
        float getVolume();

        ArrayList<MarkItem> getMarkItems();

        long getCurrentTime();
    }

    //总共音量数值记录
    private List<WaveData> waveDataList = new ArrayList<>();

    /**
     * The view width always represents this many milliseconds, so mSamplingTime shrinks as the
     * view widens.
     */
    private final static int MAX_MILLISECOND_WIDTH = 7000;//view支持滚动的最大毫秒数

    /**
     * Stays zero until the first width is known, and restoringVisibleData checks it because
     * several methods divide by it.
     */
    private int mSamplingTime;//两个音量线之间的时间 毫秒，无论滑动还是录音过程 单位毫秒
    private final int mLinePixels = dpToPx(2);//波形的间隔像素值
    private int totalWaveCount; //总的波数
    /**
     * totalWaveCount plus one second of extra slots, half of them off each edge, so bars scroll in
     * and out without gaps.
     */
    private int actualWaveCount; //实际的波数
    /**
     * Counts sampling steps since time zero; refreshView compares it with elapsed time to decide
     * when to shift, and restoreListTime recomputes it.
     */
    private int currentWaveCount; //当前的波数
    /**
     * Last second whose label has been given to the slot at the right end.
     */
    private int currentSeconds = 0;

    private WaveListener waveListener;

    private Context mContext;

    public XRecordView(Context context) {
        this(context, null);
        this.mContext = context;
    }

    public XRecordView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.mContext = context;
    }

    private int viewWidth;
    private int viewHeight = 0;

    private Bitmap centerLineBitmap;
    private int halfCenterLineBitmapWidth;

    /**
     * Volume given to empty and recycled slots, so blank areas still show a small bar.
     */
    private final int defaultVolumeHeight;
    private final int areaHeightPaddingBottomV;

    private final float mZeroHalfHeight;//时间文本的半高偏移
    private final float mTimeTextLayoutHeight;//上方时间文本的高度
    private final float mTimeTextVerticalLineHeight;
    private final float mTimeTextVerticalLineWidth;
    private final int textSize;//上方时间文本的文字大小
    private float timeTextWidth;//时间文本的宽度
    private float volumeAreaHeight;//绘制数据点的高度
    private Paint mTimeTextPaint;
    private Paint mLinePaint;
    /**
     * Fraction of the current sampling interval already elapsed, from 0 up to 1; drawWave shifts
     * every bar left by this much of a step for smooth scrolling.
     */
    private float positionPercent = 0f;//滑动的百分比
    private Bitmap mAddMark;
    private boolean isStartAnim;
    private boolean mIsNightMode;

    /**
     * Each dimension falls back to a resource value when the XML attribute is absent; the paints
     * and the time-text width measured here are reused by every draw.
     */
    public XRecordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        Logger.debugTagged(TAG, "<RecordView>");
        // Routes accessibility events through a custom touch helper.
        myCustomViewTouchTalkback = new MyCustomViewTouchTalkback(this);
        mTouchHelper = myCustomViewTouchTalkback.touchHelper;
        ViewCompat.setAccessibilityDelegate(this, mTouchHelper);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.XRecordView, defStyleAttr, 0);
        defaultVolumeHeight = ta.getDimensionPixelSize(R.styleable.XRecordView_defaultVolumeHeight,
                getResources().getDimensionPixelSize(R.dimen.right_line_cluster_height));
        areaHeightPaddingBottomV = ta.getDimensionPixelSize(R.styleable.XRecordView_areaHeightPaddingV,
                getResources().getDimensionPixelSize(R.dimen.center_flag_triangle_height));
        mTimeTextLayoutHeight = (float) ta.getDimensionPixelSize(R.styleable.XRecordView_timeTextLayoutHeight,
                getResources().getDimensionPixelSize(R.dimen.record_view_time_text_layout_height));
        textSize = ta.getDimensionPixelSize(R.styleable.XRecordView_textSize,
                getResources().getDimensionPixelSize(R.dimen.time_text_size_iqoo));
        ta.recycle();

        mTimeTextVerticalLineHeight = DensityUtils.dpToPixels(context, 6f);
        mTimeTextVerticalLineWidth = DensityUtils.dpToPixels(context, 1f);

        mAddMark = AppIconUtils.drawableToBitmap(getResources().getDrawable(R.drawable.wave_mark_svg, null));

        mLinePaint = new Paint();
        mLinePaint.setStrokeWidth(dpToPx(1.5f));
        mLinePaint.setColor(getResources().getColor(R.color.select_wave_line_x50_new));
        mLinePaint.setAntiAlias(true);
        mLinePaint.setStrokeCap(Paint.Cap.ROUND);

        mTimeTextPaint = new Paint();
        mTimeTextPaint.setTextSize(textSize);
        mTimeTextPaint.setAntiAlias(true);
        mTimeTextPaint.setColor(getResources().getColor(R.color.trackview_time, null));
        if (VThemeIconUtils.getFollowSystemColor()) {
            // Bar color follows the system secondary color only when the overlay is enabled and
            // that color is not -1.
            if (MaterialYouUtils.isMaterialYouOverlayEnabled(this.mContext) && ThemeColorUtils.getSecondaryColor(this.mContext) != -1) {
                mLinePaint.setColor(ThemeColorUtils.getSecondaryColor(mContext));
            }
        }
        mZeroHalfHeight = getPaintHalfHeight(mTimeTextPaint);
        timeTextWidth = mTimeTextPaint.measureText("0") * TIME_TEXT_SUPPORT_LENGTH;
        mChoreographer = Choreographer.getInstance();
    }

    /**
     * Example with a step of 12 px (waveWidth plus gap) and width 1080: totalWaveCount = 90,
     * mSamplingTime = (int)(84000/1080.0) = 77 ms, actualWaveCount = 90 + 1000/77 = 102, center
     * index 51. The frame callback is removed first so refreshView never runs while the list is
     * being rebuilt.
     */
    private void onWidthChangeUpdateData(int width) {
        mChoreographer.removeFrameCallback(frameCallback);
        totalWaveCount = width / (waveWidth + mLinePixels);
        mSamplingTime = (int) ((waveWidth + mLinePixels) * MAX_MILLISECOND_WIDTH / (width * 1.0));
        int originActualCount = actualWaveCount;
        actualWaveCount = totalWaveCount + 1000 / mSamplingTime;
        // Zero width means first layout or a reset, so the list is filled entirely with default
        // slots.
        if (viewWidth == 0) {
            for (int i = 0; i < actualWaveCount; i++) {
                WaveData waveData = new WaveData();
                waveData.setVolume(defaultVolumeHeight);
                waveDataList.add(waveData);
            }
            currentWaveCount = actualWaveCount / 2;
        } else {
            // On a later resize the old slots are recentred: a smaller list skips half the surplus
            // from the oldest end, a larger one pads half the deficit with defaults at the front.
            int differentCount = originActualCount - actualWaveCount;
            int halfOriginActualCount = originActualCount / 2;
            int dataStart = 0;
            int dataIndex = 0;
            if (differentCount > 0) {
                //原来的数值大,说明缩小了,过滤下数据
                dataIndex = differentCount / 2;
            } else if (differentCount < 0) {
                //原来的数值小,说明放大了,填充一下数据
                dataStart = Math.abs(differentCount) / 2;
            }
            ArrayList<WaveData> newList = new ArrayList<>();
            for (int i = 0; i < actualWaveCount; i++) {
                WaveData waveData = null;
                // Old slots are copied only up to the old center, so new slots right of center
                // become blank future time and the current bar stays centred.
                if (i >= dataStart && dataIndex <= halfOriginActualCount) {
                    if (waveDataList.isEmpty()) {
                        break;
                    } else if (dataIndex < waveDataList.size()) {
                        waveData = waveDataList.get(dataIndex);
                        dataIndex++;
                    } else {
                        continue;
                    }
                } else {
                    waveData = new WaveData();
                    waveData.setVolume(defaultVolumeHeight);
                }
                newList.add(waveData);
            }
            waveDataList = newList;
        }

        // Pixels per second; for width 1080 this is about 154 px.
        final float secondsWidth = width / (MAX_MILLISECOND_WIDTH / 1000f);
        // Size is reset to the configured value before any shrink, so a wider view can recover the
        // full text size.
        mTimeTextPaint.setTextSize(textSize);
        if (secondsWidth < timeTextWidth) {
            changeTimeTextSize(secondsWidth);
            Logger.debugTagged(TAG, "changeTimeTextSize:" + mTimeTextPaint.getTextSize());
        }
        viewWidth = width;
        // Labels and marks depend on the new slot positions and must be rebuilt; this also
        // recomputes currentSeconds and currentWaveCount.
        restoreListTime();
    }

    /**
     * Divides the text size by 1.1 and recurses until six digit widths fit in one second of width.
     */
    private void changeTimeTextSize(float secondWidth) {
        mTimeTextPaint.setTextSize(mTimeTextPaint.getTextSize() / 1.1f);
        if (mTimeTextPaint.measureText("0") * TIME_TEXT_SUPPORT_LENGTH > secondWidth) {
            changeTimeTextSize(secondWidth);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Logger.debugTagged(TAG, "onSizeChanged: h:" + h + ",oldh:" + oldh + ",w:" + w + ",oldw:" + oldw);
        // Only a width change rebuilds the slot list; a height change just resizes the drawing
        // area and the center line.
        if (viewWidth != w) {
            onWidthChangeUpdateData(w);
        }
        if (h != viewHeight) {
            viewHeight = h;
            volumeAreaHeight = viewHeight - mTimeTextLayoutHeight
                    - areaHeightPaddingBottomV;
            centerLineBitmap = DragShadowUtils.drawableToBitmap(getResources().getDrawable(R.drawable.center_red_line, null),
                    centerLineBitmap, (int) (volumeAreaHeight + areaHeightPaddingBottomV * 2));
            if (centerLineBitmap != null) {
                halfCenterLineBitmapWidth = centerLineBitmap.getWidth() / 2;
            }
        }
        // Background covers the full width between the time text area and the bottom padding.
        backgroundRect.right = viewWidth;
        backgroundRect.top = (int) mTimeTextLayoutHeight;
        backgroundRect.bottom = viewHeight - areaHeightPaddingBottomV;
        // Marks that the width is known; startAnimation returns early until this is set.
        isInit = true;
        mHandler.removeCallbacksAndMessages(null);
        // A start requested before layout is applied 50 ms after the size settles; earlier pending
        // posts are removed so only the latest size triggers it.
        mHandler.postDelayed(() -> {
            if (isStartAnim) {
                startAnimation();
            }
        }, 50);
    }

    /**
     * Used before the first startAnimation: labels 00:00, 00:01 and onward from the center
     * rightwards, one every width/7 pixels, with a tick under each.
     */
    private void drawNotLoadEndTime(Canvas canvas, float hTop) {
        int i = 0;
        String time = getTimeText(i);
        float preLeft = viewWidth * (1000f / MAX_MILLISECOND_WIDTH);
        float left = viewWidth / 2.0f;
        float timePaintWidth = mTimeTextPaint.measureText("0") * 0.5f;
        // Half a digit width per character is used to centre the label over its tick.
        float textStart = time.length() * timePaintWidth;
        paint.setColor(getResources().getColor(R.color.record_view_time_text_line, null));
        paint.setStrokeWidth(mTimeTextVerticalLineWidth);
        while (left <= viewWidth) {
            canvas.drawText(time, left - textStart + timePaintWidth / 2f, mZeroHalfHeight + hTop, mTimeTextPaint);
            canvas.drawLine(left, mTimeTextLayoutHeight - mTimeTextVerticalLineHeight, left, mTimeTextLayoutHeight,
                    paint);
            left += preLeft;
            i++;
            time = getTimeText(i);
        }
    }

    private void drawWave(Canvas canvas) {
        GlobalUtils.switchCanvasNightMode(canvas, 0, getContext().getApplicationContext());

        paint.reset();
        paint.setAntiAlias(true);
        paint.setColor(getResources().getColor(R.color.select_wave_line_x50_new));
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(waveWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);

        float hTop = mTimeTextLayoutHeight / 2f;
        for (int i = 0; i < waveDataList.size(); i++) {
            WaveData data = waveDataList.get(i);
            //1、根据音量计算坐标点
            float left = (waveWidth + mLinePixels) * (i - positionPercent - (actualWaveCount - totalWaveCount) / 2f);
            float cy = mTimeTextLayoutHeight + volumeAreaHeight / 2f;
            // Stored volume is a percentage of one fifth of the wave area height, drawn above and
            // below the center line; 40 gives a half-height of 0.08 times the area height.
            float waveVolumeHeight = data.getVolume() / 100f * volumeAreaHeight / 5f;
            float top = cy - waveVolumeHeight;
            float bottom = cy + waveVolumeHeight;
            canvas.drawLine(left, top, left, bottom, mLinePaint);
            //2、画标记线
            if (data.isMark()) {
                paint.setColor(getResources().getColor(R.color.mark_line_color, null));
                paint.setStrokeWidth(2);
                canvas.drawLine(left, mTimeTextLayoutHeight, left, mTimeTextLayoutHeight + volumeAreaHeight - areaHeightPaddingBottomV, paint);
                // Stroke settings are restored after each mark so the next iteration starts from
                // the wave settings.
                paint.setColor(getResources().getColor(R.color.trackView_wave_x, null));
                //左上角的小旗帜
                canvas.drawBitmap(mAddMark, left, mTimeTextLayoutHeight, paint);
                paint.setColor(getResources().getColor(R.color.select_wave_line_x50_new));
                paint.setStrokeWidth(waveWidth);
            }
            //3、画时间文本和刻度线
            if (isViewLoadEnd && data.getText() != null) {
                float timePaintWidth = mTimeTextPaint.measureText("0") * 0.5f;
                float textStart = data.getText().length() * timePaintWidth;
                canvas.drawText(data.getText(), left - textStart + timePaintWidth / 2f, mZeroHalfHeight + hTop, mTimeTextPaint);
                paint.setColor(getResources().getColor(R.color.record_view_time_text_line, null));
                paint.setStrokeWidth(mTimeTextVerticalLineWidth);
                canvas.drawLine(left, mTimeTextLayoutHeight - mTimeTextVerticalLineHeight, left, mTimeTextLayoutHeight, paint);
            }
        }
        if (!isViewLoadEnd) {
            drawNotLoadEndTime(canvas, hTop);
        }
    }

    /**
     * With the system color the center line is drawn as a stroke; otherwise the bitmap is placed
     * so its top starts at the bottom padding above the wave area.
     */
    private void drawCenterMark(Canvas canvas) {
        if (centerLineBitmap == null) {
            return;
        }
        paint.reset();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        if (ThemeColorUtils.shouldApplySystemColor(mContext)) {
            paint.setColor(ThemeColorUtils.refreshSystemColor(mContext));
            paint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.palyback_line_width_x50));
            canvas.drawLine(viewWidth / 2f, mTimeTextLayoutHeight, viewWidth / 2f, mTimeTextLayoutHeight + volumeAreaHeight - areaHeightPaddingBottomV, paint);
        } else {
            canvas.drawBitmap(centerLineBitmap, viewWidth / 2f - halfCenterLineBitmapWidth, mTimeTextLayoutHeight - areaHeightPaddingBottomV, paint);
        }
    }

    private final Rect backgroundRect = new Rect(0, 0, 0, 0);

    private void drawRect(Canvas canvas) {
        paint.reset();
        paint.setAntiAlias(true);
        if (VThemeIconUtils.getFollowSystemColor()) {
            if (MaterialYouUtils.isMaterialYouOverlayEnabled(mContext) && ThemeColorUtils.getSecondaryColor(mContext) != -1) {
                paint.setColor(ThemeColorUtils.getSurfaceColor());
            } else {
                paint.setColor(getResources().getColor(R.color.record_view_background));
            }
        } else {
            paint.setColor(getResources().getColor(R.color.record_view_background));
        }
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(backgroundRect, paint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawRect(canvas);
        drawWave(canvas); //绘制移动的波纹和打点线
        drawCenterMark(canvas);
    }

    /**
     * Converts a raw volume to a bar value in decibel-like steps: 1000 scales to 10, 20·log10(10)
     * = 20, returned as 40. Values below 2, including volumes up to 100, become a random 0 to 2 so
     * silence still flickers.
     */
    private float calcValue(float volume) {
        double scaledVolume = volume * 0.01;
        int value = 0;
        if (scaledVolume > 1.0) {
            value = (int) (20.f * Math.log10(scaledVolume));
        }

        if (value < 2) {
            value = (int) (float) (Math.random() * 3);
        }

        return 2.0f * value;
    }

    private MyCustomViewTouchTalkback myCustomViewTouchTalkback;
    private MyCustomViewTouchTalkback.CustomViewTouchHelper mTouchHelper;

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncation.
     */
    private int dpToPx(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * At most one slot shift happens per frame even if elapsed time is several intervals ahead;
     * the gap closes over the following frames.
     */
    private void refreshView() {
        long currentTimeMillis = System.currentTimeMillis();
        long progress = (currentTimeMillis - animalStartTime) / mSamplingTime;
        if (progress > currentWaveCount) {
            currentWaveCount++;
            if (waveListener == null) {
                return;
            }
            if (waveDataList.isEmpty()) {
                return;
            }
            WaveData waveData = waveDataList.get(0);
            // The recycled oldest slot is cleared of text and mark before it becomes the rightmost
            // future slot.
            waveData.reset();
            waveData.setVolume(defaultVolumeHeight);

            // 只有当秒钟数变化时才刷新时间轴  否则只是添加移除数据 不影响最完整的时间轴
            int seconds = currentWaveCount * mSamplingTime / 1000;
            if (seconds > currentSeconds) {
                currentSeconds++;
                waveData.setText(getTimeText(currentSeconds));
            }
            waveDataList.add(waveData);
            waveDataList.remove(0);
            //中间位置填入当前音量
            if (actualWaveCount / 2 >= waveDataList.size()) {
                return;
            }
            WaveData wave = waveDataList.get(actualWaveCount / 2);
            wave.setVolume(calcValue(waveListener.getVolume()));
        }
        // Fraction of the interval since the last step, e.g. 40 ms into a 77 ms interval gives
        // about 0.52.
        positionPercent = (currentTimeMillis - animalStartTime) % mSamplingTime * 1.0f / mSamplingTime;
        invalidate();
    }

    private String getTimeText(int seconds) {
        // Minutes are not wrapped at 60: 75 seconds gives "01:15", 3700 gives "61:40".
        return String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds - (seconds / 60) * 60);
    }

    private final Choreographer.FrameCallback frameCallback = new Choreographer.FrameCallback() {
        @Override
        public void doFrame(long frameTimeNanos) {
            // Reposts itself after 1000/(rounded refresh rate + 6) ms, e.g. 60 Hz gives
            // floor(1000/66) = 15 ms, so it runs slightly faster than the display.
            DisplayManager dm = (DisplayManager) getContext().getSystemService(Context.DISPLAY_SERVICE);
            Display display = dm.getDisplay(0);
            float refreshRate = Math.round(display.getMode().getRefreshRate());
            int count = 6;
            refreshRate += count;

            mChoreographer.removeFrameCallback(this);
            mChoreographer.postFrameCallbackDelayed(this, (long) Math.floor(1000f / refreshRate));
            refreshView();
        }
    };

    /**
     * Baseline offset that centres text vertically on a given y.
     */
    private float getPaintHalfHeight(Paint paint) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();

        return (fontMetrics.descent - fontMetrics.ascent) / 2 - fontMetrics.descent;
    }

    private Choreographer mChoreographer = null;
    private long animalStartTime = 0;

    public void stopAnimation() {
        isStartAnim = false;
        mChoreographer.removeFrameCallback(frameCallback);
    }

    private boolean isInit = false;
    private Handler mHandler = new Handler();

    /**
     * Before the first onSizeChanged only the request is recorded. Otherwise the start time is
     * back-dated by the steps and fraction already shown, so elapsed time resumes at the current
     * scroll position without a jump.
     */
    public void startAnimation() {
        if (isInit == false) {
            isStartAnim = true;
            return;
        }
        stopAnimation();
        long currentTimeMillis = System.currentTimeMillis();
        animalStartTime = currentTimeMillis - (long) currentWaveCount * mSamplingTime - (int) (positionPercent * mSamplingTime);
        mChoreographer.postFrameCallback(frameCallback);
        isStartAnim = true;
        // From here on drawWave draws the per-slot labels instead of the fixed ruler.
        isViewLoadEnd = true;
    }

    public void restoringVisibleData() {
        if (mSamplingTime == 0) {
            return;
        }
        if (waveListener == null) {
            return;
        }
        long getCurrentTime = waveListener.getCurrentTime();
        if (getCurrentTime < 0) {
            return;
        }
        // Expected ruler end: current time plus 4000 ms, compared with the time covered by
        // currentWaveCount steps.
        long endTime = getCurrentTime + HALF_SECONDS;
        int endSecondsTime = (int) (endTime / 1000);
        Logger.debugTagged(TAG, "restoringVisibleData = " + "endSecondsTime" + endSecondsTime + "          currentSeconds:"
                + currentSeconds + "          getCurrentTime:" + getCurrentTime);
        long moveTime = currentWaveCount * mSamplingTime;
        long answerTime = (endTime - moveTime);
        // Rebuilds in the first 200 ms or when the drift exceeds 80 ms, and only if the end second
        // differs from currentSeconds.
        if (getCurrentTime < 200 || Math.abs(answerTime) > 80) {
            if (endSecondsTime != currentSeconds) {
                restoreListTime();
            }
        } else {
            Logger.debugTagged(TAG, "restoringVisibleData = " + "differenceMs:" + answerTime);
        }
    }

    /**
     * Example at 2300 ms, 77 ms steps, center 51 of 102: left labels 00:02, 00:01, 00:00 go to
     * slots 48, 35, 22; right labels 00:03 to 00:06 go to slots 60, 73, 86, 99, stopping at 4700
     * ms offset (index 112).
     */
    private synchronized void restoreListTime() {
        Logger.debugTagged(TAG, "restoreListTime");
        if (waveListener == null) {
            return;
        }
        if (waveDataList.isEmpty()) {
            return;
        }
        long getCurrentTime = waveListener.getCurrentTime();
        ArrayList<MarkItem> markItems = waveListener.getMarkItems();
        for (int i = 0; i <= waveDataList.size() - 1; i++) {
            WaveData waveData = waveDataList.get(i);
            waveData.setText(null);
            waveData.setMark(false);
        }
        int leftIndex, rightIndex;
        // Offsets within the second give how many slots left and right of center the neighbouring
        // whole-second boundaries are.
        long leftTmp = getCurrentTime % 1000;
        leftIndex = (int) (leftTmp / mSamplingTime);
        long rightTmp = 1000 - leftTmp;
        rightIndex = (int) (rightTmp / mSamplingTime);

        final int id = (int) (getCurrentTime / 1000);
        int leftVis = id, rightVis = id + 1;
        while (actualWaveCount / 2 - leftIndex >= 0 && leftVis >= 0) {
            if (leftVis >= 0) {
                waveDataList.get(actualWaveCount / 2 - leftIndex).setText(getTimeText(leftVis));
            }
            leftVis--;
            leftTmp = leftTmp + 1000;
            leftIndex = (int) (leftTmp / mSamplingTime);
        }

        while (actualWaveCount / 2 + rightIndex <= actualWaveCount - 1 && rightVis > 0) {
            if (rightVis >= 0) {
                waveDataList.get(actualWaveCount / 2 + rightIndex).setText(getTimeText(rightVis));
            }
            rightVis++;
            rightTmp = rightTmp + 1000;
            rightIndex = (int) (rightTmp / mSamplingTime);
        }
        restoreMark(getCurrentTime, markItems);
        // With the example above currentSeconds = 6 and currentWaveCount = 7000/77 - (61 - 51) =
        // 80, so refreshView continues labelling from second 7.
        currentSeconds = rightVis - 1;
        currentWaveCount = (rightVis * 1000) / mSamplingTime - (rightIndex - actualWaveCount / 2);
    }

    /**
     * Keeps marks no older than half the visible span, newest first, and places each at the center
     * minus its age in slots; the loop stops at the first mark whose slot falls off the left edge,
     * since older ones would too.
     */
    private void restoreMark(long getCurrentTime, ArrayList<MarkItem> markItems) {
        if (markItems == null || markItems.isEmpty()) {
            return;
        }
        long visibleLeftTime = getCurrentTime - MAX_MILLISECOND_WIDTH / 2;
        List<MarkItem> filterItems = markItems.stream().filter(
                markItem -> visibleLeftTime <= markItem.getMarkTime()
        ).sorted(
                (o1, o2) -> Math.toIntExact(o2.getMarkTime() - o1.getMarkTime())
        ).collect(Collectors.toList());
        if (filterItems.isEmpty()) {
            return;
        }
        int startIndex = filterItems.size();
        int n = filterItems.size();
        long differenceMs = 0;
        while (n > 0) {
            long markTime = filterItems.get(startIndex - n).getMarkTime();
            // differenceMs is recomputed per mark from the current time.
            differenceMs = getCurrentTime - markTime;
            int leftMarkCount = (int) (differenceMs / mSamplingTime);
            int index = actualWaveCount / 2 - leftMarkCount;
            if (index < 0 || index > waveDataList.size()) {
                break;
            }
            waveDataList.get(index).setMark(true);
            waveDataList.get(index).setMarkTime(markTime);
            Logger.debugTagged(TAG, "restoreListTime  index：" + index + "  leftMarkCount:" + leftMarkCount
                    + "  markTime:" + markTime);
            n--;
        }
    }

    //在中间位置添加标记
    public void addFlag() {
        if (waveListener == null) {
            return;
        }
        if (waveDataList == null || actualWaveCount / 2 >= waveDataList.size()) {
            return;
        }
        long currentTime = waveListener.getCurrentTime();
        waveDataList.get(actualWaveCount / 2).setMark(true);
        waveDataList.get(actualWaveCount / 2).setMarkTime(currentTime);
    }

    /**
     * Zeroing viewWidth before rerunning the width setup rebuilds the list from default slots;
     * restoreListTime then returns early because the listener is already null.
     */
    public void resetAll() {
        mChoreographer.removeFrameCallback(frameCallback);
        waveListener = null;
        waveDataList.clear();
        int width = viewWidth;
        viewWidth = 0;
        if (width != 0) {
            onWidthChangeUpdateData(width);
        }
        currentSeconds = 0;
        positionPercent = 0;
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Matches by whole second and clears only the first matching slot.
     */
    public void removeMark(long markTime) {
        if (waveDataList.isEmpty()) {
            return;
        }
        for (WaveData item : waveDataList) {
            if (item.isMark() && item.getMarkTime() / 1000 == markTime / 1000) {
                item.setMark(false);
                break;
            }
        }
        invalidate();
    }

    /**
     * Switched on by startAnimation and not cleared by resetAll or stopAnimation.
     */
    private boolean isViewLoadEnd = false;

    /**
     * Must be set before startAnimation so slots receive volumes and labels.
     */
    public void setOnWaveListener(WaveListener waveListener) {
        this.waveListener = waveListener;
    }
}
