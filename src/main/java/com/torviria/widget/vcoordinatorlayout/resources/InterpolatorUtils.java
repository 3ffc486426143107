/*
 * Shared animation math: reusable interpolator instances and helpers that map a progress fraction
 * onto a value range. lerpWithInterpolator reshapes progress through an interpolator and then
 * calls lerp. mapRangeClamped turns an input value into a fraction and then calls lerp.
 */
package com.torviria.widget.vcoordinatorlayout.resources;

import android.animation.TimeInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.PathInterpolator;

import androidx.annotation.RestrictTo;
import androidx.interpolator.view.animation.FastOutLinearInInterpolator;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
public class InterpolatorUtils {

    public static final TimeInterpolator LINEAR_INTERPOLATOR = new LinearInterpolator();
    public static final TimeInterpolator LINEAR_INTERPOLATOR_ALT = new LinearInterpolator();
    public static final PathInterpolator EASE_IN_OUT_INTERPOLATOR = new PathInterpolator(0.33f, 0f, 0.67f, 1);
    public static final TimeInterpolator LINEAR_INTERPOLATOR_SECOND = new LinearInterpolator();
    public static final TimeInterpolator FAST_OUT_LINEAR_IN_INTERPOLATOR = new FastOutLinearInInterpolator();
    public static final TimeInterpolator LINEAR_OUT_SLOW_IN_INTERPOLATOR = new LinearOutSlowInInterpolator();

    public static float lerp(float startValue, float endValue, float progress) {
        // Progress is not clamped, so values outside 0..1 extrapolate; for example, lerp(10, 20,
        // 1.5) returns 25.
        return startValue + progress * (endValue - startValue);
    }

    /**
     * Maps value from [minValue, maxValue] onto [min, max], returning the bound when value is
     * outside the input range; for example, (0, 100, 2, 6, 3) gives fraction 0.25 and returns 25.
     */
    public static float mapRangeClamped(float min, float max, float minValue, float maxValue, float value) {
        if (value < minValue) {
            return min;
        }
        if (value > maxValue) {
            return max;
        }
        return lerp(min, max, (value - minValue) / (maxValue - minValue));
    }

    public static float lerpWithInterpolator(float startValue, float endValue, float progress, TimeInterpolator interpolator) {
        // A null interpolator leaves progress linear.
        float interpolatedProgress = interpolator != null ? interpolator.getInterpolation(progress) : progress;
        return lerp(startValue, endValue, interpolatedProgress);
    }

}
