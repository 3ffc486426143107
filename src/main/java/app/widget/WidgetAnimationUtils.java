/*
 * Builds ValueAnimators that drive blur, alpha, translation and scale on a single view, each
 * update listener writing the current animated value straight to that view. Every builder
 * multiplies the given duration by durationScale and returns a shared zero-length animator when
 * the target is null. The visibility helpers pair a blur and a fade of 350 ms each in a set for
 * the caller to start together.
 */
package app.widget;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.graphics.RenderEffect;
import android.graphics.Shader;
import android.view.View;
import android.view.ViewGroup;

import com.vivo.recordbase.core.utils.FeatureUtils;
import com.vivo.recordbase.core.utils.RecorderLog;

import app.animation.SpringInterpolator2;

import java.util.HashSet;
import java.util.Set;

public final class WidgetAnimationUtils {
    /**
     * Multiplier on every duration; at 1.0 a 350 ms request stays 350 ms.
     */
    private static float durationScale = 1.0F;
    /**
     * Lazily created and returned by every builder call with a null target, so all such callers
     * get the same object.
     */
    private static ValueAnimator emptyAnimator;

    /**
     * RenderEffect, which applyBlur sets on the view, exists only from API 31.
     */
    @TargetApi(31)
    public static ValueAnimator createBlurAnimation(View target, int radiusFrom, int radisuTo, int duration) {
        RecorderLog.debugTagged("WidgetAnimationUtils", "createBlurAnimation: target = " + target + ", radiusFrom = " + radiusFrom + ", radisuTo = " + radisuTo + ", duration = " + duration);
        if (target == null) {
            return getEmptyAnimator();
        } else {
            // Both ends are clamped to half the view's shorter side, so on a 120 by 80 view a
            // request of 100 to 0 becomes 40 to 0.
            ValueAnimator animator = ValueAnimator.ofFloat((float) clampBlurRadius(target, radiusFrom), (float) clampBlurRadius(target, radisuTo));
            animator.setDuration((long) ((float) duration * durationScale));
            animator.addUpdateListener((it) -> {
                applyBlur(target, it);
            });
            return animator;
        }
    }

    public static ValueAnimator createFadeAnimation(View target, float alphaFrom, float alphaTo, int duration) {
        RecorderLog.debugTagged("WidgetAnimationUtils", "createFadeAnimation: target = " + target + ", alphaFrom = " + alphaFrom + ", alphaTo = " + alphaTo + ", duration = " + duration);
        if (target == null) {
            return getEmptyAnimator();
        } else {
            ValueAnimator animator = ValueAnimator.ofFloat(alphaFrom, alphaTo);
            animator.setDuration((long) ((float) duration * durationScale));
            animator.addUpdateListener((it) -> {
                applyAlpha(target, it);
            });
            return animator;
        }
    }

    public static Set<ValueAnimator> createVisibilityAnimations(View target, boolean isOpen) {
        return createVisibilityAnimationsWithRadius(target, isOpen, 100);
    }

    public static Set<ValueAnimator> createVisibilityAnimationsWithRadius(View target, boolean isOpen, int radius) {
        // Opening fades in from 0 to 1 while the blur sharpens from radius to 0; closing runs both
        // in reverse.
        float transparencyFrom = isOpen ? 0.0F : 1.0F;
        float transparencyTo = isOpen ? 1.0F : 0.0F;
        int blurFrom = isOpen ? radius : 0;
        int blurTo = isOpen ? 0 : radius;
        ValueAnimator trans = createBlurAnimation(target, blurFrom, blurTo, 350);
        ValueAnimator fade = createFadeAnimation(target, transparencyFrom, transparencyTo, 350);
        // With a null target both builders return the same empty animator, so the set then holds
        // one element instead of two.
        HashSet<ValueAnimator> anims = new HashSet();
        anims.add(trans);
        anims.add(fade);
        return anims;
    }

    public static ValueAnimator createTranslationXAnimation(View target, float translationXFrom, float translationXTo, int duration) {
        RecorderLog.debugTagged("WidgetAnimationUtils", "createTranslationXAnimation: target = " + target + ", translationXFrom = " + translationXFrom + ", translationXTo = " + translationXTo + ", duration = " + duration);
        if (target == null) {
            return getEmptyAnimator();
        } else {
            ValueAnimator animator = ValueAnimator.ofFloat(translationXFrom, translationXTo);
            animator.setDuration((long) ((float) duration * durationScale));
            animator.addUpdateListener((it) -> {
                applyTranslationX(target, it);
            });
            return animator;
        }
    }

