/*
 * Maps an animation fraction to the position of a damped spring moving from startValue to
 * endValue, using the closed-form solution instead of stepping frame by frame. initialize lazily
 * derives the displacement, the damping roots or damped frequency, and an estimated settle time in
 * seconds. getInterpolation scales the fraction by that time and picks the over-, critically or
 * under-damped formula from the damping ratio. Interior fractions are cached by exact value, while
 * fractions at or beyond 0 and 1 return the exact endpoint, clear the cache and force the next
 * call to re-initialize. A second set of initial parameters and a period-based snapshot can swap
 * the active coefficients, but only while started is set.
 */
package app.animation;

import android.view.animation.Interpolator;

import logging.Logger;
import support.SpringMath;

import java.util.HashMap;

/**
 * A general purpose spring-based interpolator.
 */
public class SpringFormulaInterpolator implements Interpolator {

    /**
     * Coefficients the three solvers read; initialize copies them from the base values, and
     * snapshotDamping may later replace them with the snapshot ones.
     */
    private float activeOmega0;
    private float activeDampingRatio;
    private float activeRoot1;
    private float activeRoot2;
    private float activeOmegaD;
    /**
     * Default thresholds come from precision: 0.001 gives a displacement threshold of 0.00075 and
     * a velocity threshold of 0.046875.
     */
    private float precision = 0.001f;
    /**
     * The default matches the spring constructor with stiffness 1500, because naturalFrequency is
     * the square root of the stiffness.
     */
    private float naturalFrequency = (float) Math.sqrt(1500);
    private float dampingRatio = 0.5f;
    private float velocityThreshold = precision * 0.75f * 62.5f;
    private float displacementThreshold = precision * 0.75f;
    private float startValue = 0;
    private float endValue = 1;
    /**
     * Float.MAX_VALUE marks values not yet computed; initialize replaces displacement and
     * currentValue, but currentVelocity stays at MAX_VALUE until the first solve, so isAtRest is
     * false on the first call.
     */
    private float displacement = Float.MAX_VALUE;
    private float startVelocity = 0;
    private float initialNaturalFrequency = (float) Math.sqrt(1500);
    private float initialDampingRatio = 0.5f;
    private boolean started = false;
    private float root1;
    private float root2;
    private float omegaD;

    private boolean clampOvershoot = true;
    private int sign = 1;
    private float currentValue = Float.MAX_VALUE;
    private float currentVelocity = Float.MAX_VALUE;
    private boolean initialized = false;
    private float estimatedDuration = 0;
    private boolean snapshotTaken = false;
    private float period = Float.MAX_VALUE;
    private float durationOffset = 0;
    private float durationConstant = 9.232803f;
    /**
     * Keyed by the exact input fraction, so 0.5f and a float that is only nearly equal to it are
     * separate entries.
     */
    private HashMap<Float, Float> valueCache = new HashMap<>();

    /**
     * Construct a spring animation.
     */
    public SpringFormulaInterpolator() {
        initialized = false;
        estimatedDuration = 0;
        period = Float.MAX_VALUE;
    }

