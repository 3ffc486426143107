/*
 * A relative layout that draws a rounded-rectangle stroke over its background and, on touch,
 * animates that stroke's width. Touches reach doAnim through dispatchTouchEvent. A press runs an
 * animator from the full width to the end width, and a release or cancel runs one back. Each
 * animator's update listener writes mCurrentStrokeWidth and invalidates, and onDraw paints the
 * stroke with that width. The two AnimatorSet fields and mCurrentProcess are shared between calls,
 * so a release can cancel the press animation and reverse over the time it had played. Widths,
 * durations, interpolators, radius and color come from style attributes read once in the
 * constructor.
 */
package com.vivo.widget.common;

import android.animation.Animator;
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
import android.widget.RelativeLayout;

@Deprecated
public class AnimStrokeRelativeLayout extends RelativeLayout {

    private AnimatorSet mAnimatorDown;
    private AnimatorSet mAnimatorUp;
    /**
     * Milliseconds the press animation had played when the touch ended; doUpAnim sets it and
     * createUpAnimator uses it as the release duration.
     */
    private long mCurrentProcess;
    private int mDurationDown;
    private int mDurationUp;

    private Interpolator mInterpolatorDown;
    private Interpolator mInterpolatorUp;

    /**
     * Width the stroke is painted with right now; the animators move it between mStrokeWidth and
     * mStrokeEndWidth.
     */
    private float mCurrentStrokeWidth;
    private Paint mPaint;
    private boolean mStrokeAnimEnalbe;
    private int mStrokeColor;
    private boolean mStrokeEnable;
    private int mStrokeEndWidth;
    private int mStrokeWidth;
    private int mCornerRadius;

    public AnimStrokeRelativeLayout(Context context) {
        this(context,null);
    }

