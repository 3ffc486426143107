/*
 * Draws a button with an optional rounded stroke that narrows while pressed and widens back on
 * release, following the press and release pattern of AnimScaleButton with only the stroke effect.
 * onTouchEvent hands each event to doAnim before normal Button handling. The animators write
 * mCurrentStrokeWidth and invalidate, and onDraw paints the stroke at that width. The release
 * duration is the press animation's elapsed time when positive, otherwise mDurationUp.
 */
package com.vivo.widget.common;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.Button;

@Deprecated
public class AnimStrokeButton extends Button {

    private Interpolator mInterpolatorDown;
    private Interpolator mInterpolatorUp;
    private int mDurationDown;
    private int mDurationUp;

    private AnimatorSet mAnimatorDown;
    private AnimatorSet mAnimatorUp;
    /**
     * Press play time captured at release; when positive it becomes the release duration.
     */
    private long mCurrentProcess;

    /**
     * Drawing needs mStrokeEnable, and animation needs both flags; widths are pixels, and
     * mCurrentStrokeWidth is what the next draw uses.
     */
    private boolean mStrokeEnable = false;
    private boolean mStrokeAnimEnalbe = false;
    private float mCurrentStrokeWidth;
    private int mStrokeColor = 0xFF579CF8;
    private int mStrokeWidth = 9;
    private int mStrokeEndWidth = 3;

    private int mCornerRadius = 0;

    private Paint mPaint;

    public AnimStrokeButton(Context context) {
        this(context, null);
    }

