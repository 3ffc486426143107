/*
 * LinearLayout that plays press feedback: a touch down starts an AnimatorSet that scales, fades,
 * darkens the background tint and changes the stroke width toward configured end values, and a
 * release or cancel starts a reverse set from the values last reached back to the resting ones.
 * Bits in mAnimType choose which effects run, and durations, interpolators and end values come
 * from the AnimLayout styleable. dispatchTouchEvent drives doAnim, which swaps the two sets
 * through resetAnim, and onDraw paints an optional rounded stroke at the width the stroke animator
 * keeps updating.
 */
package com.torviria.widget.button;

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
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import com.torviria.core.utils.VPixelUtils;
import com.vivo.upgradelibrary.common.utils.RomUtils;

/**
 * 封装自定义布局动效
 *
 */
@Deprecated
public class VAnimLinearLayout extends LinearLayout {

    /**
     * Bit flags combined with | into mAnimType; ANIM_ALL (0x000f) sets all four effect bits.
     */
    public static final int ANIM_NONE = 0;
    public static final int ANIM_SCALE = 0x0001;
    public static final int ANIM_SHADOW = 0x0002; //阴影
    public static final int ANIM_STROKE = 0x0008; //描边
    public static final int ANIM_ALPHA = 0x0004; //透明度
    public static final int ANIM_ALL = 0x000f;

    /**
     * White start tint: under the MULTIPLY mode that updateShadowTint sets, white leaves the
     * background unchanged, so the tint only darkens it as it moves toward mShadowEnd.
     */
    private static final int SHADOW_START = Color.parseColor("#ffffff");
    private static final float SACLE_START = 1f;
    private static final float ALPHA_START = 1f;
    /**
     * Last alpha produced by the down animation; the up animation starts from it.
     */
    private float mCurrentAlpha;


    private float mScaleEndX = 0.95f;
    private float mScaleEndY = 0.95f;
    /**
     * Last scale values produced by the down animation, used as the starting scale of the up
     * animation.
     */
    private float mSaleX;
    private float mSaleY;
    /**
     * Current background tint, written by both shadow animators so a release reverses from the
     * shade actually reached.
     */
    private int mShadowColor;
    private int mShadowEnd;
    private float mAlphaEnd = 0.3f;
    private int mDurationUp;
    private int mDurationDown;
    private Interpolator mInterpolatorUp;
    private Interpolator mInterpolatorDown;
    private AnimatorSet mAnimatorDown;
    private AnimatorSet mAnimatorUp;
    /**
     * Play time of the down set at release, in ms; when positive it replaces mDurationUp so the
     * release takes as long as the press had run.
     */
    private long mCurrentProcess;
    /**
     * Master switch for the touch animations, off unless the enableAnim attribute or setAnimEnable
     * turns it on.
     */
    private boolean mAnimEnable;

    private boolean mStrokeEnable = false;
    private boolean mStrokeAnimEnalbe = false;
    /**
     * Resting stroke width in px; mStrokeEndWidth is the pressed width and mCurrentStrokeWidth the
     * width drawn now.
     */
    private int mStrokeWidth;
    private int mStrokeEndWidth;
    private float mCurrentStrokeWidth;
    private int mStrokeColor = 0xff579cf8;
    private int mCornerFillet = 0;
    private int mCornerRadius = 0;
    private boolean mFilletEnable = false;

    /**
     * Created on the first stroke draw and reused for later draws.
     */
    private Paint mPaint;
    private int mAnimType = ANIM_NONE;

    public VAnimLinearLayout(Context context) {
        this(context, null);
    }

