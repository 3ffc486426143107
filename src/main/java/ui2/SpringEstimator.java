/*
 * Estimates how long a damped spring takes to settle, in milliseconds. start clamps the config and
 * stores the thresholds. createSolution then picks a critically damped, overdamped or underdamped
 * closed form for the displacement startPosition - targetPosition. Each solution's constructor
 * computes its duration at once from this estimator's mass, stiffness, damping and
 * velocityThreshold. getDuration only reads that stored value, so start must run first. The shared
 * Solution base provides a sampled interpolation search and a Newton refinement, which the
 * underdamped case relies on.
 */
package ui2;

import android.content.Context;
import android.os.SystemClock;

import com.evmerel.widget.common.util.VivoLog;
import com.evmerel.widget.common.util.VivoUtils;

import java.lang.ref.WeakReference;

public class SpringEstimator {
    private static final String TAG = "SpringEstimateUtils";

    /**
     * Read only by getScaledMass, which seeds the thresholds in the constructor; the dynamics use
     * mass instead.
     */
    public float baseMass = 1f;
    /**
     * Every solver compares absolute displacement from the target against this value, and the
     * underdamped search also compares velocity at zero crossings against it.
     */
    public float velocityThreshold = Float.MIN_VALUE;
    public float positionThreshold = Float.MIN_VALUE;

    public float startPosition = 0;
    public float targetPosition = 0;
    /**
     * Zero while the solution is built, then set to SystemClock.elapsedRealtime() in milliseconds.
     */
    public long startTime = 0;
    public float startVelocity = 0;

    /**
     * Placeholders: start overwrites damping, stiffness and mass before any solution reads them.
     */
    public float damping = 15;
    public float stiffness = 800;
    public float mass = 1;

    /**
     * Null until start; getDuration dereferences it.
     */
    public Solution solution = null;

    /**
     * Subclasses give displacement and velocity as functions of time in seconds, and each caches
     * its last evaluated value in position or velocity. The samples array comes from a field
     * initializer, so it exists before a subclass constructor runs estimateDuration.
     */
    private abstract class Solution{
        public float startTime = 0f;
        public float velocity = 0f;
        public float position = 0f;
        public float duration = 0f;
        public float[] samples = new float[SAMPLES_COUNT + 1];//sample points,one by fixed step
        public abstract float getPosition(float x);
        public abstract float getVelocity(float x);
        public abstract float getDuration();
        /**
          * Bisection method
          * @param stepSize1  target position
          * @param x0 startTime
          * @param x1 maxTime
          * @return  duration
          */
        private float bisect(float stepSize1, float x0, float x1) {
            // The interval is split into SAMPLES_COUNT steps, matching the sample indices
            // 0..SAMPLES_COUNT.
            float stepSize = (x1 - x0) / SAMPLES_COUNT;
            VivoLog.d(TAG, "delta=" + stepSize);
            // The sign of velocity at the interval midpoint decides whether the curve is searched
            // as rising or falling. samples must already hold positions at the 17 grid points of
            // this same [x0, x1].
            boolean vpositive = getVelocity((x0 + x1) / 2f) > 0;

            for (int i = 1; i <= SAMPLES_COUNT; i++) {
                float deltaValue = samples[i] - samples[i - 1];//两个采样点之差
                float deltaheight;
                // Rising case: the first sample at or above the target height ends the segment,
                // and linear interpolation between samples i-1 and i gives the fractional step.
                if (vpositive && !(samples[i] < stepSize1)) {
                    if (deltaValue != 0) {
                        //应求时间在该区间所占权重
                        return ((stepSize1 - samples[i - 1]) / deltaValue + (i - 1)) * stepSize + x0;
                    }
                    // A flat segment yields the start of that segment.
                    deltaheight = i - 1;
                } else if (!vpositive && !(samples[i] > stepSize1)) {
                    if (deltaValue != 0) {
                        // Falling case, same interpolation written from sample i. With x0 0 and x1
                        // 1.6 (step 0.1), samples[2] 0.5, samples[3] 0.1 and target 0.2: 3 - 0.25
                        // = 2.75 steps, time 0.275.
                        deltaheight = i - (samples[i] - stepSize1) / deltaValue;
                    } else {
                        deltaheight = i - 1;
                    }
                } else {
                    continue;
                }
                return deltaheight * stepSize + x0;
            }
            // No sample reaches the target height, so the interval end is returned.
            return x1;
        }

