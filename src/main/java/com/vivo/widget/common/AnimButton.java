/*
 * Shrinks and tints a button while it is pressed, then animates it back on release. Construction
 * reads scale, interpolator, duration and tint settings from styled attributes, and uses
 * FtBuild.getRomVersion to decide whether the effect runs by default. Each layout rebuilds the
 * press animator set, using a smaller target scale when the button is narrower than 67% of the
 * screen. ACTION_DOWN plays that set. ACTION_UP or ACTION_CANCEL cancels it and builds a release
 * set that starts from the last recorded color and scale.
 */
package com.vivo.widget.common;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.Button;

import java.lang.reflect.Method;

@Deprecated
public class AnimButton extends Button {
    /**
     * The static fields are shared by every AnimButton. Each construction overwrites the
     * durations, interpolators and end tint with its own attributes, so the values of the most
     * recently built button apply to all.
     */
    private static float BEGIN_SCALE = 1.0f;
    private float end_x_scale;
    private float end_y_scale;
    private static int begin_tint_color = 0xFFFFFFFF;
    private static int end_tint_color;
    private static int up_duration;
    private static int down_duration;
    private static Interpolator upPathInterpolator;
    private static Interpolator downPathInterpolator;

    private AnimatorSet upAnimatorSet;
    private AnimatorSet downAnimatorSet;

    /**
     * These hold the last values written by the tint and scale update listeners. do_up_anim starts
     * its release from them, so an interrupted press reverses from where it stopped.
     */
    private int color;
    private float x_scale;
    private float y_scale;

    private int displayWidth;
    private int displayHeigth;
    private float ratio = 0.67f;
    private boolean isOS11style;
    private boolean allowAnim = false;

    private AnimStateListener listener;

    public interface AnimStateListener {
    };

    public AnimButton (Context context) {
        super(context);
        initAnimStyle(context, null);
    }

    public AnimButton (Context context, AttributeSet attrs) {
        super(context, attrs);
        initAnimStyle(context, attrs);
    }

    public AnimButton (Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAnimStyle(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AnimButton (Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAnimStyle(context, attrs);
    }

    private void initAnimStyle(Context context, AttributeSet attrs) {
        // Each value comes from the view's attributes, then from the R.style.AnimButton default
        // style, then from the literal passed to the getter.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AnimButton, 0, R.style.AnimButton);
        end_x_scale = ta.getFloat(R.styleable.AnimButton_X_SCALE,0.95f);
        end_y_scale = ta.getFloat(R.styleable.AnimButton_Y_SCALE, 0.95f);
        isOS11style = false;
        int upInterpolatorId = ta.getResourceId(R.styleable.AnimButton_UP_INTERPOLATOR, R.anim.vigour_anim_layout_touch_up_interpolator);
        int downInterpolatorId = ta.getResourceId(R.styleable.AnimButton_DOWN_INTERPOLATOR, R.anim.vigour_anim_layout_touch_down_interpolator);
        upPathInterpolator = AnimationUtils.loadInterpolator(context, upInterpolatorId);
        downPathInterpolator = AnimationUtils.loadInterpolator(context, downInterpolatorId);
        up_duration = ta.getInteger(R.styleable.AnimButton_UP_DURATION, 250);
        down_duration = ta.getInteger(R.styleable.AnimButton_DOWN_DURATION, 300);
        end_tint_color = ta.getColor(R.styleable.AnimButton_END_TINT_COLOR, 0xFFCACACA);
        ta.recycle();

        // rom starts at 12. If the FtBuild class or its method is missing, or the call throws,
        // isOS11style still ends up true and the effect runs without setAllowAnim.
        float rom = 12f;
        try {
            Class clz = Class.forName("android.os.FtBuild");
            Method method = clz.getMethod("getRomVersion");
            rom = (float) method.invoke(null);
        } catch (Exception e) {
        }
        if (rom >= 12.0f) {
            isOS11style = true;
        }

        // The display width feeds the narrow-button test in onLayout.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        displayWidth = dm.widthPixels;
        displayHeigth = dm.heightPixels;
    }

    public void setListener(AnimStateListener listener) {

    }

    /**
     * Plays tint, scaleX and scaleY together over down_duration. The listeners record each frame's
     * values so that a release can start from them.
     */
    private void initDownAnimatorSet() {
        ValueAnimator tintDown = ObjectAnimator.ofArgb(this, "color", begin_tint_color, end_tint_color);
        ValueAnimator xDown = ObjectAnimator.ofFloat(this, "scaleX", BEGIN_SCALE, end_x_scale);
        ValueAnimator yDown = ObjectAnimator.ofFloat(this ,"scaleY", BEGIN_SCALE, end_y_scale);
        downAnimatorSet = new AnimatorSet();
        downAnimatorSet.setDuration(down_duration);
        downAnimatorSet.setInterpolator(downPathInterpolator);
        downAnimatorSet.playTogether(tintDown, xDown, yDown);

        tintDown.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                color = (int) animation.getAnimatedValue();
                updateBackgroundTint(color);
            }
        });

