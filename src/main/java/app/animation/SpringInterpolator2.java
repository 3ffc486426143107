package app.animation;

import android.os.SystemClock;
import android.view.animation.Interpolator;

import androidx.annotation.FloatRange;

import physics.DynamicAnimation;
import physics.SpringForce;
import logging.Logger;

/**
 * Steps a SpringForce model incrementally from the previous fraction; this makes results depend on
 * call order, with reverse playback detected from a decreasing input.
 */
public class SpringInterpolator2 implements Interpolator {
    float maxValue = Float.MAX_VALUE;
    float minValue = -Float.MAX_VALUE;
    private SpringForce springModel;
    private DynamicAnimation.MassState state = new DynamicAnimation.MassState();
    private boolean needsInit = false;
    private float startValue = 0;
    private float endValue = 1;
    /**
     * MAX_VALUE means no target; pendingTarget uses the same marker for no pending retarget.
     */
    private float targetValue = Float.MAX_VALUE;
    private float startVelocity = 0;
    private boolean usePercent = false;
    /**
     * After initialisation this holds 1/(end - start), so percent output is (position - start) *
     * valueRange.
     */
    private float valueRange = -1;
    private float velocityScale = 0;
    private boolean useRealtime = false;
    private boolean snapToFrame = false;
    private float minVisibleChange = 0.001f;
    private boolean minVisibleSet = false;
    private boolean clampOvershoot = true;
    private float lastFraction = 0;
    private long lastTimeMillis = 0;
    private float estimatedDuration = 0;
    private float pendingTarget = Float.MAX_VALUE;
    private boolean directionChanged = false;
    private boolean lastReverse = false;
    /**
     * Added to the estimate in getDuration; both are in milliseconds here.
     */
    private float durationOffset = 0;
    private float durationConstant = 9.232803f;

    public SpringInterpolator2() {
        springModel = new SpringForce();
        springModel.setDampingRatio(0.5f);
        springModel.setStiffness(1500.0f);
        needsInit = false;
        estimatedDuration = 0;
    }

    public SpringInterpolator2(float startValue, float endValue, float firstParam, float secondParam, int springType) {
        switch (springType) {
            case 0: // spring
                springModel = new SpringForce();
                springModel.setStiffnessAndDamping(firstParam, secondParam);
                break;
            case 1: // duration
                springModel = new SpringForce();
                springModel.setDurationAndBounce(firstParam, secondParam);
                break;
            case 2: // rebound
                springModel = new SpringForce();
                springModel.setTensionAndFriction(firstParam, secondParam);
                break;
            default:
                throw new IllegalArgumentException("springType must be one of the TYPE_SPRING, "
                        + "TYPE_DURATION, TYPE_REBOUND constants!");
        }
        setStartValue(startValue);
        setEndValue(endValue);
        needsInit = false;
        estimatedDuration = 0;
    }

    public void setSpringParams(@FloatRange(from = 0.0, fromInclusive = false) float duration, @FloatRange(from = 0.0) float bounce) {
        if (springModel == null) {
            springModel = new SpringForce();
        }
        springModel.setDurationAndBounce(duration, bounce);
        needsInit = false;
        estimatedDuration = 0;
    }

    /**
     * Sets the start value of the interpolation
     */
    public SpringInterpolator2 setStartValue(float startValue) {
        // Only marks for re-initialisation; the spring picks this up on the next getInterpolation
        // call.
        this.startValue = startValue;
        needsInit = false;
        return this;
    }

    /**
     * Sets the end value of the interpolation.
     */
    public SpringInterpolator2 setEndValue(float endValue) {
        this.endValue = endValue;
        needsInit = false;
        return this;
    }

    private float snapToFrameDuration(float mElapsedMillis) {
        // Rounds a step up to the nearest common frame length (144, 120, 90, 60 or 30 Hz); longer
        // steps are kept as they are.
        if (mElapsedMillis <= 7.2869997f) {
            return 6.94f;
        }
        if (mElapsedMillis <= 8.746499f) {
            return 8.33f;
        }
        if (mElapsedMillis <= 11.665499f) {
            return 11.11f;
        }
        if (mElapsedMillis <= 17.5035f) {
            return 16.67f;
        }
        if (mElapsedMillis <= 34.996502f) {
            return 33.33f;
        }
        return mElapsedMillis;
    }