        /**
          * Iterative method for solving duration
          * @param x0 startTime
          * @param x1 maxTime
          * @return duration
          */
        public float solveDuration(float x0, float x1) {
            // Fills the 17 samples over [x0, x1] that bisect reads.
            float stepSize = (x1 - x0) / SAMPLES_COUNT;

            for (int i = 0; i <= SAMPLES_COUNT; i++) {
                samples[i] = getPosition(x0 + stepSize * i);
            }

            float heightOfSegment = 0;
            boolean isReady = false;
            float firstTime = x0, lastTime = x1;
            float currentTime = firstTime;
            float updatedTime = currentTime;

            // Finds the first segment whose ends straddle +velocityThreshold or
            // -velocityThreshold; only that level is searched afterwards.
            for (int i = 1; i <= SAMPLES_COUNT; i++) {
                float a = samples[i - 1];
                if ((samples[i] - velocityThreshold) * (a - velocityThreshold) < 0) {//判断是否跨越零点
                    heightOfSegment = velocityThreshold;
                    lastTime = x1;
                    isReady = true;
                    updatedTime = x0;
                    break;
                } else if ((samples[i] + velocityThreshold) * (a + velocityThreshold) < 0) {
                    heightOfSegment = -velocityThreshold;
                    lastTime = x1;
                    isReady = true;
                    updatedTime = x0;
                    break;
                }
            }

            // Neither level is crossed inside the window, so the window start is returned as the
            // duration.
            if (!isReady){
                return firstTime;
            }

            float newTime = lastTime;
            // Repeatedly interpolates the crossing within [x0, newTime]. While the estimate is
            // already inside the tolerance and the window shrank by at least 1/FRAME_RATE, it
            // resamples the shorter window to look for an earlier crossing. updatedTime equals x0
            // here, so the resampled grid matches what bisect assumes.
            while (true) {
                float bisectResult = bisect(heightOfSegment, firstTime, newTime);
                lastTime = newTime;
                newTime = bisectResult;
                currentTime = bisectResult;
                if ((Math.abs(getPosition(bisectResult)) < velocityThreshold && lastTime - newTime >= 1f / FRAME_RATE)) {
                    // resample the narrowed interval
                    stepSize = (newTime - updatedTime) / SAMPLES_COUNT;
                    for (int i = 0; i <= SAMPLES_COUNT; i++) {
                        samples[i] = getPosition(x0 + stepSize * i);
                    }
                } else {
                    break;
                }
            }
            currentTime = newTime;

            float x = currentTime;
            float a = getPosition(x);
            float b = getVelocity(x);
            int i = 0;
            // Newton's method on displacement, x -= position/velocity, until |position| is within
            // velocityThreshold or ITERATIONS_MAX steps pass.
            while (!(Math.abs(a) <= velocityThreshold)) {
                i++;
                if (i > ITERATIONS_MAX) {
                    break;
                }
                x = x - (a / b);
                a = getPosition(x);
                b = getVelocity(x);
            }
            currentTime = x;
            // Exceeding the cap yields -1, which SpringEstimator.getDuration turns into 500 ms.
            if (i > ITERATIONS_MAX) {
                return validateResult(i,currentTime);
            } else {
                return currentTime;
            }
        }
        /**
         * boundary detection and return  duration
         */
        private float validateResult(float iterations, float value) {
            // Reached only after the cap is exceeded, so the result there is -1.
            if (iterations > ITERATIONS_MAX) {
                return -1;
            }
            return value;
        }
    }


    /**
     * Critical damping
     */

    private class CriticallyDampedSolution extends Solution {

        /**
         * rate is the repeated root r of the characteristic equation; displacement is (c1 +
         * c2·t)·e^(r·t).
         */
        public float rate;
        public float c2;
        public float c1;
        @Override
        public float getPosition(float x) {
            position = (float) ((c1 + (c2 * x)) * Math.pow(Math.E, rate * x));
            return position;
        }