        xDown.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                x_scale = (float) animation.getAnimatedValue();
            }
        });

        yDown.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                y_scale = (float) animation.getAnimatedValue();
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void updateBackgroundTint(int tint) {
        Drawable background = getBackground();
        if (background != null) {
            background.setTint(tint);
            background.setTintMode(PorterDuff.Mode.MULTIPLY);
            setBackground(background);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void do_down_anim() {
        // Cancelling before starting restarts the press from scale 1 and the white tint, even if a
        // press was already running.
        if (downAnimatorSet != null) {
            downAnimatorSet.cancel();
            downAnimatorSet.start();
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void do_up_anim() {
        // Stopping the press first keeps its listeners from overwriting color and scale while the
        // release runs.
        if (downAnimatorSet != null) {
            downAnimatorSet.cancel();
        }

        ObjectAnimator tintUp = ObjectAnimator.ofArgb(this, "color", color, begin_tint_color);
        ObjectAnimator xUp = ObjectAnimator.ofFloat(this, "scaleX", x_scale, BEGIN_SCALE);
        ObjectAnimator yUp = ObjectAnimator.ofFloat(this, "scaleY", y_scale, BEGIN_SCALE);
        upAnimatorSet = new AnimatorSet();
        // The duration follows how far the press got. With up_duration 250 and end_x_scale 0.95,
        // x_scale 0.95 gives 250 ms and x_scale 0.97 gives (int)(250 * 0.97 / 0.95) = 255 ms.
        upAnimatorSet.setDuration((int)(up_duration * x_scale / end_x_scale));
        upAnimatorSet.setInterpolator(upPathInterpolator);
        upAnimatorSet.playTogether(tintUp, xUp, yUp);

        tintUp.addUpdateListener(new ValueAnimator.AnimatorUpdateListener(){
            @Override
            public void onAnimationUpdate(ValueAnimator animation){
                color = (int) animation.getAnimatedValue();
                updateBackgroundTint(color);
            }
        });

        tintUp.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator arg0){
            }

            @Override
            public void onAnimationRepeat(Animator arg0){
            }

            @Override
            public void onAnimationEnd(Animator arg0){
            }

            @Override
            public void onAnimationCancel(Animator arg0){
            }
        });

        upAnimatorSet.start();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // On a 1080 px wide display the threshold is 723.6. A 600 px button therefore gets 0.85
        // instead of its attribute value, and keeps 0.85 for later layouts.
        if (getWidth() < displayWidth * ratio) {
            end_y_scale = 0.85f;
            end_x_scale = 0.85f;
        }
        // The set is rebuilt on every layout so it uses the current end scales. Until the first
        // layout, downAnimatorSet is null and do_down_anim does nothing.
        initDownAnimatorSet();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The button must be enabled, and either the rom check from initAnimStyle must
                // have passed or setAllowAnim(true) must have been called.
                if (this.isEnabled() && (isOS11style || allowAnim)) {
                    do_down_anim();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (this.isEnabled() && (isOS11style || allowAnim)) {
                    do_up_anim();
                }
                break;
        }
        // The event always reaches Button's own handling, so click handling runs whether or not an
        // animation played.
        return super.onTouchEvent(event);
    }

    public void setAllowAnim(boolean allowAnim) {
        this.allowAnim = allowAnim;
    }
}