    @Override
    public float getInterpolation(float input) {
        long timeElapsed;
        // Reverse only for inner fractions below the previous one; endpoint fractions never count
        // as reverse.
        boolean reverse = !(input <= 0) && !(input >= 1) && input < lastFraction;
        directionChanged = reverse != lastReverse;
        lastReverse = reverse;
        initInterpolation(input, reverse);

        // Time since last call
        if (useRealtime) {
            long now = SystemClock.uptimeMillis();
            timeElapsed = now - lastTimeMillis;
            lastTimeMillis = now;
        } else {
            // Scaled by the millisecond estimate, then truncated to whole milliseconds, so very
            // small steps may advance 0.
            timeElapsed = (long) (Math.abs(input - lastFraction) * estimatedDuration);
        }

        if (snapToFrame) {
            // Quantize the length of the delta to frame rate boundaries.
            timeElapsed = (long) snapToFrameDuration(timeElapsed);
        }

        lastFraction = input;

        if (isAtRest()) {
            // Finish the interpolation if a pre-defined threshold is reached.
            // These threshold can be tuned to achieve the desired precision.
            // When this condition is reached, the spring is either at equilibrium or its oscillation
            // should not be visible.
            state.position = springModel.getFinalPosition();
            state.velocity = 0;
        } else {
            // Advance springs to the current time
            if (pendingTarget != Float.MAX_VALUE) {
                // The target changed: advance half the time with the current settings,
                // re-target, then advance the second half.
                DynamicAnimation.MassState updatedState = springModel.advance(state.position, state.velocity,
                        timeElapsed / 2);
                springModel.setFinalPosition(pendingTarget);
                pendingTarget = Float.MAX_VALUE;
                updatedState = springModel.advance(updatedState.position, updatedState.velocity,
                        timeElapsed / 2);
                state = updatedState;
                // Clamps to [minValue, maxValue], by default the whole float range.
                state.position = Math.min(state.position, maxValue);
                state.position = Math.max(state.position, minValue);
            } else {
                DynamicAnimation.MassState clampedState = springModel.advance(state.position, state.velocity,
                        timeElapsed);
                state = clampedState;
                state.position = Math.min(state.position, maxValue);
                state.position = Math.max(state.position, minValue);
            }
        }

        // At an endpoint, the exact value is returned and the direction state resets, so the next
        // run starts fresh.
        if (input <= 0 || input >= 1) {
            // At the endpoints, reset the state and return the exact start or end value.
            needsInit = false;
            float val;
            if (reverse) {
                val = input >= 1 ? endValue : startValue;
            } else {
                val = input <= 0 ? startValue : endValue;
            }
            Logger.debug("SpringInterpolator", "fraction: " + input + ", Endpoints actual value =" + val);
            // Kept as the endpoint, so a reversed run that starts at 1 reads its next fraction as
            // reverse, and a run that starts at 0 reads it as forward.
            lastFraction = input;
            directionChanged = false;
            lastReverse = false;
            return val;
        }

        if (!usePercent) {
            Logger.debug("SpringInterpolator", "fraction: " + input + ", actual value =" + state.position + ", velocity: " + state.velocity);
            return state.position;
        }

        Logger.debug("SpringInterpolator", "fraction: " + input + ", percent value =" + (state.position - startValue) * valueRange + ", " + state.velocity);
        return (state.position - startValue) * valueRange;
    }

    public float getDuration() {
        if (estimatedDuration == 0) {
            estimatedDuration = estimateDuration();
        }
        return estimatedDuration + durationOffset;
    }

    /**
     * Whether the spring has settled.
     *
     * @return true if the spring model reports the current position and velocity as at rest.
     */
    public boolean isAtRest() {
        return springModel.isAtRest(state.position, state.velocity);
    }

    /**
     * Sets the position precision threshold for the spring equilibrium.
     *
     * @param minimumVisibleChange The minimum threshold for which any change in the animation
     *                             value can be considered too small to be visible.
     */
    public void setMinVisibleChange(@FloatRange(from = 0.0, fromInclusive = false) float minimumVisibleChange) {
        if (minimumVisibleChange <= 0) {
            throw new IllegalArgumentException("Minimum visible change must be positive.");
        }
        minVisibleChange = minimumVisibleChange;
        setVelocityThreshold(minimumVisibleChange * 0.75f);
        minVisibleSet = true;
    }

    public void setVelocityThreshold(double threshold) {
        if (springModel == null) {
            springModel = new SpringForce();
        }
        springModel.setValueThreshold(threshold);
    }