    public AnimStrokeButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnimStrokeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, R.style.AnimStrokeButton);
    }

    /**
     * Attributes come from the AnimStrokeLayout styleable with R.style.AnimStrokeButton as default
     * style; the stroke starts drawn at full mStrokeWidth.
     */
    public AnimStrokeButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AnimStrokeLayout,
                defStyleAttr, defStyleRes);
        mDurationDown = a.getInteger(R.styleable.AnimStrokeLayout_strokeDurationDown, 250);
        mDurationUp = a.getInteger(R.styleable.AnimStrokeLayout_strokeDurationUp, 250);
        mInterpolatorDown = AnimationUtils.loadInterpolator(context,
                a.getResourceId(R.styleable.AnimStrokeLayout_strokeInterpolatorDown,
                        R.anim.vigour_anim_layout_touch_down_interpolator));
        mInterpolatorUp = AnimationUtils.loadInterpolator(context,
                a.getResourceId(R.styleable.AnimStrokeLayout_strokeInterpolatorUp,
                        R.anim.vigour_anim_layout_touch_up_interpolator));
        mStrokeWidth = a.getDimensionPixelSize(
                R.styleable.AnimStrokeLayout_lStrokeWidth, mStrokeWidth);
        mStrokeEndWidth = a.getDimensionPixelSize(
                R.styleable.AnimStrokeLayout_lStrokeEndWidth, mStrokeEndWidth);
        mStrokeEnable = a.getBoolean(R.styleable.AnimStrokeLayout_lStrokeEnable, mStrokeEnable);
        mStrokeAnimEnalbe = a.getBoolean(
                R.styleable.AnimStrokeLayout_lStrokeAnimEnable, mStrokeAnimEnalbe);
        mCurrentStrokeWidth = mStrokeWidth;
        mCornerRadius = a.getDimensionPixelSize(
                R.styleable.AnimStrokeLayout_lCornerRadius, mCornerRadius);
        mStrokeColor = a.getColor(
                R.styleable.AnimStrokeLayout_lStrokeColor, mStrokeColor);
        a.recycle();
    }

    /**
     * Each action rechecks enabled state and both stroke flags, so turning stroke animation off
     * mid-gesture also skips the release. Only DOWN, UP and CANCEL are handled.
     */
    private void doAnim(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (this.isEnabled() && mStrokeEnable && mStrokeAnimEnalbe) {
                    doDownAnim();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (this.isEnabled() && mStrokeEnable && mStrokeAnimEnalbe) {
                    doUpAnim();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Cancels running sets first so two never write mCurrentStrokeWidth at once.
     */
    private void doDownAnim() {
        resetAnim();
        mAnimatorDown = createDownAnimator();
        if (mAnimatorDown != null) {
            mAnimatorDown.start();
        }
    }

    private void doUpAnim() {
        // Press play time is read before resetAnim cancels the press set.
        if (mAnimatorDown != null) {
            mCurrentProcess = mAnimatorDown.getCurrentPlayTime();
        } else {
            mCurrentProcess = 0;
        }

        resetAnim();
        mAnimatorUp = createUpAnimator();
        if (mAnimatorUp != null) {
            mAnimatorUp.start();
        }
    }

    /**
     * Inset by mStrokeWidth / 2 with integer division, 4 px for 9, keeping the full-width stroke
     * inside the view; a disabled button draws the colour with alpha cut to 30%.
     */
    private void drawStroke(Canvas canvas) {
        if (!mStrokeEnable) {
            return;
        }
        if (mPaint == null) {
            mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        }
        mPaint.setStyle(Paint.Style.STROKE);
        int color = isEnabled() ? mStrokeColor
                : getDisableColor(mStrokeColor, 0.3f);
        mPaint.setColor(color);
        mPaint.setStrokeWidth(mCurrentStrokeWidth);
        canvas.drawRoundRect(mStrokeWidth / 2, mStrokeWidth / 2,
                getWidth() - (mStrokeWidth / 2),
                getHeight() - (mStrokeWidth / 2),
                mCornerRadius, mCornerRadius, mPaint);
    }

    /**
     * 0xFF579CF8 at 0.3 becomes 0x4C579CF8: RGB kept, alpha (int)(255 * 0.3) = 76.
     */
    private int getDisableColor(int color, float alpha) {
        int ret = color & 0x00FFFFFF;
        int a = (int) (Color.alpha(color) * alpha);
        ret |= a << 24;
        return ret;
    }

    private void resetAnim() {
        if (mAnimatorDown != null && mAnimatorDown.isRunning()) {
            mAnimatorDown.cancel();
        }
        if (mAnimatorUp != null && mAnimatorUp.isRunning()) {
            mAnimatorUp.cancel();
        }
    }

    /**
     * 创建Button按下的动画
     */
    protected AnimatorSet createDownAnimator() {

        AnimatorSet set = new AnimatorSet();
        // Narrows from mStrokeWidth to mStrokeEndWidth, 9 to 3 px by default, invalidating each
        // frame because the width is only read in onDraw.
        ValueAnimator strokeAnim = ValueAnimator.ofFloat(mStrokeWidth, mStrokeEndWidth);
        set.playTogether(strokeAnim);
        set.setDuration(mDurationDown);
        set.setInterpolator(mInterpolatorDown);

        strokeAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mCurrentStrokeWidth = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        return set;
    }

    /**
     * 创建Button抬起的动画
     */
    protected AnimatorSet createUpAnimator() {
        AnimatorSet set = new AnimatorSet();
        // Starts from the width reached at release, so an interrupted press widens back from where
        // it stopped.
        ValueAnimator strokeAnim = ValueAnimator.ofFloat(
                mCurrentStrokeWidth, mStrokeWidth);
        set.playTogether(strokeAnim);
        // A press stopped after 80 ms widens back in 80 ms; zero falls back to mDurationUp.
        if (mCurrentProcess > 0) {
            set.setDuration(mCurrentProcess);
        } else {
            set.setDuration(mDurationUp);
        }
        set.setInterpolator(mInterpolatorUp);

        strokeAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mCurrentStrokeWidth = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        return set;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is drawn after the content so it lies on top.
        super.onDraw(canvas);
        drawStroke(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The return value is Button's own; the animation never consumes events.
        doAnim(event);
        return super.onTouchEvent(event);
    }

    public void setStrokeAnimEnable(boolean enable) {
        mStrokeAnimEnalbe = enable;
    }

    /**
     * No redraw is requested; the colour applies at the next draw.
     */
    public void setStrokeColor(int color) {
        mStrokeColor = color;
    }

    public void setStrokeEnable(boolean enable) {
        mStrokeEnable = enable;
    }

}