        @Override
        public float getDuration() {
             return duration;

        }

        @Override
        public float getVelocity(float x) {
            float r = rate;
            float pow = (float) Math.pow(Math.E, r * x);
            // Product rule applied to (c1 + c2·t)·e^(r·t).
            velocity = (((c1 + (c2 * x)) * r * pow) + (c2 * pow));
            return velocity;
        }

        private void estimateDuration() {
            float x;
            float minPosition;
            float a;
            float b;
            int i;
                // inflection point of the position curve
                x = -1 * ((c1 + ((2f * c2) / rate)) / c2);
                minPosition = 0;
                // A negative, infinite or NaN time (c2 of 0 divides by zero) falls back to
                // starting Newton at t = 0.
                if (x < 0 || Float.isInfinite(x) || Float.isNaN(x)) {
                    x = 0;
                } else {
                    a = getPosition(x);
                    i = 0;
                    // Halves x toward zero while the displacement there is already inside the
                    // tolerance, so Newton starts from a point still outside it. If the cap is
                    // hit, that x becomes the duration.
                    while (isBelowTarget(Math.abs(a), velocityThreshold, minPosition)) {
                        i++;
                        if (i > ITERATIONS_MAX) {
                            break;
                        }
                        x = (x + minPosition) / 2f;
                        a = getPosition(x);
                    }
                    if (i > ITERATIONS_MAX) {
                        duration = x;
                        return;
                    }
                }
                a = getPosition(x);
                b = getVelocity(x);
                i = 0;
                // Newton steps run while |displacement| exceeds velocityThreshold. A step to
                // negative or non-finite time ends with duration 0, and the cap ends with -1.
                while (isPastTarget(Math.abs(a), velocityThreshold, minPosition)) {
                    i++;
                    if (i > ITERATIONS_MAX) {
                        break;
                    }
                    x = x - (a / b);
                    if (x < 0 || Float.isNaN(x) || Float.isInfinite(x)) {
                        duration = 0;
                        return;
                    }
                    a = getPosition(x);
                    b = getVelocity(x);
                }
                if (i > ITERATIONS_MAX) {
                    duration = -1;

                } else {
                    duration = x;
                }
        }

        /**
         * Coefficients come from createSolution; the duration is computed immediately, so
         * velocityThreshold must already be set.
         */
        public CriticallyDampedSolution(float c1, float c2, float r) {
            VivoLog.d(TAG, "Solution3 c1=" + c1 + " , c2=" + c2 + " , r=" + r);
            this.c1 = c1;
            this.c2 = c2;
            this.rate = r;

            estimateDuration();
        }
    }

    /**
     * Lack of damping
     */
    private class UnderdampedSolution extends Solution {
        public float angularVelocity;//angular velocity
        public float decay;//decay
        public float c1;
        public float c2;
        @Override
        public float getDuration() {
          return duration;
        }

        /**
         * Displacement is e^(decay·t)·(c1·cos ωt + c2·sin ωt); decay is negative after start's
         * clamping, so the envelope shrinks.
         */
        @Override
        public float getPosition(float t) {
            double a = 2.718281828459045;
            float c3 = (float) Math.pow(a, decay * t);
            float d = c1 * (float) Math.cos(angularVelocity * t);
            float e = c2 * (float) Math.sin(angularVelocity * t);
            position = c3 * (d + e);
            return position;

        }

        @Override
        public float getVelocity(float t) {
            double a = 2.718281828459045;
            float c3 = (float) Math.pow(a, decay * t);
            float d = (float) Math.cos(angularVelocity * t);
            float e = (float) Math.sin(angularVelocity * t);
            // Product rule: decay times the envelope term, plus the derivative of the oscillating
            // part.
            velocity = (c1 * d + c2 * e) * (decay * c3) + (c2 * angularVelocity * d - angularVelocity * c1 * e) * c3;
            return velocity;
        }