    /**
     * Construct a spring with given dynamic parameters.
     *
     * @param firstParam       the first <code>firstParam</code> of the dynamical system which the
     *                         behavior of the solver depends. <code>firstParam</code> can be stiffness
     *                         or duration.
     * @param secondParam      the second <code>secondParam</code> of the dynamical system which the
     *                         behavior of the solver depends. <code>secondParam</code> can be damping ratio
     *                         or bounce.
     * @param springType spring type <code>TYPE_SPRING = 0</code> <br>
     *                         <code>TYPE_DURATION = 1</code> <br>
     *                         <code>TYPE_REBOUND = 2</code> <br>
     * @throws IllegalArgumentException if the given firstParam or secondParam is invalid, or the
     *                                  given springType is invalid.
     */
    public SpringFormulaInterpolator(float firstParam, float secondParam, int springType) {
        // Each type validates its pair and converts it to naturalFrequency and dampingRatio; type
        // 0 treats the first value as stiffness with unit mass, so stiffness 1500 gives a natural
        // frequency of about 38.73. Types 1 and 2 delegate the conversion to SpringMath.
        switch (springType) {
            case 0: // spring
                if (firstParam <= 0) {
                    throw new IllegalArgumentException("Spring stiffness constant must be positive.");
                }
                if (secondParam < 0) {
                    throw new IllegalArgumentException("Damping ratio must be non-negative");
                }
                this.naturalFrequency = (float) Math.sqrt(firstParam);
                this.dampingRatio = secondParam;
                break;
            case 1: // duration
                if (firstParam <= 0) {
                    throw new IllegalArgumentException("duration constant must be positive.");
                }
                if (secondParam < 0) {
                    throw new IllegalArgumentException("bounce must be non-negative");
                }
                // Damping is derived first because the duration conversion takes it as an input.
                this.dampingRatio = SpringMath.bounceToDamping(secondParam);
                this.naturalFrequency = SpringMath.durationToFrequency(firstParam, dampingRatio);
                break;
            case 2: // rebound
                if (firstParam <= 0) {
                    throw new IllegalArgumentException("tension constant must be positive.");
                }
                if (secondParam < 0) {
                    throw new IllegalArgumentException("friction must be non-negative");
                }
                this.naturalFrequency = SpringMath.tensionToFrequency(firstParam);
                this.dampingRatio = SpringMath.frictionToDamping(firstParam, secondParam);
                break;
            default:
                throw new IllegalArgumentException("springType must be one of the TYPE_SPRING, "
                        + "TYPE_DURATION, TYPE_REBOUND constants!");
        }

        // Reset the lazy state so the first getInterpolation call runs initialize and estimates
        // the duration from the new parameters.
        initialized = false;
        estimatedDuration = 0;
        period = Float.MAX_VALUE;
    }

    public SpringFormulaInterpolator(float startValue, float endValue, float firstParam, float secondParam, int springType) {
        this(firstParam, secondParam, springType);
        // Endpoints are stored after delegation; displacement is derived from them only when
        // initialize runs.
        this.startValue = startValue;
        this.endValue = endValue;
        initialized = false;
        estimatedDuration = 0;
        period = Float.MAX_VALUE;
    }

    private static boolean approximatelyEqual(float value1, float value2) {
        // The 1e-6 tolerance is used only to test the 0 and MAX_VALUE markers of estimatedDuration
        // and period.
        return approximatelyEqualWithin(value1, value2, 0.000001f);
    }

    private static boolean approximatelyEqualWithin(float value1, float value2, float precision) {
        // Two NaNs count as equal here, unlike with ==, and a NaN never equals a number.
        if (Float.isNaN(value1) && Float.isNaN(value2)) {
            return true;
        } else if (Float.isNaN(value1) || Float.isNaN(value2)) {
            return false;
        } else if (value1 == value2) {
            return true;
        } else {
            return Math.abs(value1 - value2) < Math.abs(precision);
        }
    }

    /**
     * Returns pi over the damped frequency, half of one oscillation; with the defaults, 38.73
     * times sqrt(0.75) is about 33.54, so the result is about 0.094 s. For a ratio of 1 or more
     * the square root's argument is zero or negative.
     */
    private float computePeriod() {
        return (float) (Math.PI
                / Math.sqrt(naturalFrequency * naturalFrequency
                - naturalFrequency * naturalFrequency * dampingRatio * dampingRatio));
    }

