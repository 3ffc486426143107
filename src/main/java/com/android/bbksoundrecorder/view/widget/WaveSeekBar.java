/*
 * A horizontal seek bar view that draws a progress track, a background track, optional ticks and a
 * thumb, and turns touches into a float progress between a minimum and a maximum. Attributes are
 * read once into mParams, which is then checked and adjusted by initData; mRawParams keeps the
 * values as configured so setMax and setMin can re-apply them. onMeasure sets the height and
 * caches width, padding and track geometry, which the drawing and touch code depend on, so nothing
 * positions correctly before the first measure. Touches pass through adjustTouchX, calculateTouchX
 * and calculateProgress before the listener is told, while onDraw rebuilds the thumb position from
 * the stored progress on every frame.
 */
package com.android.bbksoundrecorder.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.annotation.NonNull;

import com.android.bbksoundrecorder.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import logging.Logger;
import com.vivo.recordbase.core.utils.DensityUtils;

/**
 * 带刻度指示器的SeekBar
 */

public class WaveSeekBar extends View {

    private static final String TAG = "SR/IndicatorSeekBar";
    //自定义Drawable的最大限制宽度(dp)
    private static final int CUSTOM_DRAWABLE_MAX_LIMITED_WIDTH = 30;

    /**
     * Key under which the View's own saved state is nested inside the Bundle from
     * onSaveInstanceState.
     */
    private static final String INSTANCE_STATE_KEY = "isb_instance_state";
    /**
     * Live parameters read by drawing and touch code; initData clamps them after each change.
     */
    private SeekParams mParams;

    private Paint mStockPaint;
    /**
     * Tick positions, cleared in initData. drawTicks maps each entry from the min..max range to
     * pixels, while adjustTouchX compares entries directly with the touch X.
     */
    private List<Float> mTickLocationList;
    /**
     * Cached by initSeekBarInfo during onMeasure.
     */
    private int mMeasuredWidth, mPaddingLeft, mPaddingRight, mPaddingTop;
    private float mThumbRadius, mTickRadius;
    private float mThumbTouchRadius, mThumbTouchHeight;
    /**
     * mSeekLength is the width between the paddings; mSeekStart and mSeekEnd are where the track
     * lines start and stop.
     */
    private float mSeekLength, mSeekStart, mSeekEnd;
    /**
     * Vertical center of the track, thumb and ticks.
     */
    private float mTrackY;
    /**
     * Thumb X in pixels, snapped to a hundredth of the track length.
     */
    private float mTouchX;
    private boolean mIsTouching;
    /**
     * -1 means not computed yet; isTouchSeekBar replaces it with 5dp in pixels on first use.
     */
    private float mFaultTolerance = -1f;
    private OnSeekChangeListener mListener;
    /**
     * Larger of the thumb touch diameter and the tick diameter; onMeasure builds the view height
     * from it.
     */
    private float mCustomDrawableMaxHeight;
    private Context mContext;
    /**
     * Parameters as configured; setMax and setMin change this copy and then apply it to mParams.
     */
    private SeekParams mRawParams;
    /**
     * Progress before the latest calculation, used to send callbacks only when the value changes.
     */
    private float lastProgress;
    /**
     * Bitmaps rendered from the thumb and tick drawables on first draw and reused after that.
     */
    private Bitmap mThumbDraw, mTickDraw;
    /**
     * Set to true by accessibility scroll actions and readable through getChargeProgress.
     */
    private boolean mHasCharge = false;

    public WaveSeekBar(Context context) {
        this(context, null);
    }

