// Stand-in for the maker's spring-physics SDK (package physics): a spring from a start value to a
// target, set up from tension and friction (as SpringForce), starting at rest, solved for any time
// (seconds) and settling within a thousandth of the distance. The kit's mode, scale and top speed
// are taken and not used.
package physics;

import ui2.SpringConfig;

public class SpringSolver {
    private static final float MAX_RANGE_MS = 10000f;

    private final SpringForce spring = new SpringForce();
    private float startValue;
    private float targetValue;
    private float velocity;
    private float range;

    public SpringSolver(SpringConfig config) {
        if (config != null) {
            spring.setTensionAndFriction((float) config.tension, (float) config.friction);
        }
    }

    public void init(float start, float end, int mode, SpringConfig config, float scale, float maxSpeed) {
        startValue = start;
        targetValue = end;
        velocity = 0;
        spring.setTensionAndFriction((float) config.tension, (float) config.friction);
        spring.setFinalPosition(end);
        spring.setValueThreshold(Math.max(Math.abs(end - start) * 0.001f, 1e-6f));
        range = 0;
        while (range < MAX_RANGE_MS && !isSettled(range / 1000f)) {
            range += 16f;
        }
        velocity = 0;
    }

    public float computeDisplacement(float time) {
        DynamicAnimation.MassState state = spring.advance(startValue, 0, (long) (time * 1000f));
        velocity = state.velocity;
        return state.position;
    }

    public boolean isSettled(float time) {
        DynamicAnimation.MassState state = spring.advance(startValue, 0, (long) (time * 1000f));
        return spring.isAtRest(state.position, state.velocity);
    }

    /** Milliseconds from the start until the spring is at rest. */
    public float getRange() {
        return range;
    }

    public float getVelocity() {
        return velocity;
    }

    public float getSpeed() {
        return Math.abs(velocity);
    }

    public float getTargetValue() {
        return targetValue;
    }

    public float getCurrentValue() {
        return startValue;
    }
}