    public AnimStrokeRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public AnimStrokeRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr,R.style.AnimStrokeLayout);
    }

    public AnimStrokeRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Built-in defaults, each used as the fallback when the matching style attribute is
        // absent.
        mStrokeEnable = false;
        mStrokeAnimEnalbe = false;
        mStrokeColor = -11035400;
        mStrokeWidth = 9;
        mStrokeEndWidth = 3;
        mCornerRadius = 0;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AnimStrokeLayout, defStyleAttr, defStyleRes);
        mDurationDown = typedArray.getInteger(R.styleable.AnimStrokeLayout_strokeDurationDown, 250);
        mDurationUp = typedArray.getInteger(R.styleable.AnimStrokeLayout_strokeDurationUp, 250);
        mInterpolatorDown = AnimationUtils.loadInterpolator(context, typedArray.getResourceId(R.styleable.AnimStrokeLayout_strokeInterpolatorDown, R.anim.vigour_anim_layout_touch_down_interpolator));
        mInterpolatorUp = AnimationUtils.loadInterpolator(context, typedArray.getResourceId(R.styleable.AnimStrokeLayout_strokeInterpolatorUp, R.anim.vigour_anim_layout_touch_up_interpolator));
        mStrokeWidth = typedArray.getDimensionPixelSize(R.styleable.AnimStrokeLayout_lStrokeWidth, mStrokeWidth);
        mStrokeEndWidth = typedArray.getDimensionPixelSize(R.styleable.AnimStrokeLayout_lStrokeEndWidth, mStrokeEndWidth);
        mStrokeEnable = typedArray.getBoolean(R.styleable.AnimStrokeLayout_lStrokeEnable, mStrokeEnable);
        mStrokeAnimEnalbe = typedArray.getBoolean(R.styleable.AnimStrokeLayout_lStrokeAnimEnable, mStrokeAnimEnalbe);
        // Set after mStrokeWidth is read, so the first draw uses the configured width rather than
        // the default.
        mCurrentStrokeWidth = mStrokeWidth;
        mCornerRadius = typedArray.getDimensionPixelSize(R.styleable.AnimStrokeLayout_lCornerRadius, mCornerRadius);
        mStrokeColor = typedArray.getColor(R.styleable.AnimStrokeLayout_lStrokeColor, Color.parseColor("#b2b2b2"));
        typedArray.recycle();
        // A view group without a background skips onDraw, where the stroke is drawn.
        setWillNotDraw(false);
    }

    private void doAnim(MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            // These are MotionEvent's ACTION_DOWN (0), ACTION_UP (1) and ACTION_CANCEL (3), so a
            // cancelled gesture restores the width just like a release. Nothing animates unless
            // the view is enabled and both stroke flags are set.
            case 0:
                if (!this.isEnabled() || !this.mStrokeEnable || !this.mStrokeAnimEnalbe) {
                    return;
                }
                this.doDownAnim();
                return;
            case 1:
            case 3:
                if (!this.isEnabled() || !this.mStrokeEnable || !this.mStrokeAnimEnalbe) {
                    return;
                }
                this.doUpAnim();
                return;
            default:
                return;
        }
    }

    private void doDownAnim() {
        // Cancels any running release first, so two animators never write mCurrentStrokeWidth at
        // the same time.
        this.resetAnim();
        this.mAnimatorDown = this.createDownAnimator();
        if (this.mAnimatorDown != null) {
            this.mAnimatorDown.start();
        }
    }

    private void doUpAnim() {
        // The play time is read before resetAnim cancels the press animator. For example, a
        // release 100 ms into a 250 ms press gives a 100 ms release animation.
        if (this.mAnimatorDown != null) {
            this.mCurrentProcess = this.mAnimatorDown.getCurrentPlayTime();
        }
        else {
            this.mCurrentProcess = 0L;
        }
        this.resetAnim();
        this.mAnimatorUp = this.createUpAnimator();
        if (this.mAnimatorUp != null) {
            this.mAnimatorUp.start();
        }
    }

    private void drawStroke(Canvas canvas) {
        if (this.mStrokeEnable) {
            if (this.mPaint == null) {
                // Flag 3 is ANTI_ALIAS_FLAG plus FILTER_BITMAP_FLAG; the paint is created once and
                // reused on every later draw.
                this.mPaint = new Paint(3);
            }
            this.mPaint.setStyle(Paint.Style.STROKE);
            // A disabled view draws the stroke at 30% of its color's alpha.
            int strokeColor = isEnabled() ? mStrokeColor : getDisableColor(mStrokeColor,0.3f);
            this.mPaint.setColor(strokeColor);
            this.mPaint.setStrokeWidth((float)this.mCurrentStrokeWidth);
            // Insets by half the configured width so the stroke stays inside the view's bounds;
            // integer division means a width of 9 insets by 4. The inset uses mStrokeWidth rather
            // than the animated width, so the rectangle stays put while the line thins.
            float startRight = mStrokeWidth/2;
            float startDown = mStrokeWidth/2;
            float stopRight = getWidth() - mStrokeWidth/2;
            float stopDown = getHeight() - mStrokeWidth/2;
            canvas.drawRoundRect(startRight, startDown, stopRight, stopDown, mCornerRadius, mCornerRadius, mPaint);
        }
    }
    
    private int getDisableColor(int drawableColor,float factor){
        // Scales only the alpha byte and keeps the RGB bits: alpha 255 with factor 0.3 gives 76
        // (76.5 truncated).
        int disableA = (int)(Color.alpha(drawableColor) * factor);
        return (disableA << 24) | (drawableColor & 0xffffff);
    }

    private void resetAnim() {
        if (this.mAnimatorDown != null && this.mAnimatorDown.isRunning()) {
            this.mAnimatorDown.cancel();
        }
        if (this.mAnimatorUp != null && this.mAnimatorUp.isRunning()) {
            this.mAnimatorUp.cancel();
        }
    }

    protected AnimatorSet createDownAnimator() {
        AnimatorSet animatorSet = new AnimatorSet();
        // Animates from the full width down to the end width, for example 9 to 3 pixels with the
        // built-in defaults.
        ValueAnimator strokeWidthAnim = ValueAnimator.ofFloat((float) this.mStrokeWidth, (float) this.mStrokeEndWidth);
        animatorSet.playTogether(new Animator[] {strokeWidthAnim});
        animatorSet.setDuration((long) this.mDurationDown);
        animatorSet.setInterpolator(this.mInterpolatorDown);
        strokeWidthAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                AnimStrokeRelativeLayout.this.mCurrentStrokeWidth = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                AnimStrokeRelativeLayout.this.invalidate();
            }
        });
        return animatorSet;
    }

    protected AnimatorSet createUpAnimator() {
        AnimatorSet animatorSet = new AnimatorSet();
        // Starts from the width currently drawn, so a release in the middle of a press continues
        // from there without a jump.
        ValueAnimator strokeWidthAnim = ValueAnimator.ofFloat((float) this.mCurrentStrokeWidth, (float) this.mStrokeWidth);
        animatorSet.playTogether(new Animator[] {strokeWidthAnim});
        // reverse over as much time as the down animation had played
        if (this.mCurrentProcess > 0L) {
            animatorSet.setDuration(this.mCurrentProcess);
        }
        else {
            animatorSet.setDuration((long) this.mDurationUp);
        }
        animatorSet.setInterpolator(this.mInterpolatorUp);
        strokeWidthAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                AnimStrokeRelativeLayout.this.mCurrentStrokeWidth = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                AnimStrokeRelativeLayout.this.invalidate();
            }
        });
        return animatorSet;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // Runs before super, so the stroke reacts even to touches that a child goes on to handle.
        this.doAnim(motionEvent);
        return super.dispatchTouchEvent(motionEvent);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Stroke is drawn after the background so it sits on top; the constructor enables
        // drawing, so this runs with no background too.
        this.drawStroke(canvas);
    }

    public void setStrokeAnimEnable(boolean enable) {
        this.mStrokeAnimEnalbe = enable;
    }

    /**
     * Only stores the color; it shows on the next redraw, such as one triggered by a touch
     * animation.
     */
    public void setStrokeColor(int strokeColor) {
        this.mStrokeColor = strokeColor;
    }

    public void setStrokeEnable(boolean strokeEnable) {
        this.mStrokeEnable = strokeEnable;
    }
}
