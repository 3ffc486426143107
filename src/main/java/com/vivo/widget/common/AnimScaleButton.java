/*
 * Draws a button that animates on touch. A press builds and starts a set that shrinks scale, fades
 * alpha, tints the background toward a shadow colour and thins an optional rounded stroke. A
 * release or cancel builds a reverse set that starts from the values the press reached.
 * onTouchEvent passes each event to doAnim before normal Button handling, and onDraw paints the
 * stroke over the button content. Press and release share fields holding current scale, alpha,
 * tint and stroke width, and the release duration comes from how long the press had played.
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
import android.widget.Button;

import com.vivo.framework.themeicon.ThemeIconManager;

public class AnimScaleButton extends Button {

    private static final float SACLE_START = 1.0f;
    private static final float ALPHA_START = 1.0f;
    /**
     * White start colour; as a MULTIPLY background tint it leaves the drawn background unchanged,
     * so the shadow effect begins with no visible difference.
     */
    private static final int SHADOW_START = Color.parseColor("#ffffff");

    /**
     * Bit flags combined into mAnimType; ANIM_ALL is 15, all four effects, and doAnim skips any
     * mask holding none of these bits.
     */
    public static final int ANIM_NONE = 0;
    public static final int ANIM_SCALE = 1;
    public static final int ANIM_SHADOW = 1 << 1;
    public static final int ANIM_ALPHA = 1 << 2;
    public static final int ANIM_STROKE = 1 << 3;
    public static final int ANIM_ALL = ANIM_SCALE | ANIM_SHADOW | ANIM_ALPHA | ANIM_STROKE;

    /** 动画类型，ANIM_* 的组合 */
    private int mAnimType = ANIM_NONE;

    /**
     * Obtained only in reCheckSystemFilletIfNeed, and only on devices that pass its brand and ROM
     * version checks.
     */
    private ThemeIconManager mThemeIconManager;
    /** 阴影颜色：由默认 --> 设置终值后，再还原 */
    private int mShadowColor;

    /** 缩放 */
    private float mSaleX;
    /**
     * Last scale values written by the press animators; the release animators start from them, so
     * releasing mid-press grows back from the reached scale instead of jumping.
     */
    private float mSaleY;
    /**
     * Scale targets for a press; 0.95 leaves the button at 95% of its size when the press
     * animation ends.
     */
    private float mScaleEndX = 0.95f;
    private float mScaleEndY = 0.95f;

    /** 透明度 */
    private float mCurrentAlpha;
    /**
     * mAlphaEnd is the alpha a press fades to, while mCurrentAlpha holds the last alpha the press
     * animator wrote, which the release animator starts from.
     */
    private float mAlphaEnd = 0.2f;

    /** 阴影最终态 */
    private int mShadowEnd;

    /** 动画 */
    private Interpolator mInterpolatorDown;
    private Interpolator mInterpolatorUp;
    private int mDurationDown;
    private int mDurationUp;

    private AnimatorSet mAnimatorDown;
    private AnimatorSet mAnimatorUp;
    /**
     * Elapsed play time of the press set, captured at release; when greater than zero it replaces
     * mDurationUp, so a release 100 ms into a 250 ms press reverses in 100 ms.
     */
    private long mCurrentProcess;
    /**
     * Off by default; touch animation runs only once the enableAnim attribute or setAnimEnable
     * turns it on.
     */
    private boolean mAnimEnable;

    /**
     * mStrokeEnable decides whether any stroke is drawn; mStrokeAnimEnalbe also lets ANIM_STROKE
     * animate its width. Widths are pixels, and mCurrentStrokeWidth is the width the next draw
     * uses.
     */
    private boolean mStrokeEnable = false;
    private boolean mStrokeAnimEnalbe = false;
    private float mCurrentStrokeWidth;
    private int mStrokeColor = 0xFF579CF8;
    private int mStrokeWidth = 9;
    private int mStrokeEndWidth = 3;

    private int mCornerRadius = 0;  //自定义圆角
    private boolean mFilletEnable = false; //是否使用圆角
    private int mCornerFillet = 0; //指定的圆角

    private Paint mPaint;

    public AnimScaleButton(Context context) {
        this(context, null);
    }

    public AnimScaleButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnimScaleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, R.style.AnimLayout);
    }

    /**
     * Reads timing, interpolators, targets, stroke and corner settings from the AnimLayout
     * styleable, with R.style.AnimLayout as the default style passed by the shorter constructors.
     * The fillet check runs last because it reads mFilletEnable and mCornerFillet, which are set
     * only here.
     */
    public AnimScaleButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AnimLayout,
                defStyleAttr, defStyleRes);
        mDurationDown = a.getInteger(R.styleable.AnimLayout_durationDown, 250);
        mDurationUp = a.getInteger(R.styleable.AnimLayout_durationUp, 250);
        mInterpolatorDown = AnimationUtils.loadInterpolator(context,
                a.getResourceId(R.styleable.AnimLayout_interpolatorDown,
                        R.anim.vigour_anim_layout_touch_down_interpolator));
        mInterpolatorUp = AnimationUtils.loadInterpolator(context,
                a.getResourceId(R.styleable.AnimLayout_interpolatorUp,
                        R.anim.vigour_anim_layout_touch_up_interpolator));
        mScaleEndX = a.getFloat(R.styleable.AnimLayout_scaleX, 0.95f);
        mScaleEndY = a.getFloat(R.styleable.AnimLayout_scaleY, 0.95f);
        mAnimEnable = a.getBoolean(R.styleable.AnimLayout_enableAnim, false);
        mAlphaEnd = a.getFloat(R.styleable.AnimLayout_alpahEnd, mAlphaEnd);
        mShadowEnd = a.getColor(R.styleable.AnimLayout_shadowColorEnd, Color.parseColor("#b2b2b2"));
        mAnimType = a.getInt(R.styleable.AnimLayout_animType, mAnimType);
        mStrokeWidth = a.getDimensionPixelSize(
                R.styleable.AnimLayout_strokeWidth, mStrokeWidth);
        mStrokeEndWidth = a.getDimensionPixelSize(
                R.styleable.AnimLayout_strokeEndWidth, mStrokeEndWidth);
        mStrokeEnable = a.getBoolean(R.styleable.AnimLayout_strokeEnable, mStrokeEnable);
        mStrokeAnimEnalbe = a.getBoolean(
                R.styleable.AnimLayout_strokeAnimEnable, mStrokeAnimEnalbe);
        // Starting at full width means the stroke is drawn at mStrokeWidth until a press animates
        // it.
        mCurrentStrokeWidth = mStrokeWidth;
        mCornerRadius = a.getDimensionPixelSize(
                R.styleable.AnimLayout_cornerRadius, mCornerRadius);
        mFilletEnable = a.getBoolean(R.styleable.AnimLayout_filletEnable, mFilletEnable);
        mCornerFillet = a.getDimensionPixelSize(
                R.styleable.AnimLayout_cornerFillet, mCornerFillet);
        mStrokeColor = a.getColor(
                R.styleable.AnimLayout_strokeColor, mStrokeColor);
        a.recycle();
        reCheckSystemFilletIfNeed();
    }

    /**
     * Only starts animations and never changes what onTouchEvent returns. DOWN starts the press
     * set; UP, CANCEL and OUTSIDE all start the release set, so a cancelled gesture still restores
     * the button.
     */
    private void doAnim(MotionEvent event) {
        if (!this.isEnabled() || !mAnimEnable || (mAnimType & ANIM_ALL) == 0) {
            return;
        }
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                doDownAnim();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                doUpAnim();
                break;
            default:
                break;
        }
    }

    /**
     * Cancels whatever is running first so two sets never drive scaleX, alpha or the tint
     * together; a fresh set per press picks up changed settings.
     */
    private void doDownAnim() {
        resetAnim();
        mAnimatorDown = createDownAnimator();
        if (mAnimatorDown != null) {
            mAnimatorDown.start();
        }
    }

    private void doUpAnim() {
        // The press position is read before resetAnim cancels that set; without a press set the
        // release falls back to mDurationUp.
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
     * Insets the rectangle by half of mStrokeWidth with integer division, 4 px for the default 9,
     * so the centred full-width stroke stays inside the view; the inset stays fixed while the
     * drawn width shrinks. A disabled button keeps the RGB with alpha cut to 30%.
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
     * Keeps the RGB bits and scales only alpha: 0xFF579CF8 at 0.3 gives alpha (int)(255 * 0.3) =
     * 76 = 0x4C, so 0x4C579CF8.
     */
    private int getDisableColor(int color, float alpha) {
        int ret = color & 0x00FFFFFF;
        int a = (int) (Color.alpha(color) * alpha);
        ret |= a << 24;
        return ret;
    }

    /**
     * Any Throwable from FtBuild yields 0.0, which makes reCheckSystemFilletIfNeed return early.
     */
    private float getRomVersion() {
        try {
            return FtBuild.getRomVersion();
        } catch (Throwable tr) {
            return 0.0f;
        }
    }

    // 系统圆角等级生效时，使用指定的圆角
    private void reCheckSystemFilletIfNeed() {
        // Only a vivo device with ROM version 13 or higher consults the system fillet. With fillet
        // enabled, a system level above 1 and a system fillet from 0 up to but below
        // mCornerFillet, the radius becomes mCornerFillet: cornerFillet 24 with system fillet 12
        // at level 2 gives 24, while a system fillet of 30 keeps cornerRadius.
        if (!VivoBrandUtils.isVivo() ||
                AnimScaleButton.this.getRomVersion() < 13.0f) {
            return;
        }
        mThemeIconManager = ThemeIconManager.getInstance();
        if (mFilletEnable && mThemeIconManager != null) {
            int filletLevel = mThemeIconManager.getSystemFilletLevel();
            int systemCornerFillet = mThemeIconManager.getSystemFillet();
            if (filletLevel > 1 && systemCornerFillet > -1 && systemCornerFillet < mCornerFillet) {
                mCornerRadius = mCornerFillet;
            }
        }
    }

    /**
     * Cancelling leaves properties at their mid-animation values, which the shared fields also
     * hold, so the next set starts from there.
     */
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

        // All five animators are created, but only those whose ANIM_* bit is set join the set;
        // listeners on the others never fire, so their fields keep old values. The stroke animator
        // also needs both stroke flags.
        AnimatorSet set = new AnimatorSet();
        ValueAnimator colorAnim = ValueAnimator.ofArgb(SHADOW_START, mShadowEnd);
        ValueAnimator strokeAnim = ValueAnimator.ofFloat(mStrokeWidth, mStrokeEndWidth);
        ValueAnimator scaleXAnim = ObjectAnimator.ofFloat(this, "scaleX", SACLE_START, mScaleEndX);
        ValueAnimator scaleYAnim = ObjectAnimator.ofFloat(this, "scaleY", SACLE_START, mScaleEndY);
        ValueAnimator alphaAnim = ObjectAnimator.ofFloat(this, "alpha", ALPHA_START, mAlphaEnd);
        if ((mAnimType & ANIM_SCALE) != 0) {
            set.playTogether(scaleXAnim);
            set.playTogether(scaleYAnim);
        }
        if ((mAnimType & ANIM_ALPHA) != 0) {
            set.playTogether(alphaAnim);
        }
        if ((mAnimType & ANIM_SHADOW) != 0) {
            set.playTogether(colorAnim);
        }
        if ((mAnimType & ANIM_STROKE) != 0 && mStrokeEnable && mStrokeAnimEnalbe) {
            set.playTogether(strokeAnim);
        }
        // Duration and interpolator set on the AnimatorSet apply to every child added above.
        set.setDuration(mDurationDown);
        set.setInterpolator(mInterpolatorDown);

        // The tint runs from white toward mShadowEnd, default #b2b2b2, under MULTIPLY, darkening
        // the background; the value is kept in mShadowColor for the release.
        colorAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mShadowColor = (int) animation.getAnimatedValue();
                updateShadowTint(mShadowColor);
            }
        });
        // Width changes need invalidate because the stroke is painted in onDraw rather than
        // through a view property.
        strokeAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mCurrentStrokeWidth = (float) animation.getAnimatedValue();
                invalidate();
            }
        });

        // ObjectAnimator already applies scaleX, scaleY and alpha; these listeners only record the
        // values for createUpAnimator.
        scaleXAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mSaleX = (float) animation.getAnimatedValue();
            }
        });

        scaleYAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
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
        return set;
    }

    /**
     * 创建Button抬起的动画
     */
    protected AnimatorSet createUpAnimator() {
        AnimatorSet set = new AnimatorSet();
        // Each effect reverses from the value its press listener last recorded back to its start
        // value; effects outside the mask are built but not added.
        ValueAnimator colorAnim = ValueAnimator.ofArgb(mShadowColor, SHADOW_START);
        ValueAnimator strokeAnim = ValueAnimator.ofFloat(
                mCurrentStrokeWidth, mStrokeWidth);
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(this, "scaleX", mSaleX, SACLE_START);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(this, "scaleY", mSaleY, SACLE_START);
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(this, "alpha", mCurrentAlpha, ALPHA_START);
        if ((mAnimType & ANIM_SCALE) != 0) {
            set.playTogether(scaleXAnim);
            set.playTogether(scaleYAnim);
        }
        if ((mAnimType & ANIM_ALPHA) != 0) {
            set.playTogether(alphaAnim);
        }
        if ((mAnimType & ANIM_SHADOW) != 0) {
            set.playTogether(colorAnim);
        }
        if ((mAnimType & ANIM_STROKE) != 0 && mStrokeEnable && mStrokeAnimEnalbe) {
            set.playTogether(strokeAnim);
        }
        // A press stopped after 120 ms reverses in 120 ms; zero means no elapsed press time was
        // captured, and mDurationUp is used.
        if (mCurrentProcess > 0) {
            set.setDuration(mCurrentProcess);
        } else {
            set.setDuration(mDurationUp);
        }
        set.setInterpolator(mInterpolatorUp);

        colorAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mShadowColor = (int) animation.getAnimatedValue();
                updateShadowTint(mShadowColor);
            }
        });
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
        // The stroke is drawn after the button content so it lies on top.
        super.onDraw(canvas);
        drawStroke(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Animation runs first, and the return value is exactly Button's, so touch handling is
        // unchanged.
        doAnim(event);
        return super.onTouchEvent(event);
    }

    public void setAnimEnable(boolean enable) {
        mAnimEnable = enable;
    }

    /**
     * Takes a combination of ANIM_* flags; read when each animator set is built, so it applies
     * from the next touch.
     */
    public void setAnimType(int type) {
        mAnimType = type;
    }

    public void setStrokeAnimEnable(boolean enable) {
        mStrokeAnimEnalbe = enable;
    }

    /**
     * No redraw is requested here; the colour is used at the next draw.
     */
    public void setStrokeColor(int color) {
        mStrokeColor = color;
    }

    public void setStrokeEnable(boolean enable) {
        mStrokeEnable = enable;
    }

    /**
     * The animators call this on every colour frame, replacing the background tint list with one
     * colour in MULTIPLY mode.
     */
    public void updateShadowTint(int color) {
        setBackgroundTintList(ColorStateList.valueOf(color));
        setBackgroundTintMode(PorterDuff.Mode.MULTIPLY);
    }

}