    @Override
    public float getInterpolation(float input) {
        // Setup runs on the first call and again after any endpoint call, since that clears
        // initialized.
        initialize();
        // A cached fraction returns before any state update, so revisiting a fraction replays its
        // first value without touching currentValue or currentVelocity.
        if (valueCache.containsKey(input)) {
            float cacheValue = valueCache.get(input);
            Logger.debug("SpringFormulaInterpol", "fraction: " + input + ", cache value =" + cacheValue);
            return cacheValue;
        }
        // isAtRest reads the state left by the previous call; once settled, currentValue is kept
        // and only the velocity is zeroed, so later fractions return that last value.
        if (isAtRest()) {
            // Finish the interpolation if a pre-defined threshold is reached.
            // These threshold can be tuned to achieve the desired precision.
            // When this condition is reached, the spring is either at equilibrium or its oscillation
            // should not be visible.
            currentVelocity = 0;
        } else {
            // This is the time since the spring started, not since the last call: the solvers
            // evaluate the closed form from the initial displacement and velocity, so input 0.5
            // with a 0.364 s estimate gives about 0.182 s.
            float timeFromLastUpdate = estimatedDuration * input;
            // First, update the current state based on the timeElapsed.
            snapshotDamping(timeFromLastUpdate);
            // Exact float comparison: only a ratio of exactly 1 takes the critical branch, and any
            // ratio below 1 goes to the underdamped solver.
            if (dampingRatio > 1) {
                solveOverdamped(timeFromLastUpdate);
            } else if (dampingRatio == 1) {
                solveCriticallyDamped(timeFromLastUpdate);
            } else {
                solveUnderdamped(timeFromLastUpdate);
            }
        }

        Logger.debug("SpringFormulaInterpol", "getInterpolation: " + input + ", value: " + currentValue + ", velocity " + currentVelocity);

        // The solve above still runs for endpoint fractions, but its result is only logged; the
        // exact start or end value is returned instead.
        if (input <= 0f || input >= 1f) {
            // At the endpoints, reset the state and return the exact start or end value.
            initialized = false;
            valueCache.clear();
            float lastValue = input <= 0f ? startValue : endValue;
            Logger.debug("SpringFormulaInterpol", "fraction: " + input + ", actual value =" + lastValue);
            return lastValue;
        } else {
            // Only interior fractions are cached, so endpoint fractions are always recomputed.
            valueCache.put(Float.valueOf(input), Float.valueOf(currentValue));
            return currentValue;
        }
    }

    private void solveUnderdamped(float timeFromLastUpdate) {
        float decay = (float) Math.pow(Math.E, -activeDampingRatio * activeOmega0 * timeFromLastUpdate);
        float cosCoeff = (float) Math.cos(activeOmegaD * timeFromLastUpdate);
        float sinCoeff = (float) Math.sin(activeOmegaD * timeFromLastUpdate);

        // chi is the sine coefficient fixed by the starting velocity; at time 0 only the cosine
        // term remains, giving endValue minus displacement, which is startValue.
        float chi = (1f / activeOmegaD) * (activeDampingRatio * activeOmega0 * displacement
                + startVelocity);

        currentValue = endValue - (displacement * cosCoeff + chi * sinCoeff) * decay;
        currentVelocity = -activeOmega0 * displacement * activeDampingRatio
                + decay * (-activeOmegaD * displacement * sinCoeff + activeOmegaD * chi * cosCoeff);
    }

    private void solveCriticallyDamped(float timeFromLastUpdate) {
        float powerCoeff = (float) Math.pow(Math.E, -activeOmega0 * timeFromLastUpdate);
        // At time 0 powerCoeff is 1 and innerCoeff equals displacement, so the value starts at
        // startValue; velocityTerm carries the initial velocity into the term that grows linearly
        // with time.
        float velocityTerm = startVelocity + activeOmega0 * displacement;
        float innerCoeff = (displacement + timeFromLastUpdate * velocityTerm) * powerCoeff;
        currentValue = endValue - innerCoeff;
        currentVelocity = innerCoeff * -activeOmega0 + velocityTerm * powerCoeff;
    }