    private void initInterpolation(float mLastFraction, boolean reverse) {
        // The spring is rebuilt on first use after a setter and on every change of direction.
        if (needsInit && !directionChanged) {
            return;
        }

        // Rejects start and end both at 0, even when that range is requested on purpose.
        if (startValue == 0 && endValue == 0) {
            throw new IllegalArgumentException("Spring start value and end value are disable.");
        }

        Logger.debug("SpringInterpolator", "initInterpolation: mStartValue" + startValue + ", mEndValue:" + endValue + ", mStartVelocity:" + startVelocity + ", mLastReverse:" + lastReverse + ", mDirectionChanged:" + directionChanged);
        // Where the spring is initially
        if (reverse) {
            state.position = endValue;
            targetValue = startValue;
        } else {
            state.position = startValue;
            targetValue = endValue;
        }
        // If we are reverted from a previous run, we need to remember to re-target
        // the spring when we start the next time through.
        if (directionChanged) {
            pendingTarget = targetValue;
        }
        state.velocity = startVelocity;
        springModel.setClampOvershoot(clampOvershoot);
        springModel.setFinalPosition(targetValue);
        springModel.init();
        // The initial velocity comes from the spring model, not the raw start velocity.
        state.velocity = (float) springModel.computeInitialVelocity(startValue, startVelocity);
        valueRange = endValue - startValue;
        if (useRealtime) {
            lastTimeMillis = SystemClock.uptimeMillis();
        }
        lastFraction = mLastFraction;
        if (estimatedDuration == 0) {
            estimatedDuration = estimateDuration();
        }
        // Derive the minimum visible change from the velocity scale and value range
        // unless it was set explicitly.
        if (!minVisibleSet && velocityScale != 0) {
            // Interpolates linearly from 0.25 at or below 200 to 0.75 at or above 10000, e.g. 5100
            // gives 0.5.
            float scale = (velocityScale <= 200) ? 0.25f :
                    (velocityScale >= 10000 ? 0.75f : 0.25f +
                            0.5f * ((velocityScale - 200) / 9800));

            // We scale the actual range to get the visible scale factor.
            scale = scale / velocityScale * Math.abs(valueRange);

            // In some cases it's possible to get a visible scale factor of 0. Just default
            // back to the existing default of 0.001
            if (scale == 0) {
                scale = .001f;
            }
            setMinVisibleChange(scale);
        }

        // With a zero range, percent output is disabled so it never divides by zero.
        if (valueRange == 0) {
            usePercent = false;
        } else {
            valueRange = 1 / valueRange;
        }
        needsInit = true;
    }

    private float estimateDuration() {
        float estimateDuration = 0;
        if (springModel != null) {
            if (springModel.isUnderdamped()) {
                long configStartTime = springModel.getStartTime();
                float initialDampingRatio = springModel.getInitialDampingRatio();
                float initialNaturalFrequency = springModel.getInitialNaturalFrequency();
                // Converted to milliseconds and added to the model's start time.
                long lzgammanm = (long) (Math
                        .log(1000.0f / (float) Math.sqrt(1 - initialDampingRatio * initialDampingRatio))
                        / (initialDampingRatio * initialNaturalFrequency) * 1000.0);
                estimateDuration = configStartTime + lzgammanm;
            } else {
                float dampingRatio = springModel.getDampingRatio();
                float naturalFrequency = springModel.getNaturalFrequency();
                if (dampingRatio <= 0 || naturalFrequency <= 0) {
                    Logger.error("SpringInterpolator", "Uninitialized spring model");
                    return 0;
                }
                if (dampingRatio < 1) {
                    float ndamping = (float) (Math.log(1000.0f / (float) Math.sqrt(1 - dampingRatio * dampingRatio)) / (dampingRatio *
                            naturalFrequency));
                    estimateDuration = ndamping * 1000;
                } else {
                    // Overdamped models follow the slower of their two decay rates.
                    if (dampingRatio >= 1) {
                        float ndamping = durationConstant
                                * (dampingRatio + (float) Math.sqrt(dampingRatio * dampingRatio - 1)) / naturalFrequency;
                        estimateDuration = ndamping * 1000;
                    }
                }
            }
        }

        Logger.info("SpringInterpolator", "estimateDuration is :" + estimateDuration);
        return estimateDuration;
    }
}