    public VAnimLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VAnimLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        // The chained constructors pass AnimLayout as the default style, so attributes missing
        // from XML come from it.
        this(context, attrs, defStyleAttr, R.style.AnimLayout);
    }

    public VAnimLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // dp defaults (3dp resting, 2dp pressed) that apply when the stroke width attributes are
        // absent.
        mStrokeWidth = VPixelUtils.dp2Px(3f);
        mStrokeEndWidth = VPixelUtils.dp2Px(2f);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AnimLayout, defStyleAttr, defStyleRes);
        mDurationDown = typedArray.getInteger(R.styleable.AnimLayout_durationDown, 200);
        mDurationUp = typedArray.getInteger(R.styleable.AnimLayout_durationUp, 200);
        mInterpolatorDown = AnimationUtils.loadInterpolator(context,
                typedArray.getResourceId(R.styleable.AnimLayout_interpolatorDown,
                        R.anim.torviria_anim_touch_down_interpolator_rom13_0));
        mInterpolatorUp = AnimationUtils.loadInterpolator(context,
                typedArray.getResourceId(R.styleable.AnimLayout_interpolatorUp,
                        R.anim.torviria_anim_touch_up_interpolator_rom13_0));
        mScaleEndX = typedArray.getFloat(R.styleable.AnimLayout_scaleX, 0.95f);
        mScaleEndY = typedArray.getFloat(R.styleable.AnimLayout_scaleY, 0.95f);

        mAnimEnable = typedArray.getBoolean(R.styleable.AnimLayout_enableAnim, false);
        mAlphaEnd = typedArray.getFloat(R.styleable.AnimLayout_alpahEnd, mAlphaEnd);
        mShadowEnd = typedArray.getColor(R.styleable.AnimLayout_shadowColorEnd, Color.parseColor("#b2b2b2"));
        mAnimType = typedArray.getInt(R.styleable.AnimLayout_animType, mAnimType);

        mStrokeWidth = typedArray.getDimensionPixelSize(R.styleable.AnimLayout_strokeWidth, mStrokeWidth);
        mStrokeEndWidth = typedArray.getDimensionPixelSize(R.styleable.AnimLayout_strokeEndWidth, mStrokeEndWidth);
        mStrokeEnable = typedArray.getBoolean(R.styleable.AnimLayout_strokeEnable, mStrokeEnable);
        mStrokeAnimEnalbe = typedArray.getBoolean(R.styleable.AnimLayout_strokeAnimEnable, mStrokeAnimEnalbe);
        // Drawing starts at the resting width; the stroke animators change it afterwards.
        mCurrentStrokeWidth = mStrokeWidth;
        mCornerRadius = typedArray.getDimensionPixelSize(R.styleable.AnimLayout_cornerRadius, mCornerRadius);
        mFilletEnable = typedArray.getBoolean(R.styleable.AnimLayout_filletEnable, mFilletEnable);
        mCornerFillet = typedArray.getDimensionPixelSize(R.styleable.AnimLayout_cornerFillet, mCornerFillet);
        mStrokeColor = typedArray.getColor(R.styleable.AnimLayout_strokeColor, mStrokeColor);
        typedArray.recycle();
        // A view group without a background skips onDraw, where the stroke is drawn.
        setWillNotDraw(false);
        reCheckSystemFilletIfNeed();
    }

    private void reCheckSystemFilletIfNeed() {
        if (RomUtils.isCompatibleRom()) {
            getRomVersion();
        }
    }

    private float getRomVersion() {
        return 0f;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs before the children get the event and leaves the returned result unchanged, so the
        // feedback never consumes touches.
        doAnim(ev);
        return super.dispatchTouchEvent(ev);
    }

    private void doAnim(MotionEvent event) {
        if (!isEnabled() || !mAnimEnable) {
            return;
        }
        // A mask with none of the four effect bits plays nothing.
        if ((mAnimType & ANIM_ALL) == ANIM_NONE) {
            return;
        }
        // getAction is compared with plain constants, so moves and secondary-pointer actions fall
        // to default and are ignored.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                doDownAnim();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_OUTSIDE:
                doUpAnim();
                break;
            default:
                break;
        }
    }

    private void doDownAnim() {
        // Stops any running press or release set first so an earlier set no longer drives the same
        // properties.
        resetAnim();
        mAnimatorDown = createDownAnimator();
        if (mAnimatorDown != null) {
            mAnimatorDown.start();
        }
    }

    private void doUpAnim() {
        // Read before resetAnim cancels the down set. Example: a 200 ms down set released after 80
        // ms gives an 80 ms up set, and with no earlier down set the value stays 0 so mDurationUp
        // applies.
        mCurrentProcess = 0;
        if (mAnimatorDown != null) {
            mCurrentProcess = mAnimatorDown.getCurrentPlayTime();
        }
        resetAnim();
        mAnimatorUp = createUpAnimator();
        if (mAnimatorUp != null) {
            mAnimatorUp.start();
        }
    }

    private void resetAnim() {
        if (mAnimatorDown != null && mAnimatorDown.isRunning()) {
            mAnimatorDown.cancel();
        }
        if (mAnimatorUp != null && mAnimatorUp.isRunning()) {
            mAnimatorUp.cancel();
        }
    }

    protected AnimatorSet createDownAnimator() {
        AnimatorSet animatorSet = new AnimatorSet();
        // Every animator is built, but only those whose bit is set join the set, and listeners on
        // the others never fire; the stroke animation also needs both stroke flags.
        ValueAnimator shadowAnim = ValueAnimator.ofArgb(SHADOW_START, mShadowEnd);
        ValueAnimator strokAnim = ValueAnimator.ofFloat(mStrokeWidth, mStrokeEndWidth);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(this, "scaleX", SACLE_START, mScaleEndX);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(this, "scaleY", SACLE_START, mScaleEndY);
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(this, "alpha", ALPHA_START, mAlphaEnd);
        if ((mAnimType & ANIM_SCALE) != ANIM_NONE) {
            // Each playTogether call adds animators with no ordering between them, so all chosen
            // effects start together.
            animatorSet.playTogether(scaleX);
            animatorSet.playTogether(scaleY);
        }
        if ((mAnimType & ANIM_ALPHA) != ANIM_NONE) {
            animatorSet.playTogether(alphaAnim);
        }
        if ((mAnimType & ANIM_SHADOW) != ANIM_NONE) {
            animatorSet.playTogether(shadowAnim);
        }
        if ((mAnimType & ANIM_STROKE) != ANIM_NONE && mStrokeEnable && mStrokeAnimEnalbe) {
            animatorSet.playTogether(strokAnim);
        }
        animatorSet.setDuration(mDurationDown);
        animatorSet.setInterpolator(mInterpolatorDown);
        // Each shadow frame is pushed straight to the background tint.
        shadowAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mShadowColor = (Integer) animation.getAnimatedValue();
                updateShadowTint(mShadowColor);
            }
        });
        strokAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mCurrentStrokeWidth = (Float) animation.getAnimatedValue();
                // The stroke is painted in onDraw, so each width change invalidates the view.
                invalidate();
            }
        });

        scaleX.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // ObjectAnimator already sets scaleX on the view; this listener only records the
                // value for the up animation.
                mSaleX = (float) animation.getAnimatedValue();
            }
        });
        scaleY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mSaleY = (float) animation.getAnimatedValue();
            }
        });
        alphaAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mCurrentAlpha = (float) animation.getAnimatedValue();
            }
        });
        return animatorSet;
    }

    protected AnimatorSet createUpAnimator() {
        AnimatorSet animatorSet = new AnimatorSet();
        // Starts from the values the down listeners last stored and returns to the resting
        // constants.
        ValueAnimator shadowAnim = ValueAnimator.ofArgb(mShadowColor, SHADOW_START);
        ValueAnimator strokAnim = ValueAnimator.ofFloat(mCurrentStrokeWidth, mStrokeWidth);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(this, "scaleX", mSaleX, SACLE_START);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(this, "scaleY", mSaleY, SACLE_START);
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(this, "alpha", mCurrentAlpha, ALPHA_START);
        if ((mAnimType & ANIM_SCALE) != ANIM_NONE) {
            animatorSet.playTogether(scaleX);
            animatorSet.playTogether(scaleY);
        }
        if ((mAnimType & ANIM_ALPHA) != ANIM_NONE) {
            animatorSet.playTogether(alphaAnim);
        }
        if ((mAnimType & ANIM_SHADOW) != ANIM_NONE) {
            animatorSet.playTogether(shadowAnim);
        }
        if ((mAnimType & ANIM_STROKE) != ANIM_NONE && mStrokeEnable && mStrokeAnimEnalbe) {
            animatorSet.playTogether(strokAnim);
        }
        if (mCurrentProcess > 0) {
            animatorSet.setDuration(mCurrentProcess);
        } else {
            animatorSet.setDuration(mDurationUp);
        }

        animatorSet.setInterpolator(mInterpolatorUp);
        shadowAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mShadowColor = (Integer) animation.getAnimatedValue();
                updateShadowTint(mShadowColor);
            }
        });
        strokAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mCurrentStrokeWidth = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        return animatorSet;
    }

    public void updateShadowTint(int tint) {
        // MULTIPLY multiplies the background colors by the tint, so a white tint leaves them as
        // they are and darker tints darken them.
        setBackgroundTintList(ColorStateList.valueOf(tint));
        setBackgroundTintMode(PorterDuff.Mode.MULTIPLY);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawStroke(canvas);
    }

    private void drawStroke(Canvas canvas) {
        if (!mStrokeEnable) {
            return;
        }
        if (mPaint == null) {
            mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        }
        mPaint.setStyle(Paint.Style.STROKE);
        // A disabled view draws the stroke at 30% of its alpha; the color is read here, so
        // setStrokeColor shows on the next draw.
        mPaint.setColor(isEnabled() ? mStrokeColor : getDisableColor(mStrokeColor, 0.3f));
        mPaint.setStrokeWidth(mCurrentStrokeWidth);
        // The rect is inset by half the resting width to pull the outer half of the centered
        // stroke back inside the bounds (integer division: 9 px insets 4 px); the inset does not
        // follow the animated width.
        canvas.drawRoundRect(mStrokeWidth / 2, mStrokeWidth / 2, getWidth() - mStrokeWidth / 2, getHeight() - mStrokeWidth / 2, mCornerRadius, mCornerRadius, mPaint);
    }

    private int getDisableColor(int originColor, float alphaPercent) {
        // Scales only the alpha byte and keeps RGB. Example: 0xff579cf8 at 0.3 gives alpha 255 *
        // 0.3 = 76.5, truncated to 76 (0x4c), so the result is 0x4c579cf8.
        return (((int) (Color.alpha(originColor) * alphaPercent)) << 24) | (0x00FFFFFF & originColor);
    }

    public void setAnimEnable(boolean animEnable) {
        this.mAnimEnable = animEnable;
    }

    public void setAnimType(int dynamicType) {
        // Replaces the whole mask, so several effects need their flags combined with |; the new
        // mask is used from the next touch on.
        this.mAnimType = dynamicType;
    }

    public void setStrokeEnable(boolean mStrokeEnable) {
        this.mStrokeEnable = mStrokeEnable;
    }

    public void setStrokeAnimEnable(boolean strokeAnimEnable) {
        this.mStrokeAnimEnalbe = strokeAnimEnable;
    }

    public void setStrokeColor(int color) {
        this.mStrokeColor = color;
    }
}