    private void solveOverdamped(float timeFromLastUpdate) {
        // The two gammas sum to displacement, so at time 0 the value is the start; root1 is the
        // slower, less negative exponent, and gammaPlus weights it.
        float gammaMinus = displacement - (activeRoot2 * displacement - startVelocity) / (activeRoot2 - activeRoot1);
        float gammaPlus = (displacement * activeRoot2 - startVelocity) / (activeRoot2 - activeRoot1);

        currentValue = (float) (endValue - (gammaMinus * Math.pow(Math.E, activeRoot2 * timeFromLastUpdate)
                + gammaPlus * Math.pow(Math.E, activeRoot1 * timeFromLastUpdate)));

        currentVelocity = (float) (gammaMinus * activeRoot2 * Math
                .pow(Math.E, activeRoot2 * timeFromLastUpdate) +
                gammaPlus * activeRoot1 * Math.pow(Math.E,
                        activeRoot1 * timeFromLastUpdate));
    }

    private void computeRoots() {
        // Runs only while started is set; it fills in the period and the initial roots or damped
        // frequency, then re-arms snapshotDamping by clearing snapshotTaken.
        if (!started) {
            return;
        }
        if (approximatelyEqual(period, Float.MAX_VALUE)) {
            period = computePeriod();
        }

        if (initialDampingRatio > 1) {
            snapshotRoot1 = (float) (-initialDampingRatio * initialNaturalFrequency
                    + initialNaturalFrequency * Math.sqrt(initialDampingRatio * initialDampingRatio - 1));
            snapshotRoot2 = (float) (-initialDampingRatio * initialNaturalFrequency
                    - initialNaturalFrequency * Math.sqrt(initialDampingRatio * initialDampingRatio - 1));
        } else if (initialDampingRatio >= 0 && initialDampingRatio < 1) {
            snapshotOmegaD = (float) (initialNaturalFrequency * Math.sqrt(1 -
                    initialDampingRatio * initialDampingRatio));
        }
        snapshotTaken = false;
    }

    private float snapshotOmegaD;
    private float snapshotRoot1;
    private float snapshotRoot2;

    private void snapshotDamping(float timeElapsed) {
        // At most one swap per arming: once timeElapsed passes period, the active coefficients
        // switch to the initial parameters and snapshotTaken blocks further swaps until
        // computeRoots clears it.
        if (!started || snapshotTaken) {
            return;
        }
        // If the damping period has passed, the active damping ratio and
        // natural frequency needs to be recovered and updated.
        if (timeElapsed > period) {
            activeOmega0 = initialNaturalFrequency;
            activeDampingRatio = initialDampingRatio;
            activeRoot1 = snapshotRoot1;
            activeRoot2 = snapshotRoot2;
            activeOmegaD = snapshotOmegaD;
            snapshotTaken = true;
        }
    }

    public void initialize() {
        if (initialized) {
            return;
        }
        // Only the case where both endpoints hold MAX_VALUE is rejected.
        if (startValue == Float.MAX_VALUE && endValue == Float.MAX_VALUE) {
            throw new IllegalArgumentException("Spring start value and end value are disable.");
        }
        if (valueCache != null) {
            valueCache.clear();
        }
        // Nothing is computed here for a ratio of exactly 1, because solveCriticallyDamped needs
        // only the natural frequency.
        if (dampingRatio > 1) {
            root1 = (float) (-dampingRatio * naturalFrequency
                    + naturalFrequency * Math.sqrt(dampingRatio * dampingRatio - 1));
            root2 = (float) (-dampingRatio * naturalFrequency
                    - naturalFrequency * Math.sqrt(dampingRatio * dampingRatio - 1));
        } else if (dampingRatio >= 0 && dampingRatio < 1) {
            omegaD = (float) (naturalFrequency * Math.sqrt(1 - dampingRatio * dampingRatio));
        }
        // Positive when moving upward; every solver returns endValue minus a decaying remainder
        // that starts at this displacement.
        displacement = endValue - startValue;
        currentValue = startValue;

        // The estimate is kept across re-initializations because only a near-zero value triggers
        // it; a zero estimate is retried on the next call.
        if (approximatelyEqual(estimatedDuration, 0)) {
            estimatedDuration = estimateDuration();
        }
        // The active copies must be set before computeRoots and snapshotDamping run, since the
        // snapshot may later overwrite them.
        activeOmega0 = naturalFrequency;
        activeDampingRatio = dampingRatio;
        activeRoot1 = root1;
        activeRoot2 = root2;
        activeOmegaD = omegaD;
        stopIfCritical();
        computeRoots();
        // Record the direction of travel; without clamping, scale the start velocity by the displacement.
        if (startVelocity != 0) {
            if (displacement == 0) {
                Logger.warn("SpringFormulaInterpol", "The displacement is 0, Please check the parameters!");
            } else {
                if (displacement >= 0) {
                    sign = 1;
                } else {
                    sign = -1;
                }

                // With the default clampOvershoot of true, the velocity is left unscaled.
                if (!clampOvershoot) {
                    startVelocity = startVelocity * displacement;
                }
            }
        }
        // Set last, so the exception above leaves initialization to be retried on the next call.
        initialized = true;
    }

