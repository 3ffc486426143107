/*
 * Gives a LinearLayout press feedback built from any mix of four effects chosen by a bit mask:
 * scale, background tint, alpha and an animated rounded-rectangle stroke. Every touch dispatched
 * through the layout, including touches that go on to its children, first reaches doAnim. doAnim
 * plays a down animator set on ACTION_DOWN and an up set on release, cancel or outside. The down
 * set's listeners record the current tint, stroke width, scale and alpha, and the up set animates
 * back from those values over the time the press had played. The stroke is painted in onDraw,
 * using a corner radius that construction may raise to a system fillet.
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
import android.widget.LinearLayout;

import com.vivo.framework.themeicon.ThemeIconManager;

public class AnimLinearLayout extends LinearLayout {
    /**
     * SHADOW_START is opaque white, which leaves the background unchanged under the MULTIPLY tint.
     */
    private static final float ALPHA_START = 1.0f;
    private static final int SHADOW_START = Color.parseColor("#ffffff");
    private static final float SACLE_START = 1.0f;

    /**
     * These are bit flags for mAnimType and can be combined with |. ANIM_ALL is 15, which sets all
     * four bits.
     */
    public static final int ANIM_NONE = 0;
    public static final int ANIM_SCALE = 1;
    public static final int ANIM_SHADOW = 1 << 1;
    public static final int ANIM_ALPHA = 1 << 2;
    public static final int ANIM_STROKE = 1 << 3;
    public static final int ANIM_ALL = 15;

    private AnimatorSet mAnimatorUp;
    private AnimatorSet mAnimatorDown;
    private boolean mAnimEnable;

    private Interpolator mInterpolatorUp;
    private Interpolator mInterpolatorDown;
    private int mDurationUp;
    private int mDurationDown;
    /**
     * Holds the milliseconds the down set had played when the touch was released. It becomes the
     * up set's duration, and mDurationUp is used instead when it is 0.
     */
    private long mCurrentProcess;

    /**
     * These hold the latest values from the down listeners, and for the tint also from the up
     * listener. The up set animates back from them.
     */
    private int mShadowColor;
    private int mShadowEnd;
    private float mSaleX;
    private float mSaleY;
    private float mCurrentAlpha;

    private float mScaleEndX = 0.95f;
    private float mScaleEndY = 0.95f;
    private float mAlphaEnd = 0.2f;

    /**
     * mStrokeWidth is the resting width and also sets the inset of the drawn rectangle;
     * mStrokeEndWidth is the pressed width. The stroke is drawn only when mStrokeEnable is set,
     * and it animates only when ANIM_STROKE and both stroke flags are set.
     */
    private int mStrokeWidth;
    private int mStrokeEndWidth;
    private int mStrokeColor;
    private Paint mPaint;
    private boolean mStrokeEnable;
    private boolean mStrokeAnimEnalbe;
    private float mCurrentStrokeWidth;
    private int mCornerRadius;

    private boolean mFilletEnable;
    private int mCornerFillet;
    private ThemeIconManager mThemeIconManager;

    private int mAnimType = ANIM_NONE;

    public AnimLinearLayout(Context context) {
        this(context, null);
    }

    public AnimLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Passes defStyle on to the four-argument constructor, with R.style.AnimLayout as the default
     * style resource.
     */
    public AnimLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, R.style.AnimLayout);
    }

    public AnimLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AnimLayout, defStyleAttr, defStyleRes);

        mDurationDown = ta.getInteger(R.styleable.AnimLayout_durationDown, 250);
        mDurationUp = ta.getInteger(R.styleable.AnimLayout_durationUp, 250);

        int interpolatorDown = ta.getResourceId(R.styleable.AnimLayout_interpolatorDown, R.anim.vigour_anim_layout_touch_down_interpolator);
        int interpolatorUp = ta.getResourceId(R.styleable.AnimLayout_interpolatorUp, R.anim.vigour_anim_layout_touch_up_interpolator);
        mInterpolatorDown = AnimationUtils.loadInterpolator(context, interpolatorDown);
        mInterpolatorUp = AnimationUtils.loadInterpolator(context, interpolatorUp);

        mScaleEndX = ta.getFloat(R.styleable.AnimLayout_scaleX, 0.95f);
        mScaleEndY = ta.getFloat(R.styleable.AnimLayout_scaleY, 0.95f);

        mAnimEnable = ta.getBoolean(R.styleable.AnimLayout_enableAnim, false);

        mAlphaEnd = ta.getFloat(R.styleable.AnimLayout_alpahEnd, mAlphaEnd);

        mShadowEnd = ta.getColor(R.styleable.AnimLayout_shadowColorEnd, Color.parseColor("#b2b2b2"));

        // animType defaults to ANIM_NONE. Without it, or a later setAnimType, doAnim never
        // animates, even when enableAnim is true.
        mAnimType = ta.getInt(R.styleable.AnimLayout_animType, mAnimType);

        mStrokeWidth = ta.getDimensionPixelSize(R.styleable.AnimLayout_strokeWidth, 9);
        mStrokeEndWidth = ta.getDimensionPixelSize(R.styleable.AnimLayout_strokeEndWidth, 3);
        mStrokeEnable = ta.getBoolean(R.styleable.AnimLayout_strokeEnable, false);
        mStrokeAnimEnalbe = ta.getBoolean(R.styleable.AnimLayout_strokeAnimEnable, false);
        // The stroke is drawn at the resting width until a press animates it.
        mCurrentStrokeWidth = mStrokeWidth;
        mCornerRadius = ta.getDimensionPixelSize(R.styleable.AnimLayout_cornerRadius, 0);

        // fillet
        mFilletEnable = ta.getBoolean(R.styleable.AnimLayout_filletEnable, false);
        mCornerFillet = ta.getDimensionPixelSize(R.styleable.AnimLayout_cornerFillet, 0);
        mStrokeColor = ta.getColor(R.styleable.AnimLayout_strokeColor, 0xff579cf8);

        ta.recycle();

        // Runs after the attributes are read because it compares against mCornerFillet and may
        // replace mCornerRadius.
        reCheckSystemFilletIfNeed();
        // A view group without a background skips onDraw, where the stroke is drawn.
        setWillNotDraw(false);
    }

    /**
     * Returns 0 when FtBuild.getRomVersion is unavailable or throws, which makes
     * reCheckSystemFilletIfNeed return early.
     */
    private float getRomVersion() {
        float rom = 0.0f;
        try {
            rom = FtBuild.getRomVersion();
        } catch (Throwable ignore) {
        }
        return rom;
    }

    private void reCheckSystemFilletIfNeed() {
        // The system fillet is consulted only when the brand check passes and the rom value is at
        // least 13.
        if (!VivoBrandUtils.isVivo() || getRomVersion() < 13) {
            return;
        }
        mThemeIconManager = ThemeIconManager.getInstance();
        if (mFilletEnable && mThemeIconManager != null) {
            int fillet = mThemeIconManager.getSystemFilletLevel();
            int systemFillet = mThemeIconManager.getSystemFillet();
            // Example: fillet level 2, system fillet 8 and cornerFillet 12 give a radius of 12. A
            // system fillet of 16 keeps the cornerRadius attribute.
            if (fillet > 1 && systemFillet > -1 && systemFillet < mCornerFillet) {
                mCornerRadius = mCornerFillet;
            }
        }
    }

    public void updateShadowTint(int color) {
        // Sets the tint through a tint list on the view. MULTIPLY darkens the background toward
        // the given color.
        setBackgroundTintList(ColorStateList.valueOf(color));
        setBackgroundTintMode(PorterDuff.Mode.MULTIPLY);
    }

    public void setAnimEnable(boolean enable) {
        this.mAnimEnable = enable;
    }

    public void setAnimType(int animType) {
        mAnimType = animType;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Runs before super so the animation starts even when a child consumes the event.
        doAnim(event);
        return super.dispatchTouchEvent(event);
    }

    private void doAnim(MotionEvent event) {
        // Requires the view to be enabled, animation to be switched on, and at least one of the
        // four effect bits to be set in mAnimType.
        if (!isEnabled() || !mAnimEnable || (mAnimType & (ANIM_SCALE | ANIM_SHADOW | ANIM_ALPHA | ANIM_STROKE)) == 0) {
            return;
        }
        switch (event.getAction()) {
            // Only these actions start an animation. Others, such as moves, leave any running set
            // alone.
            case MotionEvent.ACTION_POINTER_DOWN:
                break;
            case MotionEvent.ACTION_DOWN:
                doDownAnim();
                break;
            case MotionEvent.ACTION_OUTSIDE:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                doUpAnim();
                break;
        }
    }

    private void doDownAnim() {
        // Cancels a release that is still running, so its listeners stop before the new press set
        // starts from full scale, full alpha and white tint.
        resetAnim();
        mAnimatorDown = createDownAnimator();
        if (mAnimatorDown != null) {
            mAnimatorDown.start();
        }
    }

    private void doUpAnim() {
        if (mAnimatorDown != null) {
            // Read before resetAnim cancels the down set. A release 120 ms into a 250 ms press
            // gives a 120 ms up animation, so the view reverses in the time the press took.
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

    private void resetAnim() {
        // The isRunning checks skip sets that are idle or have already ended.
        if (mAnimatorDown != null && mAnimatorDown.isRunning()) {
            mAnimatorDown.cancel();
        }
        if (mAnimatorUp != null && mAnimatorUp.isRunning()) {
            mAnimatorUp.cancel();
        }
    }

    protected AnimatorSet createDownAnimator() {
        AnimatorSet animatorSet = new AnimatorSet();
        // All five animators are built each time, but only those whose effect bit is set are
        // added, and the stroke also needs mStrokeEnable and mStrokeAnimEnalbe. Each playTogether
        // call adds its animators to start when the set starts.
        ValueAnimator shadowAnimator = ValueAnimator.ofArgb(SHADOW_START, mShadowEnd);
        ValueAnimator strokeAnimator = ValueAnimator.ofFloat(mStrokeWidth, mStrokeEndWidth);
        ValueAnimator xDown = ObjectAnimator.ofFloat(this, "scaleX", SACLE_START, mScaleEndX);
        ValueAnimator yDown = ObjectAnimator.ofFloat(this, "scaleY", SACLE_START, mScaleEndY);
        ValueAnimator alphaDown = ObjectAnimator.ofFloat(this, "alpha", ALPHA_START, mAlphaEnd);
        if ((mAnimType & ANIM_SCALE) != 0) {
            animatorSet.playTogether(xDown);
            animatorSet.playTogether(yDown);
        }
        if ((mAnimType & ANIM_ALPHA) != 0) {
            animatorSet.playTogether(alphaDown);
        }
        if ((mAnimType & ANIM_SHADOW) != 0) {
            animatorSet.playTogether(shadowAnimator);
        }
        if ((mAnimType & ANIM_STROKE) != 0 && mStrokeEnable && mStrokeAnimEnalbe) {
            animatorSet.playTogether(strokeAnimator);
        }

        animatorSet.setDuration(mDurationDown);
        animatorSet.setInterpolator(mInterpolatorDown);
        // The shadow animator has no target. Its listener applies each color as the background
        // tint and stores it for the release.
        shadowAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mShadowColor = (int) animation.getAnimatedValue();
                updateShadowTint(mShadowColor);
            }
        });
        strokeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mCurrentStrokeWidth = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        // ObjectAnimator applies scale and alpha to the view directly. These listeners only store
        // the values for createUpAnimator.
        xDown.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mSaleX = (float) animation.getAnimatedValue();
            }
        });
        yDown.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mSaleY = (float) animation.getAnimatedValue();
            }
        });
        alphaDown.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mCurrentAlpha = (float) animation.getAnimatedValue();
            }
        });

        return animatorSet;
    }


    protected AnimatorSet createUpAnimator() {
        AnimatorSet animatorSet = new AnimatorSet();
        // Every animator starts from the value the press left behind, so a release mid-press
        // reverses from the current state instead of jumping.
        ValueAnimator shadowAnimator = ValueAnimator.ofArgb(mShadowColor, SHADOW_START);
        ValueAnimator strokeAnimator = ValueAnimator.ofFloat(mCurrentStrokeWidth, mStrokeWidth);
        ObjectAnimator xUp = ObjectAnimator.ofFloat(this,"scaleX", mSaleX, SACLE_START);
        ObjectAnimator yUp = ObjectAnimator.ofFloat(this,"scaleY", mSaleY, SACLE_START);
        ObjectAnimator alphaUp = ObjectAnimator.ofFloat(this, "alpha", mCurrentAlpha, ALPHA_START);
        if ((mAnimType & ANIM_SCALE) != 0) {
            animatorSet.playTogether(xUp);
            animatorSet.playTogether(yUp);
        }
        if ((mAnimType & ANIM_ALPHA) != 0) {
            animatorSet.playTogether(alphaUp);
        }
        if ((mAnimType & ANIM_SHADOW) != 0) {
            animatorSet.playTogether(shadowAnimator);
        }
        if ((mAnimType & ANIM_STROKE) != 0 && mStrokeEnable && mStrokeAnimEnalbe) {
            animatorSet.playTogether(strokeAnimator);
        }

        // When mCurrentProcess is 0, as when no press was recorded, the duration falls back to
        // mDurationUp.
        if (mCurrentProcess > 0) {
            animatorSet.setDuration(mCurrentProcess);
        } else {
            animatorSet.setDuration(mDurationUp);
        }
        animatorSet.setInterpolator(mInterpolatorUp);

        // Only the tint and stroke need listeners here, because scale and alpha are written
        // straight to the view.
        shadowAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mShadowColor = (int) animation.getAnimatedValue();
                updateShadowTint(mShadowColor);
            }
        });
        strokeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mCurrentStrokeWidth = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        return animatorSet;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // onDraw runs after the background is drawn and before the children are dispatched.
        drawStroke(canvas);
    }

    private void drawStroke(Canvas canvas) {
        if (!mStrokeEnable) {
            return;
        }
        // The Paint is created once, then reconfigured on every draw because the color and width
        // can change between frames.
        if (mPaint == null) {
            mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        }
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(isEnabled() ? mStrokeColor : getDisableColor(mStrokeColor, 0.3f));
        mPaint.setStrokeWidth(mCurrentStrokeWidth);
        // The rectangle is inset by half the resting width, using integer division so that 9 gives
        // 4. The inset does not follow the animated width.
        canvas.drawRoundRect(mStrokeWidth / 2, mStrokeWidth / 2,
                getWidth() - mStrokeWidth / 2, getHeight() - mStrokeWidth / 2, mCornerRadius, mCornerRadius, mPaint);
    }

    private int getDisableColor(int color, float alpha) {
        // Keeps the RGB bits and scales the alpha. With alpha 0.3, an opaque color's alpha of 255
        // becomes (int) 76.5 = 76.
        return ((int) (alpha * Color.alpha(color))  << 24) | (0x00ffffff & color);
    }

    /**
     * These setters do not invalidate, so the stroke change appears at the next redraw.
     */
    public void setStrokeEnable(boolean strokeEnable) {
        this.mStrokeEnable = strokeEnable;
    }

    public void setStrokeAnimEnable(boolean enable) {
        this.mStrokeAnimEnalbe = enable;
    }

    public void setStrokeColor(int strokeColor) {
        this.mStrokeColor = strokeColor;
    }
}
