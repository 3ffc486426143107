/*
 * Drives the indeterminate animation. An ObjectAnimator moves fraction from 0 to 1 every second
 * through ANIMATION_FRACTION, and each set writes fraction + 2 into both segment positions,
 * refreshes colors if needed and invalidates the drawable. Each repeat advances to the next spec
 * color. startAnimation must come before startEndAnimation, since it creates the animators. The
 * end animator plays the current pass out to 1, cancels the loop and reports the end to the
 * registered callback.
 */
package com.torviria.widget.components.progressindicator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Property;

import androidx.core.graphics.ColorUtils;
import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

import java.util.Arrays;

/**
 * 执行滚动动画的类
 */
final class LinearIndeterminateDelegate extends AnimatorDelegate {
    private final LinearIndicatorSpec spec;


    /**
     * Lets the ObjectAnimators read and write fraction through getFraction and setFraction.
     */
    private static final Property<LinearIndeterminateDelegate, Float> ANIMATION_FRACTION =
            new Property<LinearIndeterminateDelegate, Float>(Float.class, "animationFraction") {
                @Override
                public Float get(LinearIndeterminateDelegate object) {
                    return object.getFraction();
                }

                @Override
                public void set(LinearIndeterminateDelegate object, Float value) {
                    object.setFraction(value);
                }
            };

    private ObjectAnimator repeatAnimator;
    private ObjectAnimator endAnimator;

    private int colorIndex = 0;

    private float fraction;
    private boolean colorsDirty;

    // 动画回调响应
    Animatable2Compat.AnimationCallback animationCallback = null;

    @SuppressLint("RestrictedApi")
    public LinearIndeterminateDelegate(Context context, LinearIndicatorSpec spec) {
        super(1);
        this.spec = spec;
    }

    private float getFraction() {
        return fraction;
    }

    private void initAnimators() {
        //动画1执行中
        if (repeatAnimator == null) {
            repeatAnimator = ObjectAnimator.ofFloat(this, ANIMATION_FRACTION, 0f, 1f);
            repeatAnimator.setDuration(1000);
            // 设置插值器为null，该线性动画的时间贯通所有
            repeatAnimator.setInterpolator(null);
            // -1 is ValueAnimator.INFINITE, so the loop runs until cancelAnimator stops it.
            repeatAnimator.setRepeatCount(-1);
            repeatAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationRepeat(Animator animation) {
                    super.onAnimationRepeat(animation);
                    // 在动画重复中对颜色依次进行更新
                    colorIndex = (colorIndex + 1) % spec.indicatorColors.length;
                    colorsDirty = true;
                }
            });
        }
        //动画1退出
        if (endAnimator == null) {
            // Its start value is replaced in startEndAnimation by the current fraction.
            endAnimator = ObjectAnimator.ofFloat(this, ANIMATION_FRACTION, 1f);
            endAnimator.setDuration(1000);
            endAnimator.setInterpolator(null);
            endAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // 执行结束的时候，停止重复动画
                    cancelAnimator();
                    // 回调动画结束状态
                    if (animationCallback != null) {
                        animationCallback.onAnimationEnd(drawable);
                    }
                }
            });
        }
    }


    private void refreshColors() {
        if (colorsDirty) {
            // Every slot gets the same color, carrying the drawable's current alpha.
            Arrays.fill(indicatorColors, ColorUtils.setAlphaComponent(
                    spec.indicatorColors[colorIndex], drawable.getAlpha()));
            colorsDirty = false;
        }
    }

    // 控制两个分段位置变换点，根据fraction的值动态更新头和尾分段位置
    private void updateSegmentPositions(float fraction) {
        for (int index = 0; index < 2; index++) {
            // Adding 2 keeps both positions in 2..3, the range that
            // LinearDeterminateDelegate.fillSegment draws as one sliding segment.
            segmentPositions[index] = fraction + 2;
        }
    }

    @Override
    public void cancelAnimator() {
        if (repeatAnimator != null) {
            repeatAnimator.cancel();
        }
    }

    @Override
    public void resetState() {
        resetColors();
    }

    @Override
    public void registerAnimationCallback(Animatable2Compat.AnimationCallback callback) {
        animationCallback = callback;
    }

    @Override
    public void startEndAnimation() {
        // Does nothing before startAnimation has created the animators, or while an exit is
        // already running.
        if (endAnimator == null || endAnimator.isRunning()) {
            return;
        }
        //退出播放前停止执行的动画
        cancelAnimator();
        // When the drawable is hidden, the loop is still cancelled, but no exit runs and the
        // callback is not called.
        if (drawable.isVisible()) {
            endAnimator.setFloatValues(this.fraction, 1f);
            // The duration keeps the loop's speed: from fraction 0.25, the remaining 0.75 takes
            // 750 ms.
            endAnimator.setDuration((long) (1000 * (1f - this.fraction)));
            endAnimator.start();
        }
    }

    @Override
    public void startAnimation() {
        initAnimators();
        // Each run starts on the first spec color.
        resetColors();
        repeatAnimator.start();
    }

    @Override
    public void unregisterAnimationCallback() {
        animationCallback = null;
    }

    void resetColors() {
        colorIndex = 0;
        // Only slot 0 is reset here; the other slots keep their colors until the next repeat fills
        // them all.
        indicatorColors[0] = ColorUtils.setAlphaComponent(spec.indicatorColors[0], drawable.getAlpha());
    }

    void setFraction(float fraction) {
        this.fraction = fraction;
        updateSegmentPositions(fraction);
        refreshColors();
        // 刷新界面，会触发onDraw流程
        drawable.invalidateSelf();
    }
}
