/*
 * Turns animation progress t into the position of a damped spring by stepping an androidx
 * SpringAnimation by hand instead of on frames. The constructor derives damping ratio and
 * stiffness from duration and bounce, then reflectively grabs the private step method and value
 * field. Each getInterpolation call advances the spring by the change in t and reads its value
 * back. A smaller t restarts the spring, and once it settles the result is 1.
 */
package com.vivo.fastrenderengine.animation;

import android.view.animation.Interpolator;

import androidx.annotation.Keep;
import androidx.dynamicanimation.animation.FloatValueHolder;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.dynamicanimation.animation.SpringForce;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import util.Logger;

@Keep
public class SpringInterpolator implements Interpolator {
    private static final String TAG = "SpringInterpolator";
    private SpringAnimation mSpringAnimation = null;
    private Method mUpdateValueAndVelocityMethod = null;
    private Field mValueField = null;
    private float mDampingRatio = 0.0f;
    private float mEndValue;
    private float mStartValue;
    private float mStiffness = 0.0f;
    private float mStartVelocity = 0.0f;
    private float mDuration;
    private boolean mIsFinished = false;
    private SpringForce mSpringForce = null;
    /**
     * Progress seen on the previous call; each step covers only the difference from it.
     */
    private float mLastT = 0.0f;

    public SpringInterpolator(float startValue, float endValue, float duration, float bounce) {
        mStartValue = startValue;
        mEndValue = endValue;
        mDuration = duration;
        // Bounce 0 gives a damping ratio of 1 and bounce 1 gives 0.5. A negative bounce pushes the
        // ratio above 1, so convertDurationToNaturalFreq throws IllegalArgumentException out of
        // this constructor.
        mDampingRatio = convertBounceToDampingRatio(bounce);
        mStiffness = convertNaturalFreqToStiffness(convertDurationToNaturalFreq(duration, mDampingRatio));
        mStartVelocity = 0;
        Logger.log(TAG, "mDuration:" + mDuration + " mDampingRatio:" + mDampingRatio + " mStiffness:" + mStiffness);

        mSpringForce = new SpringForce();
        mSpringForce.setDampingRatio(mDampingRatio);
        mSpringForce.setStiffness(mStiffness);
        mSpringForce.setFinalPosition(mEndValue);
        int minVisibleChange = 500;
        float valueThreshold = 1.0F / minVisibleChange;

        mSpringAnimation = new SpringAnimation(new FloatValueHolder());
        mSpringAnimation.setSpring(mSpringForce);
        mSpringAnimation.setMinimumVisibleChange(valueThreshold);
        mSpringAnimation.setStartValue(mStartValue);
        mSpringAnimation.setStartVelocity(mStartVelocity);

        getMethodAndField();
    }

    private float convertBounceToDampingRatio(float bounce) {
        return 1.0f / (bounce + 1.0f);
    }

    private float convertDurationToNaturalFreq(float duration, float dampingRatio) {
        float naturalFreq;
        if (dampingRatio > 1) {
            throw new IllegalArgumentException("duration convert to spring, param dampingRatio must not be greater than 1!");
        } else if (dampingRatio == 1) {
            // Critical damping: with duration 0.5 this is 2π / (0.5 · ln 2) ≈ 18.13, giving
            // stiffness ≈ 329.
            naturalFreq = (float) (2 * Math.PI / (duration * Math.log(2)));
        } else {
            double TOLERANCE = 0.001;
            // With ratio 0.5 and duration 0.5, √0.75 ≈ 0.866 and ln(0.5 / 0.000866) ≈ 6.36;
            // dividing by 0.25 gives ≈ 25.4, so stiffness ≈ 647.
            naturalFreq = (float) (Math.log(dampingRatio / (TOLERANCE * (float) Math.sqrt(1 - dampingRatio * dampingRatio))) / (dampingRatio * duration));
        }
        return naturalFreq;
    }

    private float convertNaturalFreqToStiffness(float naturalFreq) {
       // Mass is fixed at 1, so stiffness is the natural frequency squared.
       float m = 1;
       return  m * naturalFreq * naturalFreq;
    }

    private float getCurrentVelocity() {
        return 0;
    }

    private void getMethodAndField() {
        try {
            Class clazz = mSpringAnimation.getClass();
            Method method = null;
            Field field = clazz.getDeclaredField("mPendingPosition");
            field.setAccessible(true);
            field.setFloat(mSpringAnimation, 1);

            method = clazz.getDeclaredMethod("updateValueAndVelocity", long.class);
            method.setAccessible(true);
            mUpdateValueAndVelocityMethod = method;

            field = clazz.getSuperclass().getDeclaredField("mValue");
            field.setAccessible(true);
            mValueField = field;

            float valueThreshold = 1.0F / 2000.0F * 3.0F;

            method = mSpringForce.getClass().getDeclaredMethod("setValueThreshold", double.class);
            method.setAccessible(true);
            method.invoke(mSpringForce, valueThreshold);

        } catch (Exception e) {
            Logger.error(TAG, "error:", e);
        }
    }

    private void reset() {
        mIsFinished = false;
        mLastT = 0.0f;
        mSpringAnimation.setStartValue(mStartValue);
        mSpringAnimation.setStartVelocity(mStartVelocity);
    }

    private void setStartVelocity(float velocity) {
        // Only the animation receives the given velocity; mStartVelocity becomes 0, so a later
        // reset restarts at zero velocity.
        mStartVelocity = 0;
        mSpringAnimation.setStartVelocity(velocity);
    }

    @Override
    public float getInterpolation(float t) {
        try {
            if (t < mLastT) {
                reset();
            }

            if (!mIsFinished) {
                // elapsed time since the last frame, in milliseconds
                float f = (t - mLastT) * mDuration * 1000;
                mLastT = t;
                // The step's boolean result becomes the finished flag. Once it is true, later
                // calls skip stepping and return 1 until t drops below mLastT.
                mIsFinished = (boolean) mUpdateValueAndVelocityMethod.invoke(mSpringAnimation, (long) f);
                // The raw spring position is returned, not normalized. It is a 0..1 fraction only
                // when the start and end values are 0 and 1, and an underdamped spring can
                // overshoot the end value.
                return (float) mValueField.get(mSpringAnimation);
            }
        } catch (Exception e) {
            Logger.error(TAG, "error:", e);
        }
        return 1.0f;
    }
}