    public WaveSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public WaveSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initAttrs(context, attrs);
        //保存原始参数的副本
        mRawParams = new SeekParams(mContext).copyFrom(mParams);
        initData();
    }


    public float getProgressFloat() {
        return getProgressFloat(1);
    }

    /**
     * 保持精度地获取当前进度
     *
     * @param keepInt 进度的精度
     */
    private float getProgressFloat(int keepInt) {
        // Rounds half up to keepInt decimals, for example 3.25 with keepInt 1 gives 3.3.
        return BigDecimal.valueOf(mParams.mProgress)
                .setScale(keepInt, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    /**
     * 根据TouchX得到合适的左坐标
     */
    private float adjustTouchX(MotionEvent event) {
        //手指滑到了最左端
        if (event.getX() < mPaddingLeft) {
            // Touches left of the track stick to its left edge, and touches right of it stick to
            // the right edge.
            return mPaddingLeft;
        }
        //手指滑到了最右端
        if (event.getX() > (mMeasuredWidth - mPaddingRight)) {
            return mMeasuredWidth - mPaddingRight;
        }
        float touchX = event.getX();
        //若tickCount > 0 + 有Tick + UP的时候滑动到某个Tick附近
        if (mTickLocationList.size() > 0 && event.getAction() == MotionEvent.ACTION_UP) {
            // Only on ACTION_UP does a release near a tick snap to it. The window is ±6% of the
            // tick's X: for a tick at 200, a touch at 190 (ratio 0.95) returns 200, but 185
            // (0.925) does not. The first matching tick in list order wins.
            int tickCount = mTickLocationList.size();
            for (int i = 0; i < tickCount; i++) {
                float tickX = mTickLocationList.get(i);
                if ((event.getX() / tickX) > 0.94 && (event.getX() / tickX < 1.06)) {
                    return tickX;
                }
            }
        }
        return touchX;
    }

    /**
     * 计算当前进度值(浮点型)
     */
    private void calculateProgress() {
        // The old value is saved first so refreshSeekBar can tell whether the progress changed.
        lastProgress = mParams.mProgress;
        // Linear map from pixels to progress: min 0, max 100, left padding 20, length 400 and
        // mTouchX 220 give 50.
        mParams.mProgress = mParams.mMin
                + (mParams.mMax - mParams.mMin) * (mTouchX - mPaddingLeft) / mSeekLength;
    }

    /**
     * 根据当前进度计算Thumb的位置的绝对坐标X
     *
     * @param touchX 手指当前位置的X坐标
     */
    private void calculateTouchX(float touchX) {
        // 先算出每一份的距离，总长度分为100份
        float roundNum = mSeekLength / 100;
        // Snaps to the nearest hundredth of the length: with length 400 (step 4) and padding 20,
        // touchX 131 gives 111/4 = 27.75, which rounds to 28, so mTouchX is 132.
        mTouchX = roundNum * Math.round((touchX - mPaddingLeft) / roundNum) + mPaddingLeft;
    }

    /**
     * 结束拖动
     */
    private void cancelTouch() {
        // Tells the listener that tracking stopped, then clears mIsTouching so the next draw uses
        // the normal thumb radius.
        if (mListener != null) {
            mListener.onStopTrackingTouch(this);
        }
        mIsTouching = false;

        invalidate();
    }

    /**
     * dp转px
     */
    static int dp2px(Context context, float dpValue) {
        // The cast truncates, so 5dp at density 2.75 gives 13.75 and becomes 13.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpValue, context.getResources().getDisplayMetrics());
    }

    /**
     * 绘制Thumb
     */
    private void drawThumb(Canvas canvas, float thumbTextCenterX) {
        mStockPaint.setColor(mParams.mThumbColor);
        Drawable thumbDrawable = mParams.mThumbDrawable;
        // A drawable thumb is centered on thumbTextCenterX. The fallback circle is moved right by
        // half the background track size and drawn bigger while touching.
        if (thumbDrawable != null) {
            if (mThumbDraw == null) {
                mThumbDraw =  getBitmapDraw(thumbDrawable, true);
            }
            canvas.drawBitmap(mThumbDraw, thumbTextCenterX - (float) (mThumbDraw.getWidth()) / 2, mTrackY - (float) (mThumbDraw.getHeight()) / 2, mStockPaint);
        } else {
            canvas.drawCircle(thumbTextCenterX + mParams.mBackgroundTrackSize / (float) 2, mTrackY,
                    mIsTouching ? mThumbTouchRadius : mThumbRadius, mStockPaint);
        }
    }

    /**
     * 绘制刻度
     */
    private void drawTicks(Canvas canvas, float thumbTextCenterX) {
        // Nothing is drawn when the tick count is 0, when the tick type is 0, or when there are no
        // tick positions.
        if (mParams.mTickCount == 0) {
            return;
        }
        if (mParams.mTickType == 0) {
            return;
        }
        if (mTickLocationList.size() == 0) {
            return;
        }
        mStockPaint.setColor(mParams.mTickColor);
        /*
         * 1.先绘制刻度
         */
        for (int i = 0; i < mTickLocationList.size(); i++) {
            float tickX = mTickLocationList.get(i);
            // Each entry is treated as a progress value and mapped to a pixel X the same way
            // onDraw maps progress.
            tickX = mSeekLength * (tickX - mParams.mMin) / (mParams.mMax - mParams.mMin) + mPaddingLeft;
            int dx = dp2px(mContext, 1);
            Drawable tickDrawable = mParams.mTickDrawable;
            if (tickDrawable != null) {
                if (mTickDraw == null) {
                    mTickDraw = getBitmapDraw(tickDrawable, false);
                }
                // For tick type 1 the tick bitmap is moved right by 1dp; for other types it is
                // centered on the tick.
                if ( mParams.mTickType == 1) {
                    canvas.drawBitmap(mTickDraw, tickX - (float) (mTickDraw.getWidth()) / 2 + dx,
                            mTrackY - (float) (mTickDraw.getHeight()) / 2, mStockPaint
                    );
                } else {
                    canvas.drawBitmap(mTickDraw, tickX - (float) (mTickDraw.getWidth()) / 2,
                            mTrackY - (float) (mTickDraw.getHeight()) / 2, mStockPaint
                    );
                }

            } else {
                if (mParams.mTickType == 2) {
                    // Type 2 dots are clamped to mSeekEnd and then moved right by 4dp.
                    tickX = tickX > mSeekEnd ? mSeekEnd : tickX ;
                    canvas.drawCircle(tickX + DensityUtils.dip2px(mContext, 4f),
                            mTrackY, mTickRadius, mStockPaint);
                } else if (mParams.mTickType == 1) {
                    // A type 1 square takes the progress track's half-size when the thumb is at or
                    // past the tick, and the background track's half-size otherwise. Each side
                    // grows by 0.5px, so a progress track of 6 gives a square 7px wide.
                    float tickSize = thumbTextCenterX >= tickX ? mParams.mProgressTrackSize / (float) 2 : mParams.mBackgroundTrackSize / (float) 2;
                    canvas.drawRect(tickX - tickSize - (float) 0.5,
                            mTrackY - tickSize - (float) 0.5, tickX + tickSize + (float) 0.5, mTrackY + tickSize + (float) 0.5, mStockPaint);
                }
            }
        }
    }

    private Bitmap getBitmapDraw(Drawable thumbDrawable, boolean isThub) {
        if (thumbDrawable == null) {
            return null;
        }
        // Renders the drawable at its intrinsic size into an ARGB_8888 bitmap; bounds match the
        // bitmap so the drawable fills it.
        Bitmap bitmap = Bitmap.createBitmap(thumbDrawable.getIntrinsicWidth(), thumbDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        thumbDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        thumbDrawable.draw(canvas);

        return bitmap;
    }

    /**
     * 返回Thumb的绘制坐标(修正某些边界位置)
     */
    private float getThumbX() {
        // Starts half the background track size left of mTouchX, then fixes the two ends.
        float thumbTextCenterX = mTouchX - mParams.mBackgroundTrackSize / (float) 2;
        //修正Thumb到最左端时的位置
        if (thumbTextCenterX <= mSeekStart) {
            // At or past the left padding the thumb sits half a track size left of the padding.
            // Between the padding and mSeekStart it returns to mTouchX: with size 4, padding 20
            // and mTouchX 23, the start value 21 becomes 23.
            if (thumbTextCenterX <= mPaddingLeft) {
                thumbTextCenterX = getPaddingLeft();
                thumbTextCenterX -= mParams.mBackgroundTrackSize / (float) 2;
            } else {
                thumbTextCenterX += mParams.mBackgroundTrackSize / (float) 2;
            }
        } else if (thumbTextCenterX >= (mMeasuredWidth - mPaddingRight - mParams.mBackgroundTrackSize / (float) 2)) {
            //修正Thumb到最右端时的位置
            thumbTextCenterX = mMeasuredWidth - mPaddingRight;
            // On the right the result equals mSeekEnd, so the thumb never goes beyond the drawn
            // track.
            thumbTextCenterX -= mParams.mBackgroundTrackSize / (float) 2;
        }
        return thumbTextCenterX;
    }

    /**
     * 初始化View的属性
     */
    private void initAttrs(Context context, AttributeSet attrs) {
        // mParams always exists after this, with SeekParams defaults when the view is created
        // without XML attributes.
        mParams = new SeekParams(context);
        if (attrs == null) {
            return;
        }
        TypedArray sTypedArray = context.obtainStyledAttributes(attrs,
                R.styleable.IndicatorSeekBar);
        // Each value is read by its position in the styleable array, and the current mParams value
        // serves as the default.
        mParams.mTickCount = sTypedArray.getInt(4, mParams.mTickCount);
        mParams.mMax = sTypedArray.getDimension(
                1, mParams.mMax);

        mParams.mMin = sTypedArray.getDimension(
                2, mParams.mMin);
        mParams.mProgress = sTypedArray.getFloat(
                3, mParams.mProgress);

        mParams.mProgressValueFloat = sTypedArray.getBoolean(
                0, mParams.mProgressValueFloat);
        mParams.mBackgroundTrackSize = sTypedArray.getDimensionPixelSize(
                16, mParams.mBackgroundTrackSize);
        mParams.mProgressTrackSize = sTypedArray.getDimensionPixelSize(
                18, mParams.mProgressTrackSize);
        mParams.mBackgroundTrackColor = sTypedArray.getColor(
                15, mParams.mBackgroundTrackColor);
        mParams.mProgressTrackColor = sTypedArray.getColor(
                17, mParams.mProgressTrackColor);
        mParams.mTrackRoundedCorners = sTypedArray.getBoolean(
                19, mParams.mTrackRoundedCorners);
        mParams.mThumbColor = sTypedArray.getColor(
                5, mParams.mThumbColor);
        mParams.mThumbSize = sTypedArray.getDimensionPixelSize(
                8, mParams.mThumbSize);
        mParams.mThumbAdjustAuto = sTypedArray.getBoolean(
                7, mParams.mThumbAdjustAuto);

        // Both stay null when the attribute is absent, which selects circle or shape drawing in
        // initData and the draw methods.
        mParams.mThumbDrawable = sTypedArray.getDrawable(6);
        mParams.mTickDrawable = sTypedArray.getDrawable(11);
        mParams.mTickColor = sTypedArray.getColor(
                10, mParams.mTickColor);

        mParams.mTickType = sTypedArray.getInt(
                14, mParams.mTickType);
        mParams.mHideTickEnds = sTypedArray.getBoolean(
                9, mParams.mHideTickEnds);
        mParams.mHideStepTickEnds = sTypedArray.getBoolean(
                12, mParams.mHideStepTickEnds);
        mParams.mTickSize = sTypedArray.getDimensionPixelSize(
                13, mParams.mTickSize);

        Logger.d(TAG , "initAttrs p.mTickSize:" + mParams.mTickSize + " p.mTickType:"
                + mParams.mTickType + " p.mProgressTrackSize:" + mParams.mProgressTrackSize + " p.mBackgroundTrackSize"
                + mParams.mBackgroundTrackSize);
        // The TypedArray must be recycled once all values have been read.
        sTypedArray.recycle();
    }

    /**
     * 恢复控件的状态
     */
    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // A Bundle written by onSaveInstanceState carries the progress; the View's own state is
        // unwrapped from it before going to super.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            mParams.mProgress = bundle.getFloat("isb_progress");
            super.onRestoreInstanceState(bundle.getParcelable(INSTANCE_STATE_KEY));
            return;
        }
        super.onRestoreInstanceState(state);
    }

    /**
     * 保存控件的状态
     */
    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable(INSTANCE_STATE_KEY, super.onSaveInstanceState());
        bundle.putFloat("isb_progress", mParams.mProgress);
        return bundle;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // requestLayout is posted instead of called here, so a new measure pass runs later and
        // refreshes the geometry cached in initSeekBarInfo.
        post(new Runnable() {
            @Override
            public void run() {
                requestLayout();
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Reused by the constructor, setMax and setMin, so the tick list is cleared rather than
        // recreated.
        if (mTickLocationList == null) {
            mTickLocationList = new ArrayList<>();
        } else {
            mTickLocationList.clear();
        }
        //异常修正
        if (mParams.mMax < mParams.mMin) {
            // Corrections: max is raised to min, progress is clamped to min..max, and the
            // background track is capped at the progress track size.
            mParams.mMax = mParams.mMin;
        }
        if (mParams.mProgress < mParams.mMin) {
            mParams.mProgress = mParams.mMin;
        }
        if (mParams.mProgress > mParams.mMax) {
            mParams.mProgress = mParams.mMax;
        }
        if (mParams.mBackgroundTrackSize > mParams.mProgressTrackSize) {
            mParams.mBackgroundTrackSize = mParams.mProgressTrackSize;
        }
        if (mParams.mThumbDrawable == null) {
            // Without a thumb drawable the thumb size is used as the radius and grows by 1.2x on
            // touch, so size 10 gives radius 10, touch radius 12 and touch height 24.
            mThumbRadius = mParams.mThumbSize;
            mThumbTouchRadius = mThumbRadius * 1.2f;
            mThumbTouchHeight = mThumbTouchRadius * 2;
        } else {
            // A drawable thumb uses half its size as radius, capped at half of 30dp; at density 3
            // the cap is 45px, so size 120 gives radius 45, and the touch radius does not grow.
            int thumbHeight = dp2px(mContext, CUSTOM_DRAWABLE_MAX_LIMITED_WIDTH);
            if (mParams.mThumbSize > thumbHeight) {
                mThumbRadius = (float) thumbHeight / 2;
            } else {
                mThumbRadius = mParams.mThumbSize / (float) 2;
            }
            mThumbTouchRadius = mThumbRadius;
            mThumbTouchHeight = 2 * mThumbTouchRadius;
            Logger.d(TAG, "mTickRadius:" + mTickRadius + " mThumbRadius:" + mThumbRadius + " mThumbTouchHeight:" + mThumbTouchHeight);
        }
        if (mParams.mTickDrawable == null) {
            mTickRadius = (float) (mParams.mTickSize) / (float) 2;
            Logger.d(TAG, "mTickRadius:" + mTickRadius);
        } else {
            int thumbHeight = dp2px(mContext, CUSTOM_DRAWABLE_MAX_LIMITED_WIDTH);
            if (mParams.mTickSize > thumbHeight) {
                mTickRadius = (float) thumbHeight / (float) 2;
            } else {
                mTickRadius = (float) (mParams.mTickSize) / (float) 2;
                Logger.d(TAG, "mTickRadius1:" + mTickRadius);
            }
        }
        // Picks the thumb touch height when its radius is at least the tick radius, otherwise the
        // tick diameter.
        mCustomDrawableMaxHeight = mThumbTouchRadius >= mTickRadius ?
                mThumbTouchHeight : mTickRadius * 2;
        initStrokePaint();
        // Resets the change baseline so the first touch compares against the clamped progress.
        lastProgress = mParams.mProgress;
        Logger.d(TAG, "mTickRadius:" + mTickRadius + " mThumbRadius:" + mThumbRadius + " p.mTickType:"
                + mParams.mTickType + " mThumbTouchHeight:" + mThumbTouchHeight);
    }

    /**
     * 初始化SeekBar基本信息
     */
    private void initSeekBarInfo() {
        // Runs from onMeasure, so these values are only valid after the first measure pass.
        mMeasuredWidth = getMeasuredWidth();
        mPaddingLeft = getPaddingLeft();
        mPaddingRight = getPaddingRight();
        mPaddingTop = getPaddingTop();

        mSeekLength = mMeasuredWidth - mPaddingLeft - mPaddingRight;
        // The track center sits below the top padding by the larger of the thumb touch radius and
        // tick radius, so neither is cut off at the top.
        mTrackY = (mThumbTouchRadius >= mTickRadius ?
                mThumbTouchRadius + mPaddingTop : mTickRadius + mPaddingTop);
        // With rounded corners the round cap extends past the line end, so the start moves in by
        // half the track size; the end always moves in.
        mSeekStart = mParams.mTrackRoundedCorners ? mPaddingLeft + mParams.mBackgroundTrackSize / (float) 2 : mPaddingLeft;
        mSeekEnd = mMeasuredWidth - mPaddingRight - mParams.mBackgroundTrackSize / (float) 2;
    }

    /**
     * 初始化画笔
     */
    private void initStrokePaint() {
        // The Paint is reused between initData calls; the round cap is only ever set, never
        // cleared.
        if (mStockPaint == null) {
            mStockPaint = new Paint();
        }
        if (mParams.mTrackRoundedCorners) {
            mStockPaint.setStrokeCap(Paint.Cap.ROUND);
        }
        mStockPaint.setAntiAlias(true);
        //安全校验，当背景轨道的高度大于进度轨道的高度时，统一使用背景轨道高度
        if (mParams.mBackgroundTrackSize > mParams.mProgressTrackSize) {
            mParams.mProgressTrackSize = mParams.mBackgroundTrackSize;
        }
    }

    /**
     * 判断是否触摸了SeekBar
     */
    private boolean isTouchSeekBar(MotionEvent event) {
        // The hit box extends twice the tolerance beyond the track ends horizontally, and the
        // touch radius plus the tolerance above and below mTrackY. For example, a 10px tolerance,
        // mTrackY 24 and touch radius 12 accept Y from 2 to 46.
        float eventX = event.getX();
        float eventY = event.getY();
        if (mFaultTolerance == -1f) {
            mFaultTolerance = dp2px(mContext, 5);
        }
        boolean isContainsX = eventX >= (mPaddingLeft - (mFaultTolerance * 2)) &&
                eventX <= (mMeasuredWidth - mPaddingRight + (mFaultTolerance * 2));
        boolean isContainsY = eventY >= (mTrackY - mThumbTouchRadius - mFaultTolerance) &&
                eventY <= (mTrackY + mThumbTouchRadius + mFaultTolerance);
        //判断有效触摸区域
        return isContainsX && isContainsY;
    }

    /**
     * 根据Touch事件刷新SeekBar
     *
     * @param event     MotionEvent
     * @param fromUp    是否是从onTouchEvent事件的Up状态进来的
     */
    private void refreshSeekBar(MotionEvent event, boolean fromUp) {
        //调整TouchX，使滑动的时候SeekBar的Thumb不超过两边并顺滑地滑动
        float processedX = adjustTouchX(event);
        //根据当前的X坐标算出当前的STouchX
        calculateTouchX(processedX);
        //计算Progress
        calculateProgress();
        // Marks the drag as active so drawThumb uses the enlarged radius.
        mIsTouching = true;

        //从up的时候来的，可以直接刷新
        if (fromUp) {
            // On release the view always redraws to show the final snapped position, but the
            // listener fires only if the progress changed.
            if (lastProgress != mParams.mProgress) setListener(true);
            invalidate();
        } else {
            //进度变化时才刷新，避免高频invalidate
            if (lastProgress != mParams.mProgress) {
                setListener(true);
                invalidate();
            }
        }

    }

    private void setListener(boolean fromUser) {
        if (mListener != null) {
            // Reports the progress rounded to an int and to one decimal.
            mListener.onProgressChanged(this,
                    getProgress(), getProgressFloat(), fromUser
            );
        }
    }

    /**
     * 在Down事件中将Parent的禁止触摸事件拦截设置为true
     * 在Up事件中将Parent的禁止触摸事件拦截设置为false
     * 从而使SeekBar不会因为一点点滑动就触发Touch滑动事件而失效，而任然能与ScrollView这样的控件共存
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //注意:在Down的时候必须给true，让父布局不能够拦截本View的Touch事件
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 获得mHasCharge状态
     * @return mHasCharge
     */
    public boolean getChargeProgress() {
        return mHasCharge;
    }

    /**
     * 返回当前seekbar支持的最大值
     */
    public float getMax() {
        return mParams.mMax;
    }

    /**
     * 返回当前seekbar支持的最小值
     */
    public float getMin() {
        return mParams.mMin;
    }

    /**
     * 返回当前的进度
     */
    public int getProgress() {
        // Math.round rounds halves up, so 2.5 gives 3 and -2.5 gives -2.
        return Math.round(mParams.mProgress);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        /*
         * 1.绘制进度轨道
         */
        mStockPaint.setColor(mParams.mProgressTrackColor);
        // mTouchX is rebuilt from progress on every draw, which replaces any touch-derived value
        // with the snapped position for the stored progress.
        float touchX = mParams.mProgress;
        touchX = mSeekLength * (touchX - mParams.mMin) / (mParams.mMax - mParams.mMin) + mPaddingLeft;
        calculateTouchX(touchX);
        float thumbTextCenterX = getThumbX();

        mStockPaint.setStrokeWidth(mParams.mProgressTrackSize);
        // The progress line runs from mSeekStart to the thumb and the background line from the
        // thumb to mSeekEnd; ticks and thumb are drawn afterwards, on top.
        canvas.drawLine(mSeekStart, mTrackY, thumbTextCenterX, mTrackY, mStockPaint);

        /*
         * 2.绘制背景轨道
         */
        mStockPaint.setStrokeWidth(mParams.mBackgroundTrackSize);
        mStockPaint.setColor(mParams.mBackgroundTrackColor);
        canvas.drawLine(thumbTextCenterX, mTrackY, mSeekEnd, mTrackY, mStockPaint);
        /*
         * 3.绘制刻度
         */
        drawTicks(canvas, thumbTextCenterX);
        //4.绘制滑块
        drawThumb(canvas, thumbTextCenterX);
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        // Compares the rounded integer progress with the float bounds to decide which scroll
        // actions to offer.
        final float progress = getProgress();
        if (progress > getMin()) {
            info.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_BACKWARD);
        }
        if (progress < getMax()) {
            info.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_FORWARD);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The height is the largest drawable height plus vertical padding; adding 0.5 before
        // rounding pushes any fraction up.
        int height = Math.round(mCustomDrawableMaxHeight + 0.5f
                + getPaddingTop() + getPaddingBottom());
        // The preferred width is 170dp, and resolveSize lets the parent's measure spec override
        // it.
        setMeasuredDimension(resolveSize(dp2px(mContext, 170), widthMeasureSpec),
                height
        );

        // Refreshes cached geometry after every measure so touch and draw code use the current
        // size.
        initSeekBarInfo();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int method = event.getAction();

        switch (method) {
            case MotionEvent.ACTION_DOWN:
                // performClick runs on every DOWN, whether or not the touch hits the bar.
                performClick();
                if (isTouchSeekBar(event)) {
                    if (!mParams.mSeekDisabled && isEnabled()) {
                        if (mListener != null) {
                            mListener.onStartTrackingTouch(this);
                        }
                        // Returning true claims the gesture so MOVE and UP are delivered; a miss,
                        // a disabled view or a disabled seek falls through to super.
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                refreshSeekBar(event, false);
                break;
            case MotionEvent.ACTION_UP:
                // The final position is applied before tracking stops, so onProgressChanged comes
                // before onStopTrackingTouch.
                refreshSeekBar(event, true);
                cancelTouch();
                break;
            case MotionEvent.ACTION_CANCEL:
                cancelTouch();
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }

    @Override
    public boolean performAccessibilityAction(int action, Bundle arguments) {
        if (super.performAccessibilityAction(action, arguments)) {
            return true;
        }
        if (!isEnabled()) {
            return false;
        }

        if (action == AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD ||
                action == AccessibilityNodeInfo.ACTION_SCROLL_FORWARD) {
            // 每次调整总范围的五分之一，至少为1
            int increment = Math.max(1, (int) (getMax() - getMin()) / 5);
            if (action == AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD) {
                increment = -increment;
            }
            // The flag is set before setProgress, so a listener reacting to the change already
            // sees getChargeProgress return true.
            mHasCharge = true;
            setProgress(getProgress() + increment);
            return true;
        }
        return false;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    public void setChargeProgress(boolean state) {
        mHasCharge = state;
    }

    /**
     * Sets the enabled status of SeekBars.
     * @param enabled if {@code true},enabled; {@code false}, disabled.
     */
    @Override
    public void setEnabled(boolean enabled) {
        // Alpha only changes when the enabled state actually changes; disabled shows at 0.3.
        if (enabled == isEnabled()) {
            return;
        }
        super.setEnabled(enabled);
        if (isEnabled()) {
            setAlpha(1f);
        } else {
            setAlpha(0.3f);
        }
    }

    /**
     * 设置进度的最大值
     *
     * @param max 设置的进度的最大值
     */
    public void setMax(float max) {
        // The new max cannot fall below the raw min, and the current progress is put into the raw
        // parameters so applying them keeps it; initData then clamps it to the new range.
        mRawParams.mMax = (max < mRawParams.mMin) ? mRawParams.mMin : max;
        mRawParams.mProgress = mParams.mProgress;
        //Apply参数
        mParams.copyFrom(mRawParams);
        initData();
        // A new layout pass recomputes the cached geometry for the new range.
        requestLayout();
    }

    /**
     * 设置进度的最小值
     *
     * @param min 设置的进度最小值
     */
    @Deprecated
    public void setMin(float min) {
        // The new min cannot exceed the raw max before the raw parameters are applied to mParams.
        mRawParams.mMin = (min > mRawParams.mMax) ? mRawParams.mMax : min;
        //Apply参数
        mParams.copyFrom(mRawParams);
        initData();
        requestLayout();
    }

    /**
     * 设置SeekBar变化监听
     *
     * @param seekChangeListener OnSeekChangeListener
     */
    public void setOnSeekChangeListener(@NonNull OnSeekChangeListener seekChangeListener) {
        mListener = seekChangeListener;
    }

    /**
     * 设置当前进度
     *
     * @param progress 当前进度
     */
    public void setProgress(float progress) {
        //临界控制
        if (progress < mParams.mMin) {
            // Progress is clamped to min..max before anything else uses it.
            mParams.mProgress = mParams.mMin;
        } else if (progress > mParams.mMax) {
            mParams.mProgress = mParams.mMax;
        } else {
            mParams.mProgress = progress;
        }
        //刷新回调
        setListener(false);
        //再次计算坐标
        calculateTouchX(mSeekLength * (mParams.mProgress - mParams.mMin) / (
                mParams.mMax - mParams.mMin) + mPaddingLeft
        );
        // postInvalidate schedules the redraw, so this method can also be called from a non-UI
        // thread.
        postInvalidate();
    }

    /**
     * During a drag the calls come in the order onStartTrackingTouch, any number of
     * onProgressChanged, then onStopTrackingTouch.
     */
    public interface OnSeekChangeListener {

        void onProgressChanged(WaveSeekBar seekBar,
                               int progress, float progressFloat,
                               boolean fromUserTouch
        );

        void onStartTrackingTouch(WaveSeekBar seekBar);

        void onStopTrackingTouch(WaveSeekBar seekBar);
    }
}