        private void estimateDuration() {
            float t;
            VivoLog.d(TAG, "Solution3 doEstimateDuration");
            {
                // zeta is the damping ratio and omega the natural frequency; omegaDamped =
                // omega·sqrt(1 - zeta²) equals the angularVelocity passed in.
                float zeta = (float) Math.sqrt(damping * damping / (mass * 4f * stiffness));
                float omega = (float) Math.sqrt(stiffness / mass);
                float omegaDamped = omega * (float) Math.sqrt(1f - zeta * zeta);

                // Half a damped period, the spacing between successive zero crossings and between
                // successive extrema. The default 176/26 spring has omegaDamped ≈ 2.646 rad/s, so
                // x ≈ 1.187 s.
                float x = 3.141592654f / omegaDamped;
                float phi = (float) Math.atan(c2 / c1);
                // atan(0/0) is NaN only when c1 and c2 are both zero, meaning no displacement and
                // no start velocity, so the duration is 0.
                if (Float.isNaN(phi)) {
                    duration = 0;
                    return;
                }
                // Writing displacement as an amplitude times cos(ωt - phi), t is a zero crossing,
                // at ωt = phi + π/2.
                t = ((float) Math.acos(0) + phi) % 3.141592654f / angularVelocity;
                float v = getVelocity(t);
                // t1 is a velocity zero, an extremum of displacement. Adding
                // atan(omegaDamped/(omega·zeta)) makes tan(ωt - phi) equal decay/omegaDamped,
                // which is where the derivative vanishes.
                float t1 = ((float) Math.acos(0) + (float) Math.atan(omegaDamped / (omega * zeta)) + phi) % 3.141592654f / omegaDamped;
                int i = 0;
                float time = 0;
                VivoLog.d(TAG, "tx0=" + t + " , ti=" + t1);
                // Steps t and t1 together by half periods until velocity at the crossing t falls
                // within velocityThreshold. time records the total shift, so t and t1 stay within
                // [time, time + x).
                while (!(Math.abs(v) <= velocityThreshold)) {
                    if (i >= ITERATIONS_MAX) {
                        break;
                    }
                    i++;
                    t += x;
                    v = getVelocity(t);
                    time += x;
                    t1 += x;
                }

                // Cap reached: -1, which getDuration turns into 500 ms.
                if (i >= ITERATIONS_MAX) {
                    duration = -1;
                  return;
                }
                // Each branch hands solveDuration a half-period window bounded by the extremum t1
                // that contains the crossing t. The window starts at t1 when t1 comes first and
                // ends at t1 otherwise.
                if ((time <= t1 && t1 < t) || time == t) {//此处交叉点暂时依赖相等判断
                    duration = solveDuration(t1, t1 + x);//局部收敛，在区间内选择
                    VivoLog.d(TAG, "res=" + duration);
                } else if (time < t && t < t1) {
                    duration = solveDuration(Math.max(0f, t1 - x), t1);
                }else {
                    // Any other ordering gives -1.
                    duration = -1;
                }
            }
        }

        public UnderdampedSolution(float c1, float c2, float angularVelocity1, float decay1) {
            this.c1 = c1;
            this.c2 = c2;
            this.angularVelocity = angularVelocity1;
            this.decay = decay1;
            estimateDuration();
        }
    }

    /**
     * overdamped
     */
    private class OverdampedSolution extends Solution {
        /**
         * Distinct real roots with r1 < r2 < 0; displacement is c1·e^(r1·t) + c2·e^(r2·t).
         */
        public float r1;
        public float r2;
        public float c1;
        public float c2;

        @Override
        public float getDuration() {
              return duration;
        }

        @Override
        public float getPosition(float t) {
            double a = 2.718281828459045;
            float c3 = c1 * (float) Math.pow(a, r1 * t);
            float d = c2 * (float) Math.pow(a, r2 * t);
            position = c3 + d;
            return position;
        }

        @Override
        public float getVelocity(float t) {
            double a = 2.718281828459045;
            float c3 = c1 * r1 * (float) Math.pow(a, r1 * t);
            float d = c2 * r2 * (float) Math.pow(a, r2 * t);
            velocity = c3 + d;
            return velocity;
        }

