/*
 * Draws a recording waveform as a row of vertical, round-capped line segments centred on the
 * view's horizontal midline, for use inside a RemoteViews widget. Callers store amplitude with
 * setRecordGain and drive the state with startLineAnim, pauseAnim, saveRecordViewAnim and setMark.
 * While the state is open and updates are enabled, each onDraw turns the stored amplitude into a
 * height, stamps the current uptime and posts a message that invalidates again after 20 ms, so
 * sampling and drawing form one self-sustaining loop. Heights live in mHeightDatas: new samples
 * enter at the centre slot and shift left once per sampling interval, while mLineColor and mMarks
 * track which left-hand slots are coloured or marked. initLayout sizes everything for the chosen
 * widget layout before any drawing, and onMeasure later supplies the height that every y
 * coordinate depends on.
 */
package com.vivo.recorderwidget.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.RemotableViewMethod;
import android.view.View;
import android.widget.RemoteViews;

import com.android.bbksoundrecorder.R;
import com.evmerel.widget.common.util.Logit;
import com.vivo.recordbase.core.utils.DeviceUtils3;
import com.vivo.recordbase.core.utils.ThreadPoolUtil;

import java.lang.reflect.Field;
import java.util.Locale;

import app.constants.Constants;

import app.widget.DeformedManager;
import app.widget.ThemeFiles;

/**
 * Description: 自定义的录音View.
 */
@RemoteViews.RemoteView
public class RecordView extends View {
    private static final String TAG = "SRW/RecordView";
    /**
     * Recorded time in milliseconds that spans mMeasuredWidth pixels. It is static, so each
     * initLayout call overwrites it for every instance in the process. millisecsToPixels,
     * pixelsToMillisecs and the half-window tests in changeRange and drawXVoiceLine all read it.
     */
    private static int MAX_MILLISECS_WIDTH = 7000;
    /**
     * Delay in milliseconds before the invalidate that updateRecordWave posts, which keeps the
     * redraw loop near 50 frames per second at most.
     */
    private static final int FRAMERATEPARAMETERS = 20;
    /**
     * Values of mOpen. Only OPENSTATE and PAUSESTATE draw the live waveform, INITSTATE draws the
     * preset idle shape, and SAVESTATE draws no lines at all.
     */
    private static final int PAUSESTATE = -2;
    private static final int INITSTATE = -1;
    private static final int OPENSTATE = 0;
    private static final int SAVESTATE = -3;
    /**
     * Static, so shared by all instances. The constructor sets it to a fifth of the
     * content_padding_normal dimension, e.g. a 16 px padding gives 3.2.
     */
    private static float VOLUMERATIO = 0;
    /**
     * Secure settings key read by hasNavigationBar. A stored value equal to
     * NAVIGATION_GESTURE_OFF, or no stored value, counts as gestures off.
     */
    private static final String NAVIGATION_GESTURE = "navigation_gesture_on";
    private static final int NAVIGATION_GESTURE_OFF = 0;
    /**
     * Message codes for mAnimationHandler; only MSG_UPDATE_WAVE_FORM is posted and handled here.
     */
    private static final int MSG_SAVE = 0;
    private static final int MSG_UPDATE_WAVE_FORM = 1;
    /**
     * Per-index phase offsets read by calcValue, which therefore accepts indices 0 to 4.
     */
    private final float[] mWavePhase = {1.0f, 1.07f, 1.14f, 1.21f, 1.28f};
    private Paint mTimecodePaint;
    private Paint mTimecodePaintIQOO;
    private Paint mTimeLinePaint;
    private Paint mMarkPointPaint;
    private Paint mLineCenterRedPaint;
    private Paint mLineCenterMarkPaint;
    // 下层红色线条
    private Paint mLineClustersLeftRedPaint;
    // 左侧线条颜色渐变
    private Paint mLineClustersLeftRedPaint0;
    private Paint mLineClustersLeftRedPaint1;
    private Paint mLineClustersLeftRedPaint2;
    private Paint mLineClustersLeftRedPaint3;
    private Paint mLineClustersLeftRedPaint4;
    private Paint mLineClustersLeftRedPaint5;
    private Paint mLineClustersLeftRedPaint6;
    private Paint mLineClustersLeftRedPaint7;
    // 下层白色线条
    private Paint mLineClustersPaint;
    private Paint mLineClustersMarkPaint;
    // 存放左侧画笔的集合
    private Paint[] mLineClustersLeftRedPaintGroup;
    /**
     * Always assigned the same x as the segment's start, so every segment drawn is vertical.
     */
    private float mLeftStart;
    /**
     * Left inset of slot 0. initLayout replaces it per layout, and outside flip mode
     * drawXVoiceLine recomputes it on every frame to centre 14 lines.
     */
    private float offsetLeft =dpToPx(14.3f);
    /**
     * Horizontal pitch in pixels between neighbouring lines. initLayout derives it from the layout
     * width, and it also sets the stroke width and the sampling interval.
     */
    private int mLinePixels = dpToPx(10.0f);

    /**
     * Value 2 from BaseWidgetView attribute 0 selects the flip layout (isUseFlip); the constructor
     * defaults it to 1.
     */
    private int useType;
    private boolean isUseFlip = false;
    /**
     * Last background model applied by setViewResAndBackground (1 white, 2 black or flip), or -1
     * after a shaped background, so repeated calls skip an identical setBackgroundColor.
     */
    private int currentModel;

    /**
     * Twice the x of the centre line: the measured width minus mLinePixels / 3.4. initLayout may
     * compute it before measuring, while the width is still 0, so onMeasure recomputes it.
     */
    private int mMiddleMeasuredWidth;
    /**
     * Layout width in pixels that matches MAX_MILLISECS_WIDTH. initLayout chooses it per layout;
     * it is not the measured view width.
     */
    private int mMeasuredWidth;
    /**
     * Latest amplitude from setRecordGain. It is converted into a height on every open-state
     * frame.
     */
    private float mAmplitude;

    private Context mContext;

    /**
     * Canvas without a bitmap, used only by startLineAnim to run draw once outside the normal draw
     * pass.
     */
    private Canvas mCanvas;
    /**
     * Timestamp of the latest frame in SystemClock.uptimeMillis units, set by pushTime.
     * updateRecordWave calls pushRecordGain before pushTime, so changeRange sees the previous
     * frame's time.
     */
    private long mCurrentTime = 0;
    /**
     * Whole-decibel level from pushRecordGain, or a random value below 3 when the input is quiet.
     */
    private float mDB;
    /**
     * Measured height. Every line extends height / 100 * mMeasuredHeight / 5 above and below
     * mMeasuredHeight / 2.
     */
    private int mMeasuredHeight;
    // 控制中间那根从上一个高度到下一个高的动画
    private float middleHeightValue = 12.5f;
    /**
     * Target height for the centre line, copied from the centre slot of mHeightDatas in
     * drawBottomlayerLines. drawUpperlayerCenterline moves middleHeightValue toward it by
     * mStepIncrease on each frame.
     */
    private float middlePreviousHeightValue = 0;
    // 平均涨幅
    private float mStepIncrease = 2.5f;
    // 下落的最低高度
    private float mLeastHeight = 15.0f;
    /**
     * Line heights, where index mLineDataSize / 2 is the newest sample, lower indices are older
     * and higher ones stay at mLeastHeight while recording. Example: a height of 50 in a 200 px
     * view gives 50 / 100 * 200 / 5 = 20, so the line runs from y 80 to 120.
     */
    private float[] mHeightDatas;
    // 用来标记哪些线段、什么位置进行跳动
    private boolean[] mLineColor;
    // 添加标记，用来讲标记的位置进行修改Marks
    private boolean[] mMarks;
    // setColor的标识，用来确定已经设置好的points集合范围
    private int mColor = 0;
    // 表示打标的地方
    private int mMarkColor = 0;
    /**
     * Set by setMark and kept true until the mark has moved past slot 0. While it is true,
     * setMarks shifts the mark flags instead of clearing them.
     */
    private boolean mHasMark = false;
    /**
     * When true, the centre line uses the mark paint. Only setMark in flip mode sets it, and
     * resetCenterLineColor clears it.
     */
    private boolean mChangCeterColor = false;
    // 每条线对应的毫秒数
    private int mSamplingTime;
    /**
     * Time of the last left shift of the arrays. drawXVoiceLine scrolls by the time elapsed since
     * then, so lines glide between shifts.
     */
    private long mLastUpdateTime;
    // 初始-1，开始0，暂停-2，保存-3
    int mOpen = INITSTATE;
    /**
     * Last string built by formatTimeText.
     */
    private String timeText = "00:00";
    // 录音线条个数
    private int mLineDataSize = 0;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the view, so the
     * invalidate it triggers runs on that thread.
     */
    private RecordViewHandler mAnimationHandler = new RecordViewHandler();
    /**
     * From RecordView attribute 0, default true. When it is false, updateRecordWave returns at
     * once, so the view never samples or schedules its own redraws.
     */
    private boolean needUpdate;

