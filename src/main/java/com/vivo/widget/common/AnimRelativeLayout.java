/*
 * Gives a RelativeLayout press feedback. Every touch passing through dispatchTouchEvent goes to
 * doAnim, which on press builds and starts a down AnimatorSet, and on release or cancel builds an
 * up set that returns to rest. The bit mask mAnimType picks which properties move: scale and alpha
 * are set on the view itself, the shadow is a multiplied background tint, and the stroke width is
 * stored and redrawn by onDraw. The down set's listeners save the values they reach, and the up
 * set starts from those fields, so an interrupted press reverses from where it stopped.
 */
package com.vivo.widget.common;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.FtBuild;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.RelativeLayout;

import com.vivo.framework.themeicon.ThemeIconManager;

public class AnimRelativeLayout extends RelativeLayout {
    private static final float ALPHA_START = 1f;
    /**
     * Bit flags for mAnimType. The single bits 1, 2, 4 and 8 may be combined, and ANIM_ALL sets
     * all four.
     */
    public static final int ANIM_ALL = 15;
    public static final int ANIM_ALPHA = 4;
    public static final int ANIM_NONE = 0;
    public static final int ANIM_SCALE = 1;
    public static final int ANIM_SHADOW = 2;
    public static final int ANIM_STROKE = 8;
    private static final float SACLE_START = 1f;
    /**
     * Start and rest value of the shadow tint. White under MULTIPLY leaves the background colour
     * unchanged.
     */
    private static final int SHADOW_START = Color.parseColor("#ffffff");
    private AnimatorSet mAnimatorDown;
    private AnimatorSet mAnimatorUp;
    private float mAlphaEnd = 0.2f;
    private int mAnimType = 0;
    private boolean mAnimEnable;
    private int mCornerFillet = 0;
    private int mCornerRadius = 0;
    /**
     * mCurrentAlpha, mSaleX and mSaleY hold the last values written by the down set's listeners,
     * and they become the start values of the up set.
     */
    private float mCurrentAlpha;
    /**
     * Elapsed play time of the down set when the touch ended. A positive value becomes the up
     * set's duration.
     */
    private long mCurrentProcess;
    /**
     * Width the stroke is drawn with. It equals mStrokeWidth at rest and moves toward
     * mStrokeEndWidth while pressed.
     */
    private float mCurrentStrokeWidth;
    private int mDurationDown;
    private int mDurationUp;
    private boolean mFilletEnable = false;
    private Interpolator mInterpolatorDown;
    private Interpolator mInterpolatorUp;
    private Paint mPaint;
    private float mSaleX;
    private float mSaleY;
    private float mScaleEndX = 0.95f;
    private float mScaleEndY = 0.95f;
    /**
     * Current tint colour, written by both shadow animators. The up shadow animator starts from
     * it.
     */
    private int mShadowColor;
    private int mShadowEnd;
    private ThemeIconManager mThemeIconManager;
    private int mStrokeColor = -11035400;
    private int mStrokeEndWidth = 3;
    private boolean mStrokeEnable = false;
    private int mStrokeWidth = 9;
    private boolean mStrokeAnimEnalbe = false;

    public AnimRelativeLayout(Context context) {
        this(context, null);
    }