        private void estimateDuration() {
            float t;
               VivoLog.d(TAG, "Solution2 doEstimateDuration");
                // Setting the second derivative c1·r1²·e^(r1·t) + c2·r2²·e^(r2·t) to zero gives
                // the inflection time; the logs take absolute values.
                float x = (float) Math.log(Math.abs(c1 * r1 * r1)) - (float) (Math.log(Math.abs(-c2 * r2 * r2)));
                float y = x / (r2 - r1); //求解t参数
                float a;
                int i;
                if (y < 0 || Float.isInfinite(y) || Float.isNaN(y)) {
                    t = 0;
                } else {
                    t = y;
                    a = getPosition(t);
                    i = 0;
                    // Same halving toward zero and Newton search as the critically damped case,
                    // with the same 0 and -1 outcomes.
                    while (isBelowTarget(Math.abs(a), velocityThreshold, 0)) {
                        i++;
                        if (i > ITERATIONS_MAX) {
                            break;
                        }
                        t = (t + 0) / 2f;
                        a = getPosition(t);
                    }
                    if (i > ITERATIONS_MAX) {
                       duration = t;
                        return;
                    }
                }
                a = getPosition(t);
                float b = getVelocity(t);
                i = 0;
                while (isPastTarget(Math.abs(a), velocityThreshold, 0)) {
                    i++;
                    if (i > ITERATIONS_MAX) {
                        break;
                    }
                    t = t - (a / b);
                    if (t < 0 || Float.isNaN(t) || Float.isInfinite(t)) {
                        duration = 0;
                        return;
                    }
                    a = getPosition(t);
                    b = getVelocity(t);
                }
                if (i > ITERATIONS_MAX) {
                    duration = -1;
                } else {
                   duration = t;
                }
        }

        public OverdampedSolution(float c1, float c2, float r1, float r2) {
            VivoLog.d(TAG, "Solution2 c1=" + c1 + " , c2=" + c2 + " , r1=" + r1 + " , r2=" + r2);
            this.c1 = c1;
            this.c2 = c2;
            this.r1 = r1;
            this.r2 = r2;

            estimateDuration();
        }
    }

    /**
     * Number of sample steps per interval, as used in bisect.
     */
    private static final int SAMPLES_COUNT = 16;

    /**
     * Cap on halving, Newton and half-period steps; exceeding it marks the estimate as failed
     * (-1).
     */
    private static final int ITERATIONS_MAX = 999;
    /**
     * Used as 1/FRAME_RATE = 0.0625 s, the smallest window shrink that still triggers resampling
     * in solveDuration.
     */
    private static final int FRAME_RATE = 16;
    /**
     * Held weakly so the estimator does not keep the Context alive; read only by
     * updateMaxDeltaTime.
     */
    public WeakReference<Context> contextRef = null;
    /**
     * Frame time in milliseconds; it stays 16 until updateMaxDeltaTime finds a listed rate.
     */
    public float maxDeltaTime = 16f;

    public static float getMaxDeltaTime(SpringEstimator instance) {
        return instance.maxDeltaTime;
    }

    public SpringEstimator(Context context) {
        contextRef = new WeakReference<>(context);
        // Seeds thresholds from 0.75·baseMass: velocityThreshold 0.75 and positionThreshold 0.75 ×
        // 62.5 = 46.875. start replaces both.
        setThreshold(getScaledMass());
    }
    private void updateMaxDeltaTime() {
        VivoLog.d(TAG, "setMaxDeltaTimeSec");
        if (null == contextRef) {
            VivoLog.d(TAG, "null == mContextWeakReference");
            return;
        }
        final Context context = contextRef.get();
        if (null == context) {
            VivoLog.d(TAG, "null == context");
            return;
        }
        // The helper's result is matched against refresh rates in Hz, and each case stores about
        // 1000 divided by it in whole milliseconds (90 gives 11). Unlisted values, or a cleared
        // Context, leave maxDeltaTime unchanged.
        int refreshRate = VivoUtils.vivo_do(context);
        switch (refreshRate) {
            case 30:
                maxDeltaTime = 33;
                break;
            case 60:
                maxDeltaTime = 16;
                break;
            case 72:
                maxDeltaTime = 14;
                break;
            case 90:
                maxDeltaTime = 11;
                break;
            case 120:
                maxDeltaTime = 8;
                break;
            case 144:
                maxDeltaTime = 7;
                break;
            default:
                break;
        }
        VivoLog.d(TAG, "DELTA_TIME_SEC=" + maxDeltaTime);
    }
    public void start(float targetPosition, float startPosition, int velocity, SpringConfig springConfig, float threshold, float positionThreshold) {

        updateMaxDeltaTime();
        this.mass = 1f;
        // Tension is clamped to [1, 999] and friction to [1, 99], so a friction of 150 becomes 99;
        // mass is fixed at 1.
        this.stiffness = (float) Math.min(Math.max(1, springConfig.tension), 999);
        this.damping = (float) Math.min(Math.max(1, springConfig.friction), 99);
        this.solution = null;
        this.targetPosition = targetPosition;
        this.startPosition = startPosition;
        this.startVelocity = velocity;
        this.startTime = 0;
        // Thresholds must be stored before createSolution, because each solution's constructor
        // reads velocityThreshold, mass, stiffness and damping to compute its duration.
        setVelocity(threshold,positionThreshold);
        // The spring is solved in displacement from the target, so the target sits at zero.
        this.solution = createSolution(startPosition - targetPosition, startVelocity);
        startTime = SystemClock.elapsedRealtime();
    }

