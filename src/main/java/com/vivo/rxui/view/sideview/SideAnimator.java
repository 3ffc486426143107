/*
 * Animates a side panel from a start value to an end value, forwarding start, per-frame values and
 * end to an AnimationListener. It runs either a spring animation or a 450 ms curve-eased value
 * animation. Starting again cancels the earlier animator of the same kind. The spring path reads
 * the stiffness, damping ratio and mass from setSpringParams, and these are zero until it is
 * called. The value path goes through AnimationCallbackState, so start and end reach the listener
 * once, and end still arrives by timer if the animator stalls. release stops both animators and
 * the pending timed end.
 */
package com.vivo.rxui.view.sideview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.animation.PathInterpolator;

import springcore.SpringConfig;
import springcore.SpringState;
import app.listener.EmptyListener;
import app.util2.VLogUtils2;
import springvalue.SpringValue;
import sybenix.util.SpringMath;
import springanim.SpringAnimator;

/**
 * 类简介：侧边栏动画,负责处理侧边栏的动画
 * 功能介绍：负责弹簧动画和值动画
 */
class SideAnimator {
    private final String TAG = "AnimateAdapter";
    private SpringAnimator springAnimator;
    private ValueAnimator valueAnimator;
    private int springStiffness;
    private float springDampingRatio;
    private float springMass;
    private AnimationCallbackState callbackState;

    // 释放动画
    public void release() {
        if (springAnimator != null) {
            springAnimator.cancel();
            springAnimator = null;
        }
        if (valueAnimator != null) {
            valueAnimator.cancel();
            valueAnimator = null;
        }
        if (callbackState != null) {
            callbackState.cancelDelayedEnd();
        }
    }

    public void setSpringParams(int stiffness, float dampingRatio, float mass) {
        this.springStiffness = stiffness;
        this.springDampingRatio = dampingRatio;
        this.springMass = mass;
    }

    /**
     * 动画入口，根据useSpring选择动画
     *
     * @param useSpring 是否使用弹簧
     * @param start     开始位置
     * @param end       结束位置
     * @param listener       动画回调事件
     */
    public void startAnimation(boolean useSpring, float start, float end,
                               AnimationListener listener) {
        if (useSpring) {
            final SpringValue spring = new SpringValue();
            //不要超过400
            int value = springStiffness > 400 ? 400 : springStiffness;
            if (springAnimator != null) {
                springAnimator.cancel();
                springAnimator = null;
            }
            springAnimator = new SpringAnimator(spring, start, end,
                    value);
            springAnimator.setSpringConfig(
                    SpringConfig.create(springMass, springDampingRatio));
            springAnimator.setListener(new EmptyListener() {
                @Override
                public void onStart() {
                    super.onStart();
                    VLogUtils2.debugIfEnabled(TAG, "onSpringStart");
                    if (listener != null) {
                        listener.onAnimationStart();
                    }
                }

                // A pause is treated as the end of the spring run: the animator is destroyed and
                // its field cleared before the listener hears about the end.
                @Override
                public void onPause() {
                    super.onPause();
                    VLogUtils2.debugIfEnabled(TAG, "onSpringEnd");
                    if (springAnimator != null) {
                        springAnimator.destroy();
                        springAnimator = null;
                    }
                    if (listener != null) {
                        listener.onAnimationEnd();
                    }
                }

                @Override
                public void onFrame(SpringState springState, double value) {
                    super.onFrame(springState, value);
                    if (listener != null) {
                        // The value sent out is read from the SpringValue, not taken from the
                        // frame's value argument.
                        listener.onProgress(spring.getValue());
                    }
                }
            });
            VLogUtils2.debugIfEnabled(TAG,
                    "doSybeNixAnimator" + " start : " + start + " end : " + end);
            springAnimator.start();
        } else {
            // Cubic bezier easing with control points (0.36, 0.3) and (0.1, 1.0).
            PathInterpolator interpolator = new PathInterpolator(0.36f, 0.3f, 0.1f, 1.0f);
            if (valueAnimator != null) {
                valueAnimator.cancel();
            }
            valueAnimator = ValueAnimator.ofFloat(0.0F, 1.0F);
            int duration = 450;
            valueAnimator.setDuration(duration);
            valueAnimator.setInterpolator(interpolator);
            // Stops the replaced state's timed end, so it cannot fire after this new run has
            // begun.
            if (callbackState != null) {
                callbackState.cancelDelayedEnd();
            }
            callbackState = new AnimationCallbackState(listener, duration);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float progress;
                    // When start equals end, mapping would give a constant value, so the raw
                    // fraction is sent instead; with start = end = 100 the listener sees 0 rising
                    // to 1.
                    if (start - end == 0) {
                        progress = animation.getAnimatedFraction();
                    } else {
                        progress = (float) SpringMath.mapRange(animation.getAnimatedFraction(),
                                0.0, 1.0, start, end);
                    }
                    // The first update also starts the state if onAnimationStart has not yet done
                    // so.
                    callbackState.updateProgress(progress);
                }
            });
            valueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation, boolean isReverse) {
                    VLogUtils2.debugIfEnabled(TAG, "onAnimationEnd");
                    // Clearing the field means a later release or start does not cancel an
                    // animator that has already finished.
                    if (valueAnimator != null) {
                        valueAnimator.cancel();
                        valueAnimator = null;
                    }
                    callbackState.endAnimation();
                }

                @Override
                public void onAnimationStart(Animator animation, boolean isReverse) {
                    VLogUtils2.debugIfEnabled(TAG, "onAnimationStart");
                    callbackState.startAnimation();
                }
            });
            VLogUtils2.debugIfEnabled(TAG,
                    "doValueAnimator start : " + start + " end : " + end);
            valueAnimator.start();
            // Called a second time on purpose: if the start callback has already run, the started
            // flag makes this a no-op, and otherwise it makes sure the timed end is scheduled.
            callbackState.startAnimation();
        }

    }
}