    public static ValueAnimator createTranslationYAnimation(View target, float translationYFrom, float translationYTo, int duration) {
        RecorderLog.debugTagged("WidgetAnimationUtils", "createTranslationYAnimation: target = " + target + ", translationYFrom = " + translationYFrom + ", translationYTo = " + translationYTo + ", duration = " + duration);
        if (target == null) {
            return getEmptyAnimator();
        } else {
            ValueAnimator animator = ValueAnimator.ofFloat(translationYFrom, translationYTo);
            animator.setDuration((long) ((float) duration * durationScale));
            animator.addUpdateListener((it) -> {
                applyTranslationY(target, it);
            });
            return animator;
        }
    }

    public static ValueAnimator createZoomAnimation(View target, float fromScale, float toScale, float bounceRatio, int duration) {
        RecorderLog.debugTagged("WidgetAnimationUtils", "createZoomAnimation: target = " + target + ", fromScale = " + fromScale + ", toScale = " + toScale + ", bounce = " + bounceRatio + ", duration = " + duration);
        if (target == null) {
            return getEmptyAnimator();
        } else {
            ValueAnimator animator = ValueAnimator.ofFloat(fromScale, toScale);
            animator.setDuration((long) ((float) duration * durationScale));
            // The scaled duration reaches the interpolator in seconds, so 350 ms becomes 0.35.
            animator.setInterpolator(new SpringInterpolator2(fromScale, toScale, (float) duration * durationScale / 1000.0F, bounceRatio, 1));
            animator.addUpdateListener((it) -> {
                applyScale(target, it);
            });
            return animator;
        }
    }

    private static int clampBlurRadius(View target, int radius) {
        int shortestRadius = radius;
        int width;
        int height;
        if (target != null) {
            width = target.getMeasuredWidth();
            height = target.getMeasuredHeight();
            // A view not yet measured reports 0 by 0; it is measured here with its layout width
            // and height as exact sizes so the clamp has real dimensions.
            if (width == 0 && height == 0) {
                ViewGroup.LayoutParams lp = target.getLayoutParams();
                target.measure(View.MeasureSpec.makeMeasureSpec(lp.width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY));
                width = target.getMeasuredWidth();
                height = target.getMeasuredHeight();
            }

            // Integer halves: a 101 pixel side gives 50.
            shortestRadius = Math.min(width / 2, height / 2);
        }

        int result = Math.min(shortestRadius, radius);
        // A negative request therefore ends up as a radius of 0.
        if (result < 0) {
            result = 0;
        }

        RecorderLog.debugTagged("WidgetAnimationUtils", "radius = " + radius + ", result = " + result);
        return result;
    }

    public static ValueAnimator getEmptyAnimator() {
        if (emptyAnimator == null) {
            // Runs from 0 to 0 over 0 ms, so starting it changes nothing.
            emptyAnimator = ValueAnimator.ofFloat(new float[]{0.0F, 0.0F});
            emptyAnimator.setDuration(0L);
        }

        return emptyAnimator;
    }

    public static boolean isEffectSupported() {
        // True when either FeatureUtils check passes.
        return FeatureUtils.isAtLeast16() || FeatureUtils.isSpecialAtLeast7();
    }

    private static void applyBlur(View target, ValueAnimator it) {
        // The cast holds because every animator here is built with ofFloat.
        float value = (Float) it.getAnimatedValue();
        // DECAL treats pixels outside the view's bounds as transparent, so edges blur into
        // transparency rather than repeating edge pixels.
        RenderEffect effect = RenderEffect.createBlurEffect(value, value, Shader.TileMode.DECAL);
        if (target != null) {
            target.setRenderEffect(effect);
        }

    }

    private static void applyAlpha(View target, ValueAnimator it) {
        float value = (Float) it.getAnimatedValue();
        if (target != null) {
            target.setAlpha(value);
        }

    }

    private static void applyTranslationX(View target, ValueAnimator it) {
        float value = (Float) it.getAnimatedValue();
        if (target != null) {
            target.setTranslationX(value);
        }

    }

    private static void applyTranslationY(View target, ValueAnimator it) {
        float value = (Float) it.getAnimatedValue();
        if (target != null) {
            target.setTranslationY(value);
        }

    }

    private static void applyScale(View target, ValueAnimator it) {
        float value = (Float) it.getAnimatedValue();
        if (target != null) {
            // Both axes get the same value, so the view scales uniformly.
            target.setScaleX(value);
            target.setScaleY(value);
        }

    }
}