    public float getDuration() {
        // Solution durations are in seconds. -1 marks a failed search and is replaced by a fixed
        // 500 ms, while 0 passes through as 0.
        float duration = this.solution.getDuration();
        if (Float.compare(duration, -1) == 0) {
            return 500;
        } else {
            return duration * 1000;
        }
    }

    /**
     * velocity is stored as a magnitude in velocityThreshold; threshold goes into
     * positionThreshold unchanged.
     */
    public SpringEstimator setVelocity(float velocity, float threshold) {
        velocityThreshold = Math.abs(velocity);
        positionThreshold = threshold;
        return this;
    }

    /**
     * The solvers pass velocityThreshold as target and 0 as threshold, so this tests
     * |displacement| above the tolerance, and isBelowTarget below it.
     */
    public boolean isPastTarget(float v, float target, float threshold) {
        return v > (target - threshold);
    }

    public boolean isBelowTarget(float x, float target, float threshold) {
        return x < (target - threshold);
    }
    public SpringEstimator setThreshold(float threshold) {
        this.velocityThreshold = Math.abs(threshold);
        this.positionThreshold = (float) (this.velocityThreshold * 62.5);
        return this;
    }
    public float getScaledMass() {
        return baseMass * 0.75f;
    }

    public Solution createSolution(float differentialDifference, float velocity) {
        //Conditions for choosing different calculation solutions
        float delta = (damping * damping) - (4 * mass * stiffness);
        int compare = Float.compare((damping * damping), (4 * mass * stiffness));
        VivoLog.d(TAG, "compare=" + compare);
        if (compare == 0) {
            // Repeated root r = -c/(2m), -13 in that example. c1 is the start displacement, and c2
            // makes the start velocity match.
            float r = -damping / (2 * mass);
            float c1 = differentialDifference;
            float c2 = velocity - r * differentialDifference;
            return new CriticallyDampedSolution(c1, c2, r);
        } else if (compare > 0) {
            // Tension 100 and friction 26 give delta 276 and roots of about -21.31 and -4.69. c1 +
            // c2 equals the start displacement, and c1·r1 + c2·r2 the start velocity.
            float r1 = (float) ((-1 * damping - Math.sqrt(delta)) / (2 * mass));
            float r2 = (float) ((-1 * damping + Math.sqrt(delta)) / (2 * mass));
            float c2 = (velocity - r1 * differentialDifference) / (r2 - r1);
            float c1 = differentialDifference - c2;
            return new OverdampedSolution(c1, c2, r1, r2);
        } else {
            // Default 176/26: 4·176 - 676 = 28, so omegaDamped = √28/2 ≈ 2.646 and the decay rate
            // passed as omega is -13.
            float omegaDamped = (float) (Math.sqrt((double) (4 * mass * stiffness) - (damping * damping)) / (2 * mass));
            float omega = -damping / (2 * mass);
            float c1 = differentialDifference;
            float c2 = (velocity - omega * differentialDifference) / omegaDamped;
            return new UnderdampedSolution(c1, c2, omegaDamped, omega);
        }
    }
}
