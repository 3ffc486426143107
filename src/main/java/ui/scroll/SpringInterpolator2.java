/*
 * Animation interpolator with three modes chosen by the mode field: 0 samples a damped spring from
 * the solver, 1 follows a fixed ramp-then-exponential curve, and any other value returns the input
 * unchanged. init configures the solver with tension, friction and a distance, then sets duration
 * from the solver's range plus 20. In spring mode each frame turns the input fraction into solver
 * time and divides the displacement by the remaining distance. In modes 0 and 1 an optional
 * ScrollEndListener is told when the input reaches 1, and in mode 0 also when the spring settles.
 */
package ui.scroll;

import ui2.SpringConfig;
import physics.SpringSolver;
import sybenix.util.SpringLog;

import android.view.animation.Interpolator;

public class SpringInterpolator2 implements Interpolator {
    private static float maxSpeed = 10.0f;
    private static float defaultScale = 1.0f;
    /**
     * computeCurve(1) is about 0.99942, so scaleFactor is about 1.00058 and stretches the curve so
     * that it ends at 1.
     */
    private static final float scaleFactor = (1.0f / computeCurve(1.0f));
    private static final float offset;
    protected float duration;
    private float value;
    private ScrollEndListener scrollListener;
    private float startValue = 0.0f;
    private final SpringConfig config = new SpringConfig(90.0d, 20.0d);
    /**
     * Chooses the branch in getInterpolation and is set only by setMode. The mode argument of init
     * goes to the solver and leaves this field alone.
     */
    private int mode = 0;
    private final SpringSolver solver = new SpringSolver(null);

    static {
        // The static block runs after scaleFactor's initializer, so scaleFactor is ready here.
        // offset comes out near zero, absorbing float rounding so that computeCurveValue(1) is
        // about 1.
        offset = 1.0f - (computeCurve(1.0f) * scaleFactor);
    }

    public SpringInterpolator2() {
        this(1000.0f);
    }

    /**
     * The argument is passed to init as the spring distance; the duration field is then derived
     * from the solver.
     */
    public SpringInterpolator2(float duration) {
        this(duration, 0, 90.0d, 20.0d);
    }

    public SpringInterpolator2(float duration, int mode, double tension, double friction) {
        this(duration, mode, tension, friction, defaultScale, maxSpeed);
    }

    public SpringInterpolator2(float duration, int mode, double tension, double friction, float defaultScale, float maxSpeed) {
        init(duration, mode, tension, friction, defaultScale, maxSpeed);
    }

    // Linear-minus-exponential ramp below 1, exponential approach above it
    private static float computeCurve(float t) {
        // Time is compressed eightfold, so the ramp covers t below 0.125. Both branches give about
        // 0.368 at that point, so the curve is continuous.
        float x = t * 8.0f;
        return x < 1.0f ? x - (1.0f - ((float) Math.exp((double) (-x)))) : 0.36787945f + (1.0f - ((float) Math.exp(1.0f - x))) * 0.63212055f;
    }

    public float getDuration() {
        return this.duration;
    }

    public float getVelocity() {
        // Only spring mode reports the solver velocity; the other modes report 0.
        if (this.mode == 0) {
            return this.solver.getVelocity();
        }
        return 0.0f;
    }

    public float springInterpolation(float input) {
        if (Float.compare(input, 1.0f) == 0) {
            if (this.scrollListener != null) {
                this.scrollListener.endScroll();
            }
            return 1.0f;
        }
        float result;
        // Input is scaled by duration and divided by 1000 before reaching the solver; for example,
        // duration 1000 and input 0.5 give time 0.5.
        float time = (this.duration * input) / 1000.0f;
        float displacement = this.solver.computeDisplacement(time);
        boolean equilibrium = this.solver.isSettled(time);
        // No flag guards this, so endScroll fires on every call once the solver reports settled,
        // not just once.
        if (equilibrium) {
            SpringLog.verbose("VPInterpolator2", "equilibrium at" + time);
            if (this.scrollListener != null) {
                this.scrollListener.endScroll();
            }
        }
        float speed = Math.abs(this.solver.getSpeed());
        float currentValue = this.solver.getTargetValue() - this.solver.getCurrentValue();
        float addWeight = speed + currentValue;
        // Dividing by a near-zero remaining distance would blow up, so the result is instead
        // normalised by speed plus remaining distance, or is 1 when the spring is at rest.
        if (Math.abs(currentValue) < 0.00001f) {
            result = Math.abs(addWeight) < 0.00001f ? 1.0f : (displacement + addWeight) / addWeight;
        } else {
            // For example, a remaining distance of 200 and a displacement of 100 give 0.5; the
            // quotient is also kept in the value field.
            this.value = displacement / currentValue;
            SpringLog.verbose("VPInterpolator2", "getInterpolation mValue=" + this.value);
            result = this.value;
        }
        return result;
    }

    public float computeCurveValue(float input) {
        if (Float.compare(input, 1.0f) == 0 && this.scrollListener != null) {
            this.scrollListener.endScroll();
        }
        float result = computeCurve(input) * scaleFactor;
        // offset is added only to positive results, so input 0 maps to exactly 0.
        if (result > 0.0f) {
            result += offset;
        }
        return result;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setScrollListener(ScrollEndListener mScrollLister) {
        this.scrollListener = mScrollLister;
    }

    /**
     * Copies only tension and friction; setValue passes them on when it restarts the spring.
     */
    public void setConfig(SpringConfig newConfig) {
        this.config.tension = newConfig.tension;
        this.config.friction = newConfig.friction;
    }

    @Override
    public float getInterpolation(float input) {
        if (this.mode == 0) {
            return springInterpolation(input);
        }
        if (this.mode == 1) {
            return computeCurveValue(input);
        }
        // Any mode other than 0 or 1 is linear.
        return input;
    }

    public void setValue(float distance, int mode) {
        SpringLog.verbose("VPInterpolator2", "setValue distance=" + distance + " , tension=" + this.config.tension + ", friction=" + this.config.friction);
        startSpring(distance, mode, this.config.tension, this.config.friction);
    }

    public void startSpring(float distance, int mode, double tension, double friction) {
        init(distance, mode, tension, friction, defaultScale, maxSpeed);
    }

    public void init(float distance, int mode, double tension, double friction, float defaultScale, float maxSpeed) {
        this.config.tension = tension;
        this.config.friction = friction;
        SpringLog.verbose("VPInterpolator2", "tension=" + tension + " , friction=" + friction);
        this.solver.init(0.0f, distance, mode, this.config, defaultScale, maxSpeed);
        // 20 is added to the solver's range, and getDuration returns this sum.
        this.duration = this.solver.getRange() + 20.0f;
    }

    public interface ScrollEndListener {
        void endScroll();
    }
}