    public RecordView(Context context) {
        this(context, null);
    }

    public RecordView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads both styleable sets before initLayout, because initLayout sizes everything by
     * isUseFlip and its final updateView call reads widgetType.
     */
    @SuppressLint("CustomViewStyleable")
    public RecordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        TypedArray barChartTypedArray = mContext.obtainStyledAttributes(attrs, R.styleable.RecordView);
        needUpdate = barChartTypedArray.getBoolean(0, true);
        TypedArray baseWidgetTypedArray = mContext.obtainStyledAttributes(attrs, R.styleable.BaseWidgetView);
        useType = baseWidgetTypedArray.getInt(0, 1);
        isUseFlip = (2 == useType);
        widgetType = baseWidgetTypedArray.getInt(1, 1);
        VOLUMERATIO = getResources().getDimensionPixelSize(R.dimen.content_padding_normal) * 10 / 50f;
        baseWidgetTypedArray.recycle();
        Logit.d(TAG, "<RecordView> VOLUMERATIO: " + VOLUMERATIO);
        // Must come last: it allocates the arrays and paints that every draw method uses.
        initLayout();
    }

    /**
     * Converts dp to pixels with the display density, rounding half up. At density 3, 14.3 dp
     * gives 42.9 + 0.5, which truncates to 43.
     */
    private int dpToPx(float dp) {
        // 屏幕密度
        float density = getResources().getDisplayMetrics().density;
        // +0.5f是为了四舍五入
        return (int) (dp * density + 0.5f);
    }

    /**
     * Scales a level from pushRecordGain into a line height and stores it. Outside flip mode the
     * factor is 1.7, so 20 becomes 34. In flip mode, levels up to 6 are first multiplied by 5,
     * then a factor of 4 applies up to 10 and 3 above. So 2 becomes 10 and then 40, 8 gives 32,
     * and 20 gives 60.
     */
    private void changeRange(float db) {
        float tbDb = 1.7f;
        if (isUseFlip) {
            if (db <= 6.0f) {
                db = db * 5;
            }
            tbDb = (db <= 10.0f) ? 4.0f : 3.0f;
        }
        db = tbDb * db;
        // During the first half window, the slot comes from elapsed time: index = pixels for
        // mCurrentTime / mLinePixels. Only a slot that still holds 0 takes the value, and it is
        // left uncoloured.
        if (mCurrentTime < (MAX_MILLISECS_WIDTH / 2)) {
            int index = (int) RecordView.this.millisecsToPixels(mCurrentTime) / mLinePixels;
            if (index > -1 && index < mLineDataSize) {
                if (mHeightDatas[index] == 0.0f) {
                    mHeightDatas[index] = db;
                    // 前面不跳动
                    mLineColor[index] = false;
                }
            }

            // Reaching the last slot records the time, so the shifting branch measures its
            // intervals from there.
            if (index == mLineDataSize - 1) {
                mLastUpdateTime = mCurrentTime;
            }

        } else if (mCurrentTime - mLastUpdateTime >= mSamplingTime) {
            // After the half window, the arrays shift at most once per mSamplingTime. Heights,
            // colours and marks are updated together so that all three stay aligned slot by slot.
            updateArrays(db);
            setLeftArrays();
            setMarks();
            mLastUpdateTime = mCurrentTime;
        }
    }

    /**
     * Returns one sine sample with amplitude index + 2 and a phase of mWavePhase[index] shifted by
     * time modulo 2; index must be 0 to 4. Example: pX 0, index 0 and time 0 give sin(-pi) * 2,
     * about 0.
     */
    private double calcValue(float pX, int index, float time) {
        double pY = Math.sin(pX * 0.25 - (mWavePhase[index] - time % 2) * 3.1415926) * (index + 2);
        return pY;
    }

    /**
     * 下降波纹(左边部分)
     *
     * @param offset 横向偏移
     * @param mLeft 绘制的线条数
     * @param canvas 画布
     */
    private void drawBottomlayerLines(int offset, int mLeft, Canvas canvas) {
        // Draws only in the open and paused states. Slot i sits at offsetLeft + offset + i *
        // mLinePixels, and the loop starts at 1, so slot 0 is never drawn here.
        if (mOpen == OPENSTATE || mOpen == PAUSESTATE) {
            for (int i = 1; i < mLeft; i++) {
                float mLocation = (this.offsetLeft + offset + mLinePixels * i);
                mLeftStart = mLocation;
                // Left of centre, coloured slots use the gradient paint for their index, or the
                // single red paint in flip mode. The group array's length is half the slot count,
                // so i stays in range. Marked slots use the mark paint. Uncoloured slots use the
                // plain paint and, in flip mode, are drawn as a fixed 12 dp stub.
                if (i < mHeightDatas.length / 2) {
                    //线条显示超出当前位置，背景为白色
                    if (mLineColor[i] && !mMarks[i]) {
                        canvas.drawLine(mLocation, mMeasuredHeight / 2f
                                        - mHeightDatas[i] / 100 * mMeasuredHeight / 5, mLeftStart,
                                mMeasuredHeight / 2f + mHeightDatas[i] / 100 * mMeasuredHeight / 5,
                                (isUseFlip ? mLineClustersLeftRedPaint : mLineClustersLeftRedPaintGroup[i]));
                        //标记处显示为黑色背景
                    } else if (mMarks[i]) {
                        canvas.drawLine(mLocation, mMeasuredHeight / 2f
                                        - mHeightDatas[i] / 100 * mMeasuredHeight / 5, mLeftStart,
                                mMeasuredHeight / 2f + mHeightDatas[i] / 100 * mMeasuredHeight / 5,
                                mLineClustersMarkPaint);
                        //线条显示未超出当前位置，背景为红色
                    } else {
                        float topY;
                        float bottomY;
                        if (isUseFlip) {
                            topY = mMeasuredHeight / 2f - dpToPx(6.0f);
                            bottomY = mMeasuredHeight / 2f + dpToPx(6.0f);
                        } else {
                            topY = mMeasuredHeight / 2f
                                    - (mHeightDatas[i] / 100) * mMeasuredHeight / 5;
                            bottomY = mMeasuredHeight / 2f
                                    + (mHeightDatas[i] / 100) * mMeasuredHeight / 5;
                        }
                        canvas.drawLine(mLocation, topY, mLeftStart, bottomY,
                                mLineClustersPaint);
                    }

                } else if (i == mHeightDatas.length / 2) {

                    // The centre slot holds the newest sample and becomes the centre-line target.
                    // While the animated height is positive and still below that target, this
                    // lower line is drawn at the animated height; otherwise it is drawn at the
                    // target.
                    middlePreviousHeightValue = mHeightDatas[i];
                    if (middleHeightValue < middlePreviousHeightValue && middleHeightValue > 0) {
                        if (mMarks[i]){
                            canvas.drawLine(mLocation, mMeasuredHeight / 2f -
                                            middleHeightValue / 100 * mMeasuredHeight / 5, mLeftStart,
                                    mMeasuredHeight / 2f + middleHeightValue / 100 * mMeasuredHeight / 5,
                                    mLineClustersMarkPaint);
                        } else{
                            canvas.drawLine(mLocation, mMeasuredHeight / 2f -
                                            middleHeightValue / 100 * mMeasuredHeight / 5, mLeftStart,
                                    mMeasuredHeight / 2f + middleHeightValue / 100 * mMeasuredHeight / 5,
                                    (isUseFlip ? mLineClustersLeftRedPaint : mLineClustersLeftRedPaint6));
                        }
                    } else {
                        if (mMarks[i]) {
                            canvas.drawLine(mLocation, mMeasuredHeight / 2f
                                            - middlePreviousHeightValue / 100 * mMeasuredHeight / 5, mLeftStart,
                                    mMeasuredHeight / 2f + (middlePreviousHeightValue / 100) * mMeasuredHeight / 5,
                                    (mLineClustersMarkPaint));
                        } else {
                            canvas.drawLine(mLocation, mMeasuredHeight / 2f
                                            - middlePreviousHeightValue / 100 * mMeasuredHeight / 5, mLeftStart,
                                    mMeasuredHeight / 2f + (middlePreviousHeightValue / 100) * mMeasuredHeight / 5,
                                    (isUseFlip ? mLineClustersLeftRedPaint : mLineClustersLeftRedPaint6));
                        }
                    }
                } else {
                    // Right of centre, lines use the plain paint. Flip mode draws the fixed stub,
                    // and other modes draw the stored height, which updateArrays keeps at
                    // mLeastHeight.
                    float topY;
                    float bottomY;
                    if (isUseFlip) {
                        topY = mMeasuredHeight / 2f - dpToPx(6.0f);
                        bottomY = mMeasuredHeight / 2f + dpToPx(6.0f);
                    } else {
                        topY = mMeasuredHeight / 2f
                                - mHeightDatas[i] / 100 * mMeasuredHeight / 5;
                        bottomY = mMeasuredHeight / 2f
                                + mHeightDatas[i] / 100 * mMeasuredHeight / 5;
                    }
                    canvas.drawLine(mLocation, topY, mLeftStart, bottomY,
                            ( mLineClustersPaint));
                }
            }
        }
    }

    /**
     * 在跳动的波纹上面在画一根静止的代表波峰的线，上下左右两个波纹共用
     *
     * @param canvas 画布
     */
    private void drawUpperlayerCenterline(Canvas canvas) {
        // Moves middleHeightValue one mStepIncrease step toward middlePreviousHeightValue and
        // draws the centre line over the lower layer. Rising from 12.5 to 40 takes 11 steps (12.5
        // + 2.5 * 11), about 11 frames at the 20 ms cadence. In flip mode the line spans the full
        // height less 5 dp at each end, whatever the sample.
        if (middlePreviousHeightValue > middleHeightValue) {
            middleHeightValue = middleHeightValue + mStepIncrease;
            if (mOpen == OPENSTATE || mOpen == PAUSESTATE) {
                // A mark on the centre slot switches this line to a mark paint: the 2 dp centre
                // mark paint in flip mode, the lower-layer mark paint otherwise.
                if (mMarks[mHeightDatas.length / 2]) {
                    canvas.drawLine(mMiddleMeasuredWidth / 2f, isUseFlip ? dpToPx(5.0f) :
                                    (mMeasuredHeight / 2f - middleHeightValue / 100
                                            * mMeasuredHeight /5),
                            mMiddleMeasuredWidth / 2f, isUseFlip ? mMeasuredHeight - dpToPx(5.0f) :
                                    (mMeasuredHeight / 2f + middleHeightValue / 100
                                            * mMeasuredHeight /5),
                            (isUseFlip ? mLineCenterMarkPaint : mLineClustersMarkPaint));
                } else{
                    canvas.drawLine(mMiddleMeasuredWidth / 2f, isUseFlip ? dpToPx(5.0f) :
                                    mMeasuredHeight / 2f - middleHeightValue / 100
                                            * mMeasuredHeight /5,
                            mMiddleMeasuredWidth / 2f, isUseFlip ? mMeasuredHeight - dpToPx(5.0f) :
                                    mMeasuredHeight / 2f + middleHeightValue / 100
                                            * mMeasuredHeight /5,
                            (mChangCeterColor ? mLineCenterMarkPaint : mLineCenterRedPaint));
                }
            }
        }

        // Falling case: a newer sample lower than the animated height pulls the line down by the
        // same step.
        if (middlePreviousHeightValue < middleHeightValue) {
            middleHeightValue = middleHeightValue - mStepIncrease;
            if (mOpen == OPENSTATE || mOpen == PAUSESTATE) {
                //mark标记锁定后，最中间的中线变为黑色背景
                if (mMarks[mHeightDatas.length / 2]) {
                    canvas.drawLine(mMiddleMeasuredWidth / 2f, isUseFlip ? dpToPx(5.0f) :
                                    mMeasuredHeight / 2f - middleHeightValue / 100
                                            * mMeasuredHeight /5,
                            mMiddleMeasuredWidth / 2f, isUseFlip ? mMeasuredHeight - dpToPx(5.0f) :
                                    mMeasuredHeight / 2f + middleHeightValue / 100
                                            * mMeasuredHeight /5,
                            (isUseFlip ? mLineCenterMarkPaint : mLineClustersMarkPaint));
                } else{
                    canvas.drawLine(mMiddleMeasuredWidth / 2f, isUseFlip ? dpToPx(5.0f) :
                                    mMeasuredHeight / 2f - middleHeightValue / 100
                                            * mMeasuredHeight /5,
                            mMiddleMeasuredWidth / 2f, isUseFlip ? mMeasuredHeight - dpToPx(5.0f) :
                                    mMeasuredHeight / 2f + middleHeightValue / 100
                                            * mMeasuredHeight /5,
                            (mChangCeterColor ? mLineCenterMarkPaint : mLineCenterRedPaint));
                }
            }
        }
        // Exactly on target, the line is drawn without stepping, using the same paint rules as the
        // rising and falling cases.
        if (middlePreviousHeightValue == middleHeightValue) {
            if (mOpen == OPENSTATE || mOpen == PAUSESTATE) {
                //标记锁定后，最中间的中线变为黑色背景
                if (mMarks[mHeightDatas.length / 2]) {
                    canvas.drawLine(mMiddleMeasuredWidth / 2f, isUseFlip ? dpToPx(5.0f) :
                                    mMeasuredHeight / 2f - middleHeightValue / 100
                                            * mMeasuredHeight /5,
                            mMiddleMeasuredWidth / 2f, isUseFlip ? mMeasuredHeight - dpToPx(5.0f) :
                                    mMeasuredHeight / 2f + middleHeightValue / 100
                                            * mMeasuredHeight /5,
                            (isUseFlip ? mLineCenterMarkPaint : mLineClustersMarkPaint));
                //未标记时，最中间的中线变为红色
                } else{
                    canvas.drawLine(mMiddleMeasuredWidth / 2f, isUseFlip ? dpToPx(5.0f) :
                                    mMeasuredHeight / 2f - middleHeightValue / 100
                                            * mMeasuredHeight /5,
                            mMiddleMeasuredWidth / 2f, isUseFlip ? mMeasuredHeight - dpToPx(5.0f) :
                                    mMeasuredHeight / 2f + middleHeightValue / 100
                                            * mMeasuredHeight /5,
                            (mChangCeterColor ? mLineCenterMarkPaint : mLineCenterRedPaint));
                }
            }
        }
    }

    /**
     *
     * @param canvas 画布
     */
    private void drawXVoiceLine(Canvas canvas) {
        // Picks the horizontal offset and the line count, then draws the lower layer, the centre
        // line and, in the initial state, the idle shape. This order puts the centre line on top
        // of the lower layer.
        int drawItemCount = 0;
        int drawItemOffsetX = 0;
        long maxMSecs = MAX_MILLISECS_WIDTH / 2;
        // Scrolling case, when time is 0 or past the half window: all lines are drawn and, within
        // two sampling intervals of the last shift, offset left by the elapsed time. With a 336 px
        // width, a 4148 ms window and 148 ms elapsed, 148 * 336 / 4148 = 11.99, so the offset is
        // -11.
        if (mCurrentTime == 0 || mCurrentTime > maxMSecs) {
            if (mLastUpdateTime != 0 && mCurrentTime - mLastUpdateTime <= mSamplingTime * 2) {
                drawItemOffsetX = -(int) millisecsToPixels(mCurrentTime - mLastUpdateTime);
            }
            drawItemCount = mLineDataSize;
        } else {

            // Filling case: lines start at the layout midpoint minus the elapsed pixels, and only
            // as many are drawn as the elapsed time covers.
            drawItemOffsetX = mMeasuredWidth / 2 - (int) millisecsToPixels(mCurrentTime);
            drawItemCount = (int) millisecsToPixels(mCurrentTime) / mLinePixels;
        }
        // 动态计算offsetLeft,使绘制的波形图居中
        if (!isUseFlip) {
            // Uses integer arithmetic: a 360 px view with a 24 px pitch gives (360 - 336) / 2 =
            // 12.
            offsetLeft = (getMeasuredWidth() - mLinePixels * 14) / 2;
        }
        // 绘制底部线条（左边部分）
        drawBottomlayerLines(drawItemOffsetX, drawItemCount, canvas);
        drawUpperlayerCenterline(canvas);
        initRecordViewLinesValue(drawItemOffsetX, canvas);
    }

    /**
     * Formats whole seconds as MM:SS, or as HH:MM:SS from one hour up, and keeps the text in
     * timeText. 125 gives 02:05 and 3725 gives 01:02:05, with digits in the default locale.
     */
    private String formatTimeText(long seconds) {
        long hours = seconds / 3600;
        if (hours >= 1) {
            long rest = seconds - 3600 * hours;
            long minutes = rest / 60;
            timeText = String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, rest - 60 * minutes);
        } else {
            long minutes = seconds / 60;
            timeText = String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds - 60 * minutes);
        }
        return timeText;
    }

    public static boolean hasNavigationBar(Context context) {
        // The default passed is also NAVIGATION_GESTURE_OFF, so a missing setting returns true,
        // just like gestures switched off.
        int val = Settings.Secure.getInt(context.getContentResolver(), NAVIGATION_GESTURE, NAVIGATION_GESTURE_OFF);
        Logit.e(TAG, " hasNavigationBar val = " + val);
        return val == NAVIGATION_GESTURE_OFF;
    }

    //录音线条的初始化函数
    private void initLayout() {
        // Rebuilds all layout-dependent state: paints, the per-layout width and window length, the
        // line pitch and count, the height and flag arrays, and finally the colours via
        // updateView. Calling it again, as resetLineArray does, replaces the arrays and paint
        // objects rather than editing them.
        Logit.d(TAG, "<initLayout>");
        // 计时器
        mTimecodePaint = new Paint();
        mTimecodePaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.widget_common_text_size));
        mTimecodePaint.setAntiAlias(true);
        mTimecodePaintIQOO = new Paint();
        mTimecodePaintIQOO.setTextSize(getResources().getDimensionPixelSize(R.dimen.widget_iqoo_time_textsize));
        mTimecodePaintIQOO.setAntiAlias(true);

        mTimeLinePaint = new Paint();
        mTimeLinePaint.setAntiAlias(false);
        mTimeLinePaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.widget_common_bottom_line_width));

        mMarkPointPaint = new Paint();
        mMarkPointPaint.setAntiAlias(false);
        mMarkPointPaint.setStrokeWidth((isUseFlip ?
                getResources().getDimensionPixelSize(R.dimen.widget_flip_line_width) :
                getResources().getDimensionPixelSize(R.dimen.widget_common_bottom_line_width)));

        mCanvas = new Canvas();
        // 允许软件绘制的画布使用硬件位图
        try {
            // Looks up the field on Canvas's superclass by reflection. Any failure is only logged,
            // and the canvas is used as it is.
            Field field = mCanvas.getClass().getSuperclass().getDeclaredField("mAllowHwBitmapsInSwMode");
            field.setAccessible(true);
            field.setBoolean(mCanvas, true);
        } catch (Exception e) {
            Logit.e(TAG, "<RecordView> Ref exception: " + e.toString());
        }

        // Each branch fixes the pixel width, the milliseconds that width represents and the left
        // inset. For example, the firstValue branch uses 112 dp for 4148 ms.
        if (isUseFlip) {
            mMeasuredWidth = getResources().getDisplayMetrics().widthPixels;
            MAX_MILLISECS_WIDTH = getResources().getDimensionPixelSize(R.dimen.widget_flip_max_milliseconds_width);
            offsetLeft= getResources().getDimensionPixelSize(R.dimen.widget_flip_content_padding_left);
            Logit.d(TAG, "flip width:" + mMeasuredWidth);
        }else if(Constants.firstValue == 1){
            mMeasuredWidth = dpToPx(112.0f);
            MAX_MILLISECS_WIDTH = 4148;
            offsetLeft =dpToPx(9.5f);
            Logit.d(TAG, "mMeasuredWidth:146.0f");
        }else if(Constants.secondValue == 3){
            mMeasuredWidth = dpToPx(94.64f);
            MAX_MILLISECS_WIDTH = 3505;
            offsetLeft =dpToPx(5.8f);
            Logit.d(TAG, "mMeasuredWidth:120.0f");
        } else {
            mMeasuredWidth = getResources().getDimensionPixelSize(R.dimen.widget_common_width);
            MAX_MILLISECS_WIDTH = getResources().getDimensionPixelSize(R.dimen.widget_common_max_milliseconds_width);
            offsetLeft = getResources().getDimensionPixelSize(R.dimen.widget_common_content_padding_left);
            Logit.d(TAG, "mMeasuredWidth:142.0f");
        }

        // Flip mode fits 52 slots into the width minus both insets, e.g. (1080 - 2 * 40) / 52 = 19
        // px, then uses a half-pitch inset. Other modes divide the width into 14 pitches. Integer
        // division can make the count exceed 14: a 97 px width gives a pitch of 6 and 16 slots.
        if (isUseFlip) {
            mLinePixels = (int) (mMeasuredWidth - offsetLeft * 2) / 52;
            mLineDataSize = 52;
            mMiddleMeasuredWidth = (int) (getMeasuredWidth() - mLinePixels / 1.7f / 2);
            mLeastHeight = 10.0f;
            offsetLeft = mLinePixels / 2;
        } else {
            mLinePixels = mMeasuredWidth / 14;
            mLineDataSize = mMeasuredWidth / mLinePixels;
            mMiddleMeasuredWidth = (int) (getMeasuredWidth() - mLinePixels / 1.7f / 2);
        }

        // 线条的粗细
        float lineWidth = isUseFlip ? getResources().getDimensionPixelSize(R.dimen.widget_flip_line_width) : mLinePixels / 2f;
        // Both countdowns start at the centre slot; setLeftArrays and setMarks walk them toward 0.
        mColor = mLineDataSize / 2;
        mMarkColor = mLineDataSize / 2;
        /*记录每个点的高度*/
        mHeightDatas = new float[mLineDataSize];
        //每条线填充默认高度数据
        for (int i = 0; i < mLineDataSize; i++) {
            // Every slot starts at the floor height: 15 normally, 10 in flip mode.
            mHeightDatas[i] = mLeastHeight;
        }
        mLineColor = new boolean[mLineDataSize];
        mMarks = new boolean[mLineDataSize];

        // Sized to half the slot count, covering the slots left of centre. isSupportColorMode
        // assigns its entries later.
        mLineClustersLeftRedPaintGroup = new Paint[mLineDataSize / 2];

        // 左边红线
        // 查看渐变效果
        mLineClustersLeftRedPaint0 = new Paint();
        mLineClustersLeftRedPaint1 = new Paint();
        mLineClustersLeftRedPaint2 = new Paint();
        mLineClustersLeftRedPaint3 = new Paint();
        mLineClustersLeftRedPaint4 = new Paint();
        mLineClustersLeftRedPaint5 = new Paint();
        mLineClustersLeftRedPaint6 = new Paint();
        mLineClustersLeftRedPaint7 = new Paint();

        // Outside flip mode the stroke is half the pitch, so a 24 px pitch gives 12 px lines with
        // 12 px gaps. Round caps extend each end by half the stroke.
        mLineClustersLeftRedPaint0.setStrokeWidth(lineWidth);
        mLineClustersLeftRedPaint0.setAntiAlias(true);
        mLineClustersLeftRedPaint0.setStrokeCap(Paint.Cap.ROUND);

        mLineClustersLeftRedPaint1.setStrokeWidth(lineWidth);
        mLineClustersLeftRedPaint1.setAntiAlias(true);
        mLineClustersLeftRedPaint1.setStrokeCap(Paint.Cap.ROUND);

        mLineClustersLeftRedPaint2.setStrokeWidth(lineWidth);
        mLineClustersLeftRedPaint2.setAntiAlias(true);
        mLineClustersLeftRedPaint2.setStrokeCap(Paint.Cap.ROUND);

        mLineClustersLeftRedPaint3.setStrokeWidth(lineWidth);
        mLineClustersLeftRedPaint3.setAntiAlias(true);
        mLineClustersLeftRedPaint3.setStrokeCap(Paint.Cap.ROUND);

        mLineClustersLeftRedPaint4.setStrokeWidth(lineWidth);
        mLineClustersLeftRedPaint4.setAntiAlias(true);
        mLineClustersLeftRedPaint4.setStrokeCap(Paint.Cap.ROUND);

        mLineClustersLeftRedPaint5.setStrokeWidth(lineWidth);
        mLineClustersLeftRedPaint5.setAntiAlias(true);
        mLineClustersLeftRedPaint5.setStrokeCap(Paint.Cap.ROUND);

        mLineClustersLeftRedPaint6.setStrokeWidth(lineWidth);
        mLineClustersLeftRedPaint6.setAntiAlias(true);
        mLineClustersLeftRedPaint6.setStrokeCap(Paint.Cap.ROUND);

        mLineClustersLeftRedPaint7.setStrokeWidth(lineWidth);
        mLineClustersLeftRedPaint7.setAntiAlias(true);
        mLineClustersLeftRedPaint7.setStrokeCap(Paint.Cap.ROUND);


        // 右边白色
        mLineClustersPaint = new Paint();
        mLineClustersPaint.setStrokeWidth(lineWidth);
        mLineClustersPaint.setAntiAlias(true);
        mLineClustersPaint.setStrokeCap(Paint.Cap.ROUND);
        // 加上标记后，下层的直线变成标记的颜色
        mLineClustersMarkPaint = new Paint();
        mLineClustersMarkPaint.setStrokeWidth(lineWidth);
        mLineClustersMarkPaint.setAntiAlias(true);
        mLineClustersMarkPaint.setStrokeCap(Paint.Cap.ROUND);
        // 中间的线
        mLineCenterMarkPaint = new Paint();
        mLineCenterMarkPaint.setStrokeWidth(dpToPx(2.0f));
        mLineCenterMarkPaint.setAntiAlias(true);
        mLineCenterMarkPaint.setStrokeCap(Paint.Cap.ROUND);
        // 左侧静止的红色的线
        mLineClustersLeftRedPaint = new Paint();
        mLineClustersLeftRedPaint.setStrokeWidth(lineWidth);
        mLineClustersLeftRedPaint.setAntiAlias(true);
        mLineClustersLeftRedPaint.setStrokeCap(Paint.Cap.ROUND);
        // 上下层之间的线
        mLineCenterRedPaint = new Paint();
        if (isUseFlip) {
            mLineCenterRedPaint.setStrokeWidth(dpToPx(2.0f));
        } else {
            mLineCenterRedPaint.setStrokeWidth(lineWidth);
        }
        mLineCenterRedPaint.setAntiAlias(true);
        mLineCenterRedPaint.setStrokeCap(Paint.Cap.ROUND);
        // Milliseconds of recording per pitch. With a 24 px pitch, a 336 px width and 4148 ms, 24
        // * 4148 / 336 = 296.3, stored as 296.
        mSamplingTime = (int) pixelsToMillisecs(mLinePixels);
        // updateView fills mLineClustersLeftRedPaintGroup through isSupportColorMode, so it must
        // run after the paints and the group array exist.
        updateView();
        Logit.e(TAG, "<RecordView> updateTime: " + mSamplingTime);
    }

    /**
     * 绘制初始状态的线条
     *
     * @param drawItemOffsetX   横向偏移
     * @param canvas canvas
     */
    private void initRecordViewLinesValue(int drawItemOffsetX, Canvas canvas) {
        // Draws only in the initial state. Each such frame writes a preset shape, chosen by layout
        // and device, into mHeightDatas. It then draws slots 2 through the second-to-last with the
        // plain paint, shifted by the time elapsed since the last shift.
        if (mOpen == INITSTATE) {
            Logit.d(TAG, "<initRecordViewLinesValue> mOpen" + mOpen);
            if (isUseFlip) {
                setFlipHeightDatas();
            } else {
                if (DeviceUtils3.isTablet()) {
                    setPadHeightDatas();
                } else {
                    setPhoneHeightDatas();
                }

            }
            final int mLineDrawItemOffsetX = -(int) millisecsToPixels(mCurrentTime - mLastUpdateTime);
            for (int i = 2; i < mLineDataSize - 1; i += 1) {
                float mLocation = this.offsetLeft + mLineDrawItemOffsetX + (i * mLinePixels);
                float lStart = this.offsetLeft + mLineDrawItemOffsetX + (i * mLinePixels);
                canvas.drawLine(mLocation, mMeasuredHeight / 2f - ((mHeightDatas[i] / 100) * mMeasuredHeight /5),
                        lStart, mMeasuredHeight / 2f + ((mHeightDatas[i] / 100) * mMeasuredHeight /5), mLineClustersPaint);
            }
        }
    }

    /**
     * 初始线条的高度（手机）
     */
    private void setPhoneHeightDatas() {
        // Writes slots 0 to 13. Outside flip mode, initLayout creates at least 14 slots for any
        // width of 14 px or more.
        mHeightDatas[0] = 40;
        mHeightDatas[1] = 40;
        mHeightDatas[2] = 10;
        mHeightDatas[3] = 40;
        mHeightDatas[4] = 96;
        mHeightDatas[5] = 70;
        mHeightDatas[6] = 30;
        mHeightDatas[7] = 60;
        mHeightDatas[8] = 20;
        mHeightDatas[9] = 50;
        mHeightDatas[10] = 85;
        mHeightDatas[11] = 15;
        mHeightDatas[12] = 10;
        mHeightDatas[13] = 10;
    }

    /**
     * 初始线条的高度（平板）
     */
    private void setPadHeightDatas() {
        // Same slots as the phone preset but taller. Values above 100 reach beyond a fifth of the
        // height on each side; 200, for example, extends 40% of the height each way.
        mHeightDatas[0] = 10;
        mHeightDatas[1] = 10;
        mHeightDatas[2] = 20;
        mHeightDatas[3] = 80;
        mHeightDatas[4] = 200;
        mHeightDatas[5] = 148;
        mHeightDatas[6] = 80;
        mHeightDatas[7] = 130;
        mHeightDatas[8] = 48;
        mHeightDatas[9] = 108;
        mHeightDatas[10] = 148;
        mHeightDatas[11] = 68;
        mHeightDatas[12] = 20;
        mHeightDatas[13] = 10;
    }

    private void setFlipHeightDatas() {
        // Flip mode has exactly 52 slots, all set to 80 for a flat idle band.
        mHeightDatas[0] = 80;
        mHeightDatas[1] = 80;
        mHeightDatas[2] = 80;
        mHeightDatas[3] = 80;
        mHeightDatas[4] = 80;
        mHeightDatas[5] = 80;
        mHeightDatas[6] = 80;
        mHeightDatas[7] = 80;
        mHeightDatas[8] = 80;
        mHeightDatas[9] = 80;
        mHeightDatas[10] = 80;
        mHeightDatas[11] = 80;
        mHeightDatas[12] = 80;
        mHeightDatas[13] = 80;
        mHeightDatas[14] = 80;
        mHeightDatas[15] = 80;
        mHeightDatas[16] = 80;
        mHeightDatas[17] = 80;
        mHeightDatas[18] = 80;
        mHeightDatas[19] = 80;
        mHeightDatas[20] = 80;
        mHeightDatas[21] = 80;
        mHeightDatas[22] = 80;
        mHeightDatas[23] = 80;
        mHeightDatas[24] = 80;
        mHeightDatas[25] = 80;
        mHeightDatas[26] = 80;
        mHeightDatas[27] = 80;
        mHeightDatas[28] = 80;
        mHeightDatas[29] = 80;
        mHeightDatas[30] = 80;
        mHeightDatas[31] = 80;
        mHeightDatas[32] = 80;
        mHeightDatas[33] = 80;
        mHeightDatas[34] = 80;
        mHeightDatas[35] = 80;
        mHeightDatas[36] = 80;
        mHeightDatas[37] = 80;
        mHeightDatas[38] = 80;
        mHeightDatas[39] = 80;
        mHeightDatas[40] = 80;
        mHeightDatas[41] = 80;
        mHeightDatas[42] = 80;
        mHeightDatas[43] = 80;
        mHeightDatas[44] = 80;
        mHeightDatas[45] = 80;
        mHeightDatas[46] = 80;
        mHeightDatas[47] = 80;
        mHeightDatas[48] = 80;
        mHeightDatas[49] = 80;
        mHeightDatas[50] = 80;
        mHeightDatas[51] = 80;
    }

    /**
     * Linear pixel-to-time mapping over the layout width. With 336 px and 4148 ms, 24 px maps to
     * 296.3 ms.
     */
    private double pixelsToMillisecs(int pixels) {
        return (double) pixels * MAX_MILLISECS_WIDTH / mMeasuredWidth;
    }

    /**
     * Inverse of pixelsToMillisecs; in that same layout, 148 ms maps to 11.99 px.
     */
    public float millisecsToPixels(float milliseconds) {
        return milliseconds * mMeasuredWidth / MAX_MILLISECS_WIDTH;
    }

    @RemotableViewMethod
    public void saveRecordViewAnim(int state) {
        // Stops the redraw loop and enters the save state, in which no lines are drawn. After 250
        // ms the layout and arrays are rebuilt and a redraw shows the empty view. mOpen stays
        // SAVESTATE until another state call changes it.
        Logit.d(TAG, "RemotableViewMethod saveRecordViewAnim");
        pauseAnim(state);
        if (mAnimationHandler != null) {
            mAnimationHandler.removeMessages(MSG_UPDATE_WAVE_FORM);
            mOpen = SAVESTATE;
            mHasMark = false;
        }
        postDelayed(() -> {
            resetLineArray();
            invalidate();
        }, 250);
    }

    @RemotableViewMethod
    public void startLineAnim(int flag) {
        // updateRecordWave runs first, while the old state may still block it. Drawing into
        // mCanvas then calls onDraw with mOpen already open, which samples and posts the first
        // redraw message, and invalidate requests an on-screen frame.
        Logit.d(TAG, "RemotableViewMethod startLineAnim");
        updateRecordWave();
        mOpen = OPENSTATE;
        draw(mCanvas);
        invalidate();
    }

    @RemotableViewMethod
    public void pauseAnim(int err) {
        // Cancels the pending redraw. In the paused state the waveform is still drawn, but
        // updateRecordWave no longer samples or reposts.
        Logit.d(TAG, "pauseAnim");
        if (mAnimationHandler != null) {
            mAnimationHandler.removeMessages(MSG_UPDATE_WAVE_FORM);
            mOpen = PAUSESTATE;
        }
    }

    @Override
    @RemotableViewMethod
    protected void onDraw(Canvas canvas) {
        // Paint colours are refreshed on a pool thread, so a colour change shows in frames drawn
        // after that task finishes. Sampling comes before drawing, so this frame already includes
        // the newest height.
        ThreadPoolUtil.getInstance().executeOnCoreThread(() -> isSupportColorMode());
        updateRecordWave();
        drawXVoiceLine(canvas);
    }

    /**
     * 重置绘制线条数据
     */
    private void resetLineArray() {
        // initLayout recreates the arrays at mLeastHeight with all flags false and resets both
        // countdowns. The loops then write the floor height and false into the new arrays.
        initLayout();
        if (mHeightDatas != null) {
            for (int i = 0; i < mLineDataSize; i++) {
                mHeightDatas[i] = mLeastHeight;
            }
        }
        if (mLineColor != null) {
            for (int i = 0; i < mLineDataSize; i++) {
                mLineColor[i] = false;
            }
        }
    }

    public void updateView() {
        // Refreshes the paint colours on the calling thread first. It then picks the background in
        // priority order: the shaped icon-colour background outside flip mode, the flip
        // background, black for a theme or widget type 2, and otherwise white.
        Logit.d(TAG, "<updateView>");
        // 刷新是否支持换肤、圆角矩形等等是否支持
        isSupportColorMode();
        // 刷新背景和刷新的颜色
        // 方正环形方式
        if (DeformedManager.getInstance().isIconColorEnabled() && !isUseFlip) {
            setShapBackground(this);
            // -1 matches no model, so a later switch back to a plain colour is never skipped.
            currentModel = -1;
        } else if (isUseFlip) {
            setViewResAndBackground(2, R.color.window_background);
            Logit.d(TAG, "<setViewResAndBackground>: " + "window_background");
        } else if (ThemeFiles.isThemeAvailable(mContext) || 2 == widgetType) {
            // 黑色主题
            setViewResAndBackground(2, R.color.title_color_black);
            Logit.d(TAG, "<setViewResAndBackground>: " + "title_color_black");
        } else {
            // 白色主题
            Logit.d(TAG, "<setViewResAndBackground>: " + "title_color_white");
            setViewResAndBackground(1, R.color.title_color_white);
        }
    }

    private void setViewResAndBackground(int idx, int color) {
        // Skips the call when the model is unchanged. Flip and black both use model 2, but one
        // instance never switches between them, because isUseFlip is only set in the constructor.
        if (currentModel == idx) {
            return;
        }
        setBackgroundColor(getResources().getColor(color, null));
        currentModel = idx;
    }

    /**
     * 方正环形UI相关
     */
    private void isSupportColorMode() {
        // Sets paint colours for one of three palettes. The first uses the icon foreground colour
        // with an alpha ramp, the second uses flip resource colours, and the third uses resource
        // colours whose plain and mark paints depend on the theme. The gradient group is filled at
        // the end; paint 7 is coloured but not placed in the group.
        int pointTextColor = DeformedManager.getInstance().getIconForeColor();
        // 方正环形方式
        if (DeformedManager.getInstance().isIconColorEnabled() && !isUseFlip) {
            mTimecodePaint.setColor(pointTextColor);
            mTimecodePaintIQOO.setColor(pointTextColor);
            mTimeLinePaint.setColor(pointTextColor);
            mMarkPointPaint.setColor(pointTextColor);
            // Alphas rise 66, 66, 92, 117, 128, 143, 153 from paint 0 to paint 6, so older samples
            // further left look fainter.
            mLineClustersLeftRedPaint0.setColor(pointTextColor);
            mLineClustersLeftRedPaint0.setAlpha(66);
            mLineClustersLeftRedPaint1.setColor(pointTextColor);
            mLineClustersLeftRedPaint1.setAlpha(66);
            mLineClustersLeftRedPaint2.setColor(pointTextColor);
            mLineClustersLeftRedPaint2.setAlpha(92);
            mLineClustersLeftRedPaint3.setColor(pointTextColor);
            mLineClustersLeftRedPaint3.setAlpha(117);
            mLineClustersLeftRedPaint4.setColor(pointTextColor);
            mLineClustersLeftRedPaint4.setAlpha(128);
            mLineClustersLeftRedPaint5.setColor(pointTextColor);
            mLineClustersLeftRedPaint5.setAlpha(143);
            mLineClustersLeftRedPaint6.setColor(pointTextColor);
            mLineClustersLeftRedPaint6.setAlpha(153);
            mLineClustersLeftRedPaint7.setColor(pointTextColor);
            mLineClustersLeftRedPaint7.setAlpha(153);
            mLineClustersPaint.setColor(pointTextColor);
            mLineClustersPaint.setAlpha(77);
            mLineClustersMarkPaint.setColor(pointTextColor);
            mLineClustersLeftRedPaint.setColor(pointTextColor);
            mLineClustersLeftRedPaint.setAlpha(77);
            mLineCenterRedPaint.setColor(pointTextColor);
        } else {
            if (isUseFlip) {
                mMarkPointPaint.setColor(getResources().getColor(R.color.currenttime_points_text_color));
                mLineClustersLeftRedPaint.setColor(getResources().getColor(R.color.flip_line_clusters_left_red_paint_color));
                mLineCenterRedPaint.setColor(getResources().getColor(R.color.cyberfan_line_clusters_left_red_paint_color));
                mLineClustersPaint.setColor(getResources().getColor(R.color.flip_line_clusters_paint_color));
                mLineClustersMarkPaint.setColor(getResources().getColor(R.color.flip_line_clusters_mark_paint_color));
                mLineCenterMarkPaint.setColor(getResources().getColor(R.color.flip_line_clusters_mark_paint_color));
            } else {
                int foreColor = getResources().getColor(R.color.widget_timecode_text_color, null);

                mTimecodePaint.setColor(foreColor);
                mTimecodePaintIQOO.setColor(getResources().getColor(R.color.widget_time_bg_color, null));
                mTimeLinePaint.setColor(getResources().getColor(R.color.widget_textView_beyond));
                mMarkPointPaint.setColor(getResources().getColor(R.color.currenttime_points_text_color));
                mLineClustersLeftRedPaint0.setColor(getResources().getColor(R.color.iqoo_line_clusters_left_red_paint_color0));
                mLineClustersLeftRedPaint1.setColor(getResources().getColor(R.color.iqoo_line_clusters_left_red_paint_color1));
                mLineClustersLeftRedPaint2.setColor(getResources().getColor(R.color.iqoo_line_clusters_left_red_paint_color2));
                mLineClustersLeftRedPaint3.setColor(getResources().getColor(R.color.iqoo_line_clusters_left_red_paint_color3));
                mLineClustersLeftRedPaint4.setColor(getResources().getColor(R.color.iqoo_line_clusters_left_red_paint_color4));
                mLineClustersLeftRedPaint5.setColor(getResources().getColor(R.color.iqoo_line_clusters_left_red_paint_color5));
                mLineClustersLeftRedPaint6.setColor(getResources().getColor(R.color.iqoo_line_clusters_left_red_paint_color6));
                mLineClustersLeftRedPaint7.setColor(getResources().getColor(R.color.iqoo_line_clusters_left_red_paint_color7));
                mLineClustersLeftRedPaint.setColor(getResources().getColor(R.color.iqoo_line_clusters_left_red_paint_color));
                mLineCenterRedPaint.setColor(getResources().getColor(R.color.line_clusters_left_red_paint_color));
                if (ThemeFiles.isThemeAvailable(mContext) || 2 == widgetType) {
                    mLineClustersPaint.setColor(getResources().getColor(R.color.line_clusters_paint_color_black));
                    mLineClustersMarkPaint.setColor(getResources().getColor(R.color.line_clusters_mark_paint_color_black));
                } else {
                    mLineClustersPaint.setColor(getResources().getColor(R.color.line_clusters_paint_color));
                    mLineClustersMarkPaint.setColor(getResources().getColor(R.color.line_clusters_mark_paint_color));
                }
            }
        }
        mLineClustersLeftRedPaintGroup[0] = mLineClustersLeftRedPaint0;
        mLineClustersLeftRedPaintGroup[1] = mLineClustersLeftRedPaint1;
        mLineClustersLeftRedPaintGroup[2] = mLineClustersLeftRedPaint2;
        mLineClustersLeftRedPaintGroup[3] = mLineClustersLeftRedPaint3;
        mLineClustersLeftRedPaintGroup[4] = mLineClustersLeftRedPaint4;
        mLineClustersLeftRedPaintGroup[5] = mLineClustersLeftRedPaint5;
        mLineClustersLeftRedPaintGroup[6] = mLineClustersLeftRedPaint6;
    }

    private void setShapBackground(View drawBackgroundView) {
        // Applies the icon-colour background only when that mode is enabled, outside flip mode,
        // and with a non-zero colour; in any other case the current background stays.
        if (drawBackgroundView != null && DeformedManager.getInstance().isIconColorEnabled() && !isUseFlip) {
            int colorBg = DeformedManager.getInstance().getWidgetBackColor();
            Logit.d(TAG, "setShapBackground:" + colorBg);
            if (colorBg != 0) {
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setColor(colorBg);
                drawBackgroundView.setBackground(gradientDrawable);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Cached here because the drawing code reads these fields rather than the measured size.
        mMeasuredHeight = getMeasuredHeight();
        mMiddleMeasuredWidth = (int) (getMeasuredWidth() - mLinePixels / 1.7f / 2);
    }

    /**
     * 在录音的时候更新最后一个点的高度,向左切换，
     * 左边逐次减少高度,最终为最小高度mLeastHeight
     *
     * @param mlastHeight
     */
    private void updateArrays(float mlastHeight) {
        // Shifts slots 0 to half one place left, clamping each to mLeastHeight, writes the new
        // height at the centre and resets the right side to the floor. With 14 slots, slots 0 to 6
        // take the values of slots 1 to 7, slot 7 gets the sample, and slots 8 to 13 become 15.
        for (int i = 0; i < mHeightDatas.length / 2; i++) {
            mHeightDatas[i] = mHeightDatas[i + 1];
            if (mHeightDatas[i] < mLeastHeight) {
                mHeightDatas[i] = mLeastHeight;
            }
        }
        if (mlastHeight < mLeastHeight) {
            mlastHeight = mLeastHeight;
        }
        mHeightDatas[mHeightDatas.length / 2] = mlastHeight;
        for (int i = mHeightDatas.length / 2 + 1; i < mHeightDatas.length; i++) {
            mHeightDatas[i] = mLeastHeight;
        }
    }

    private void setLeftArrays() {
        // Colours the slots from the centre down to mColor, then lowers mColor by one, stopping at
        // 0. With 14 slots, the first shift colours slot 7 and the second slots 6 and 7; after 8
        // shifts, slots 0 to 7 are all coloured. The colouring grows leftward as real samples fill
        // those slots.
        for (int i = mHeightDatas.length / 2; i >= mColor; i--) {
            mLineColor[i] = true;
        }
        mColor--;
        if (mColor < 0) {
            mColor = 0;
        }
    }

    /**
     * 用来设置打标的地方
     */
    private void setMarks() {
        // Moves each mark flag in slots 0 to half one slot left and clears its old slot. On the
        // first shift after setMark, mMarkColor still equals half, so the centre gets a new mark.
        // With 14 slots, the mark appears at 7 and reaches 0 on the 8th shift. mHasMark then turns
        // false, and the 9th shift clears the left half.
        if (mHasMark) {
            for (int i = 0; i < mHeightDatas.length / 2; i++) {
                Logit.d(TAG, "setMarks setColor: " + i + ", :" + mMarks[i]);
                mMarks[i] = mMarks[i + 1];
                if (mMarks[i + 1]) {
                    mMarks[i + 1] = false;
                }
            }
            if (mMarkColor == mLineDataSize / 2) {
                mMarks[mLineDataSize / 2] = true;
            }
        } else {
            for (int i = 0; i < mHeightDatas.length / 2; i++) {
                mMarks[i] = false;
            }
        }
        // A second setMark before this reaches -1 restarts the countdown at half, and earlier
        // marks keep moving with it.
        mMarkColor--;
        if (mMarkColor <= -1) {
            mMarkColor = -1;
            mHasMark = false;
        }
    }

    /**
     * 打标记
     */
    @RemotableViewMethod
    public void setMark(int err) {
        // Calls within a second of the last accepted one are ignored. An accepted mark appears at
        // the centre on the next array shift, and in flip mode the centre line also takes the mark
        // colour until resetCenterLineColor.
        if (isNeedReturnForBigFile()) {
            return;
        }
        mHasMark = true;
        mMarkColor = mLineDataSize / 2;
        if (isUseFlip) {
            // 中间的线改用标记颜色
            mChangCeterColor = true;
        }
    }

    /**
     * 设置录音振幅
     *
     * @param amplitude 录音振幅
     */
    @RemotableViewMethod
    public void setRecordGain(float amplitude) {
        // Only stored here; the next open-state frame converts it through pushRecordGain.
        mAmplitude = amplitude;
    }

    public void setRecordState(boolean recording) {
        invalidate();
    }

    @RemotableViewMethod
    public void resetCenterLineColor() {
        mChangCeterColor = false;
    }

    public void pushRecordGain(float gain) {
        // Converts the amplitude to whole decibels of gain * 0.003, replaces levels below 2 with a
        // random value in [0, 3) so quiet input still flickers, then doubles the level for
        // changeRange. 10000 gives 30, then 29.54 truncated to 29, passed as 58. 500 gives 1.5,
        // then 3.52, so 3 and 6. 300 gives 0.9, so 0 and then a random level.
        double pdDB = gain * 0.003;  //Amplitude为录音时声音振幅

        if (pdDB > 1) {
            mDB = (int) (20 * Math.log10(pdDB));
        } else {
            mDB = 0;
        }

        float tmepDb = (float) (Math.random() * 3);

        if (mDB < 2) {
            mDB = tmepDb;
        }
        changeRange(mDB * 2);
    }

    /**
     * 上层控制时间
     *
     * @param pTime 录音的时间
     */
    public void pushTime(long pTime) {
        // updateRecordWave sets this to the current uptime on each open-state frame.
        mCurrentTime = pTime;
    }

    /**
     * 刷新录音波形图
     */
    public void updateRecordWave() {
        // Runs only in the open state. It samples the amplitude, stamps the time and replaces any
        // pending message with one that invalidates after 20 ms, so this method and onDraw keep
        // each other going. Any other state cancels the pending message instead.
        if (!needUpdate){
            return;
        }
        if (mOpen == SAVESTATE || mOpen == INITSTATE || mOpen == PAUSESTATE) {
            if (mAnimationHandler != null) {
                mAnimationHandler.removeMessages(MSG_UPDATE_WAVE_FORM);
            }
            return;
        }
        pushRecordGain(mAmplitude);
        pushTime(SystemClock.uptimeMillis());
        Message rmsg = mAnimationHandler.obtainMessage(MSG_UPDATE_WAVE_FORM);
        // Removing before sending keeps at most one update pending, even when other invalidates
        // also reach onDraw.
        mAnimationHandler.removeMessages(MSG_UPDATE_WAVE_FORM);
        mAnimationHandler.sendMessageDelayed(rmsg, FRAMERATEPARAMETERS);
    }

    private long lastRecordButtonClickTime = 0;

    // 一秒内重复打标时返回true
    private boolean isNeedReturnForBigFile() {

        // The timestamp moves only on accepted calls: calls at 0, 500 and 1200 ms accept the first
        // and the third. Math.abs also rejects a stored time less than a second ahead of the
        // clock.
        if (Math.abs(lastRecordButtonClickTime - SystemClock.uptimeMillis()) < 1000) {
            return true;
        }
        lastRecordButtonClickTime = SystemClock.uptimeMillis();
        return false;
    }

    private int widgetType;

    private class RecordViewHandler extends Handler {
        @Override
        public void handleMessage(Message mVoiceRecordMessage) {
            // Each message only requests a redraw; the next sample is taken inside onDraw.
            if (mVoiceRecordMessage.what == MSG_UPDATE_WAVE_FORM) {
                invalidate();
            }
        }
    }

}