    public AnimRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnimRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, R.style.AnimLayout);
    }

    public AnimRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Attributes fall back to the AnimLayout default style, and each getter keeps the field's
        // initial value when the attribute is absent.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AnimLayout, defStyleAttr, defStyleRes);
        this.mDurationDown = ta.getInteger(R.styleable.AnimLayout_durationDown, 250);
        this.mDurationUp = ta.getInteger(R.styleable.AnimLayout_durationUp, 250);
        // Both interpolator resources may inflate to any Interpolator type.
        this.mInterpolatorDown = AnimationUtils.loadInterpolator(context, ta.getResourceId(R.styleable.AnimLayout_interpolatorDown, R.anim.vigour_anim_layout_touch_down_interpolator));
        this.mInterpolatorUp = AnimationUtils.loadInterpolator(context, ta.getResourceId(R.styleable.AnimLayout_interpolatorUp, R.anim.vigour_anim_layout_touch_up_interpolator));
        this.mScaleEndX = ta.getFloat(R.styleable.AnimLayout_scaleX, 0.95f);
        this.mScaleEndY = ta.getFloat(R.styleable.AnimLayout_scaleY, 0.95f);
        this.mAnimEnable = ta.getBoolean(R.styleable.AnimLayout_enableAnim, false);
        this.mAlphaEnd = ta.getFloat(R.styleable.AnimLayout_alpahEnd, this.mAlphaEnd);
        this.mShadowEnd = ta.getColor(R.styleable.AnimLayout_shadowColorEnd, Color.parseColor("#b2b2b2"));
        this.mAnimType = ta.getInt(R.styleable.AnimLayout_animType, this.mAnimType);
        this.mStrokeWidth = ta.getDimensionPixelSize(R.styleable.AnimLayout_strokeWidth, this.mStrokeWidth);
        this.mStrokeEndWidth = ta.getDimensionPixelSize(R.styleable.AnimLayout_strokeEndWidth, this.mStrokeEndWidth);
        this.mStrokeEnable = ta.getBoolean(R.styleable.AnimLayout_strokeEnable, this.mStrokeEnable);
        this.mStrokeAnimEnalbe = ta.getBoolean(R.styleable.AnimLayout_strokeAnimEnable, this.mStrokeAnimEnalbe);
        // Starts the drawn stroke at its rest width, so the first onDraw, before any press, shows
        // the configured width.
        this.mCurrentStrokeWidth = (float) this.mStrokeWidth;
        this.mCornerRadius = ta.getDimensionPixelSize(R.styleable.AnimLayout_cornerRadius, this.mCornerRadius);
        this.mFilletEnable = ta.getBoolean(R.styleable.AnimLayout_filletEnable, this.mFilletEnable);
        this.mCornerFillet = ta.getDimensionPixelSize(R.styleable.AnimLayout_cornerFillet, this.mCornerFillet);
        this.mStrokeColor = ta.getColor(R.styleable.AnimLayout_strokeColor, this.mStrokeColor);
        ta.recycle();
        // Runs after cornerRadius, filletEnable and cornerFillet are read, because it may
        // overwrite mCornerRadius with mCornerFillet.
        reCheckSystemFilletIfNeed();
        // A view group without a background skips onDraw, where the stroke is drawn.
        setWillNotDraw(false);
    }

    /**
     * Maps action codes to animations. ACTION_DOWN (0) starts the press set, while ACTION_UP,
     * ACTION_CANCEL and ACTION_OUTSIDE (1, 3, 4) all start the return set. Moves and other actions
     * change nothing.
     */
    private void doAnim(MotionEvent event) {
        // ANIM_ALL (15) is ANIM_SCALE | ANIM_SHADOW | ANIM_ALPHA | ANIM_STROKE, so any one of the
        // four types opens the gate.
        if (isEnabled() && this.mAnimEnable && (this.mAnimType & ANIM_ALL) != 0) {
            switch (event.getAction()) {
                case 0:
                    doDownAnim();
                    return;
                case 1:
                case 3:
                case 4:
                    doUpAnim();
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Cancels any running set first so two sets never drive the same properties at once. It then
     * builds a fresh down set on each press from the current field values.
     */
    private void doDownAnim() {
        resetAnim();
        this.mAnimatorDown = createDownAnimator();
        if (this.mAnimatorDown != null) {
            this.mAnimatorDown.start();
        }
    }

    /**
     * Reads the down set's play time before resetAnim cancels it. For example, a release 120 ms
     * into a 250 ms press gives a 120 ms up set, while no earlier press gives 0 and falls back to
     * mDurationUp.
     */
    private void doUpAnim() {
        if (this.mAnimatorDown != null) {
            this.mCurrentProcess = this.mAnimatorDown.getCurrentPlayTime();
        } else {
            this.mCurrentProcess = 0;
        }
        resetAnim();
        this.mAnimatorUp = createUpAnimator();
        if (this.mAnimatorUp != null) {
            this.mAnimatorUp.start();
        }
    }

    /**
     * Draws only when mStrokeEnable is set, reusing one lazily created Paint. The rectangle is
     * inset by half the rest width using integer division, so a 9 px stroke gives a 4 px inset on
     * each side. The inset does not follow the animated width.
     */
    private void drawStroke(Canvas canvas) {
        if (this.mStrokeEnable) {
            if (this.mPaint == null) {
                this.mPaint = new Paint(3);
            }
            this.mPaint.setStyle(Paint.Style.STROKE);
            // Disabled views draw the stroke at 30% of its alpha.
            this.mPaint.setColor(isEnabled() ? this.mStrokeColor : getDisableColor(this.mStrokeColor, 0.3f));
            this.mPaint.setStrokeWidth(this.mCurrentStrokeWidth);
            canvas.drawRoundRect((float) (this.mStrokeWidth / 2), (float) (this.mStrokeWidth / 2), (float) (getWidth() - (this.mStrokeWidth / 2)), (float) (getHeight() - (this.mStrokeWidth / 2)), (float) this.mCornerRadius, (float) this.mCornerRadius, this.mPaint);
        }
    }

    /**
     * Scales only the alpha byte and keeps the low 24 RGB bits. For an opaque colour and 0.3, 255
     * * 0.3 = 76.5, which truncates to alpha 76.
     */
    private int getDisableColor(int color, float alpha) {
        return (((int) (((float) Color.alpha(color)) * alpha)) << 24) | (16777215 & color);
    }

    /**
     * Any Throwable from the version query yields 0, which fails the 13.0 check in
     * reCheckSystemFilletIfNeed.
     */
    private float getRomVersion() {
        float rom_version = 0.0f;
        try {
            return FtBuild.getRomVersion();
        } catch (Throwable e) {
            return rom_version;
        }
    }

    /**
     * Acts only on a vivo device with ROM version 13 or above and fillet enabled. It replaces
     * mCornerRadius with mCornerFillet when the theme reports a fillet level above 1 and a system
     * fillet from 0 up to but not including mCornerFillet. Otherwise the attribute radius stays.
     */
    private void reCheckSystemFilletIfNeed() {
        if (VivoBrandUtils.isVivo() && getRomVersion() >= 13.0f) {
            this.mThemeIconManager = ThemeIconManager.getInstance();
            if (this.mFilletEnable && this.mThemeIconManager != null) {
                int systemFilletLevel = this.mThemeIconManager.getSystemFilletLevel();
                int systemFillet = this.mThemeIconManager.getSystemFillet();
                if (systemFilletLevel > 1 && systemFillet > -1 && systemFillet < this.mCornerFillet) {
                    this.mCornerRadius = this.mCornerFillet;
                }
            }
        }
    }

    /**
     * Cancels only sets that are running. The references stay, so doUpAnim can still read the down
     * set's play time.
     */
    private void resetAnim() {
        if (this.mAnimatorDown != null && this.mAnimatorDown.isRunning()) {
            this.mAnimatorDown.cancel();
        }
        if (this.mAnimatorUp != null && this.mAnimatorUp.isRunning()) {
            this.mAnimatorUp.cancel();
        }
    }

    /**
     * All five animators are built, but only those whose bit is set join the set; the others are
     * never started. Each playTogether call adds to the same set, so the chosen animators share
     * one start, duration and interpolator.
     */
    protected AnimatorSet createDownAnimator() {
        AnimatorSet animatorSet = new AnimatorSet();
        ValueAnimator mShadowValueAnimator = ValueAnimator.ofArgb(new int[]{SHADOW_START, this.mShadowEnd});
        ValueAnimator mStrokeValueAnimator = ValueAnimator.ofFloat(new float[]{(float) this.mStrokeWidth, (float) this.mStrokeEndWidth});
        ValueAnimator scaleDownX = ObjectAnimator.ofFloat(this, "scaleX", new float[]{1.0f, this.mScaleEndX});
        ValueAnimator scaleDownY = ObjectAnimator.ofFloat(this, "scaleY", new float[]{1.0f, this.mScaleEndY});
        ValueAnimator mAlphaDown = ObjectAnimator.ofFloat(this, "alpha", new float[]{1.0f, this.mAlphaEnd});
        if ((this.mAnimType & 1) != 0) {
            animatorSet.playTogether(scaleDownX);
            animatorSet.playTogether(scaleDownY);
        }
        if ((this.mAnimType & 4) != 0) {
            animatorSet.playTogether(mAlphaDown);
        }
        if ((this.mAnimType & 2) != 0) {
            animatorSet.playTogether(mShadowValueAnimator);
        }
        // The stroke animates only when the stroke bit is set, the stroke is drawn, and stroke
        // animation is enabled.
        if ((this.mAnimType & 8) != 0 && this.mStrokeEnable && this.mStrokeAnimEnalbe) {
            animatorSet.playTogether(mStrokeValueAnimator);
        }
        animatorSet.setDuration((long) this.mDurationDown);
        animatorSet.setInterpolator(this.mInterpolatorDown);
        // These listeners record each frame's value so that createUpAnimator can begin exactly
        // where the press animation stopped.
        mShadowValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                AnimRelativeLayout.this.mShadowColor = ((Integer) animation.getAnimatedValue()).intValue();
                AnimRelativeLayout.this.updateShadowTint(AnimRelativeLayout.this.mShadowColor);
            }
        });
        mStrokeValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                // invalidate is needed because the stroke width is not a view property. Without
                // it, onDraw would not repaint the new width.
                AnimRelativeLayout.this.mCurrentStrokeWidth = ((Float) animation.getAnimatedValue()).floatValue();
                AnimRelativeLayout.this.invalidate();
            }
        });
        scaleDownX.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                AnimRelativeLayout.this.mSaleX = ((Float) animation.getAnimatedValue()).floatValue();
            }
        });
        scaleDownY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                AnimRelativeLayout.this.mSaleY = ((Float) animation.getAnimatedValue()).floatValue();
            }
        });
        mAlphaDown.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                AnimRelativeLayout.this.mCurrentAlpha = ((Float) animation.getAnimatedValue()).floatValue();
            }
        });
        return animatorSet;
    }

    /**
     * Mirrors createDownAnimator but runs from the recorded current values back to the rest
     * values. It has no scale or alpha listeners, since nothing reads those fields after release.
     */
    protected AnimatorSet createUpAnimator() {
        AnimatorSet animatorSet = new AnimatorSet();
        ValueAnimator mShadowValueAnimator = ValueAnimator.ofArgb(new int[]{this.mShadowColor, SHADOW_START});
        ValueAnimator mStrokeValueAnimator = ValueAnimator.ofFloat(new float[]{this.mCurrentStrokeWidth, (float) this.mStrokeWidth});
        ObjectAnimator scaleUpX = ObjectAnimator.ofFloat(this, "scaleX", new float[]{this.mSaleX, 1.0f});
        ObjectAnimator scaleUpY = ObjectAnimator.ofFloat(this, "scaleY", new float[]{this.mSaleY, 1.0f});
        ObjectAnimator alphaUpAnm = ObjectAnimator.ofFloat(this, "alpha", new float[]{this.mCurrentAlpha, 1.0f});
        if ((this.mAnimType & 1) != 0) {
            animatorSet.playTogether(scaleUpX);
            animatorSet.playTogether(scaleUpY);
        }
        if ((this.mAnimType & 4) != 0) {
            animatorSet.playTogether(alphaUpAnm);
        }
        if ((this.mAnimType & 2) != 0) {
            animatorSet.playTogether(mShadowValueAnimator);
        }
        if ((this.mAnimType & 8) != 0 && this.mStrokeEnable && this.mStrokeAnimEnalbe) {
            animatorSet.playTogether(mStrokeValueAnimator);
        }
        // A positive recorded play time makes the return last as long as the press ran. Otherwise
        // mDurationUp is used.
        if (this.mCurrentProcess > 0) {
            animatorSet.setDuration(this.mCurrentProcess);
        } else {
            animatorSet.setDuration((long) this.mDurationUp);
        }
        animatorSet.setInterpolator(this.mInterpolatorUp);
        mShadowValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                AnimRelativeLayout.this.mShadowColor = ((Integer) animation.getAnimatedValue()).intValue();
                AnimRelativeLayout.this.updateShadowTint(AnimRelativeLayout.this.mShadowColor);
            }
        });
        mStrokeValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                AnimRelativeLayout.this.mCurrentStrokeWidth = ((Float) animation.getAnimatedValue()).floatValue();
                AnimRelativeLayout.this.invalidate();
            }
        });
        return animatorSet;
    }

    /**
     * Animation is triggered before the event reaches the children, so the feedback plays whether
     * or not a child consumes the touch.
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        doAnim(ev);
        return super.dispatchTouchEvent(ev);
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is drawn after the background and own content.
        drawStroke(canvas);
    }

    /**
     * Read by doAnim on each touch event. A set that is already running is not changed.
     */
    public void setAnimEnable(boolean enable) {
        this.mAnimEnable = enable;
    }

    /**
     * Read by doAnim and whenever a down or up set is built.
     */
    public void setAnimType(int type) {
        this.mAnimType = type;
    }

    public void setStrokeAnimEnable(boolean enable) {
        this.mStrokeAnimEnalbe = enable;
    }

    /**
     * Read only in drawStroke. There is no invalidate here, so the new colour appears on the next
     * redraw.
     */
    public void setStrokeColor(int color) {
        this.mStrokeColor = color;
    }

    public void setStrokeEnable(boolean enable) {
        this.mStrokeEnable = enable;
    }

    /**
     * MULTIPLY tints the background drawable by the animated colour. Starting from white leaves it
     * unchanged, and moving toward mShadowEnd darkens it.
     */
    public void updateShadowTint(int color) {
        setBackgroundTintList(ColorStateList.valueOf(color));
        setBackgroundTintMode(PorterDuff.Mode.MULTIPLY);
    }
}