    private void stopIfCritical() {
        if (!started) {
            return;
        }
        // The snapshot phase only applies to under-damped springs.
        if (dampingRatio >= 1.0f) {
            started = false;
        }
    }

    public float getDuration() {
        if (approximatelyEqual(estimatedDuration, 0)) {
            estimatedDuration = estimateDuration();
        }
        // Converts the seconds estimate to milliseconds and adds durationOffset; the defaults give
        // about 0.364 s, so roughly 364 ms.
        return estimatedDuration * 1000.0f + durationOffset;
    }

    private float estimateDuration() {
        float estimateDuration = 0;
        // This branch uses the initial parameters and adds one half-period to the underdamped
        // settle time.
        if (started) {

            if (approximatelyEqual(period, Float.MAX_VALUE)) {
                period = computePeriod();
            }
            float nzgamma = (float) (Math
                    .log(1000.0f / (float) Math.sqrt(1 - initialDampingRatio * initialDampingRatio))
                    / (initialDampingRatio * initialNaturalFrequency));
            return nzgamma + period;
        } else {
            // Non-positive parameters get 0.
            if (dampingRatio <= 0 || naturalFrequency <= 0) {
                Logger.error("SpringFormulaInterpol", "Uninitialized spring model");
                return 0;
            }

            // Time for the envelope e^(-zeta*omega*t)/sqrt(1-zeta^2) to fall to 1/1000: with zeta
            // 0.5 and omega 38.73, ln(1154.7) of about 7.05 divided by 19.36 gives about 0.364 s.
            if (dampingRatio < 1) {
                //under-damped (0 < z <1)
                estimateDuration = (float) (Math.log(1000.0f / (float) Math.sqrt(1 - dampingRatio * dampingRatio)) / (dampingRatio *
                        naturalFrequency));
                return estimateDuration;
            } else {
                // Exact equality, matching how getInterpolation chooses the critical solver.
                if (dampingRatio == 1.0f) {
                    //critical damped (dampingRatio = 1)
                    estimateDuration = durationConstant / naturalFrequency;
                    return estimateDuration;
                }
                // over-damped (z > 1): the slower mode decays by 1000 times
                float slowRoot = (float) (-dampingRatio * naturalFrequency
                        + naturalFrequency * Math.sqrt(dampingRatio * dampingRatio - 1));
                // With zeta 2 and omega 10 the slow root is about -2.68, giving ln(1000)/2.68,
                // about 2.58 s.
                estimateDuration = (float) (Math.log(1000.0f) / -slowRoot);
                return estimateDuration;
            }
        }
    }

    /**
     * Whether the spring has settled.
     *
     * @return true if both the velocity and the distance to the end value are below their
     * thresholds.
     */
    public boolean isAtRest() {
        // Both must hold, so a spring passing through endValue at speed does not count as at rest.
        return Math.abs(currentVelocity) < velocityThreshold
                && Math.abs(endValue - currentValue) < displacementThreshold;
    }

    public void setPrecision(float precision) {
        this.precision = precision;
        this.displacementThreshold = precision * 0.75f;
        // Keeps the 62.5 multiple used by the field defaults; precision 0.01 gives thresholds of
        // 0.0075 and 0.46875.
        this.velocityThreshold = displacementThreshold * 62.5f;
    }

}
