// Stand-in for the maker's spring-physics SDK (package physics): a damped spring of unit mass
// pulling towards a final position, stepped with the closed-form solution (as androidx's
// SpringForce), and set up from stiffness and damping, duration and bounce, or tension and friction.
package physics;

import support.SpringMath;

public class SpringForce {
    private static final double VELOCITY_THRESHOLD_MULTIPLIER = 1000.0 / 16.0;

    private double naturalFreq = Math.sqrt(1500.0);
    private double dampingRatio = 0.5;
    private double initialNaturalFreq = naturalFreq;
    private double initialDampingRatio = dampingRatio;
    private boolean initialized;
    private double valueThreshold = 0.001;
    private double velocityThreshold = valueThreshold * VELOCITY_THRESHOLD_MULTIPLIER;
    private double gammaPlus;
    private double gammaMinus;
    private double dampedFreq;
    private double finalPosition = Double.MAX_VALUE;
    private boolean clampOvershoot;

    public SpringForce setStiffness(float stiffness) {
        if (stiffness <= 0) {
            throw new IllegalArgumentException("Spring stiffness constant must be positive.");
        }
        naturalFreq = Math.sqrt(stiffness);
        setInitial();
        return this;
    }

    public SpringForce setDampingRatio(float ratio) {
        if (ratio < 0) {
            throw new IllegalArgumentException("Damping ratio must be non-negative");
        }
        dampingRatio = ratio;
        setInitial();
        return this;
    }

    public SpringForce setStiffnessAndDamping(float stiffness, float damping) {
        setStiffness(stiffness);
        return setDampingRatio(damping);
    }

    /** Period of {@code duration} seconds, with {@code bounce} (0 none) of overshoot. */
    public SpringForce setDurationAndBounce(float duration, float bounce) {
        if (duration <= 0) {
            throw new IllegalArgumentException("Spring duration must be positive.");
        }
        dampingRatio = SpringMath.bounceToDamping(bounce);
        naturalFreq = SpringMath.durationToFrequency(duration, (float) dampingRatio);
        setInitial();
        return this;
    }

    public SpringForce setTensionAndFriction(float tension, float friction) {
        naturalFreq = SpringMath.tensionToFrequency(tension);
        dampingRatio = SpringMath.frictionToDamping(tension, friction);
        setInitial();
        return this;
    }

    private void setInitial() {
        initialNaturalFreq = naturalFreq;
        initialDampingRatio = dampingRatio;
        initialized = false;
    }

    public SpringForce setFinalPosition(float position) {
        finalPosition = position;
        return this;
    }

    public float getFinalPosition() {
        return (float) finalPosition;
    }

    public void setClampOvershoot(boolean clamp) {
        clampOvershoot = clamp;
    }

    public void setValueThreshold(double threshold) {
        valueThreshold = Math.abs(threshold);
        velocityThreshold = valueThreshold * VELOCITY_THRESHOLD_MULTIPLIER;
    }

    public float getDampingRatio() {
        return (float) dampingRatio;
    }

    public float getNaturalFrequency() {
        return (float) naturalFreq;
    }

    public float getInitialDampingRatio() {
        return (float) initialDampingRatio;
    }

    public float getInitialNaturalFrequency() {
        return (float) initialNaturalFreq;
    }

    /** Delay (ms) before the spring starts moving; this spring starts at once. */
    public long getStartTime() {
        return 0;
    }

    public boolean isUnderdamped() {
        return dampingRatio < 1;
    }

    /** The starting velocity for a move that starts at {@code startValue}. */
    public double computeInitialVelocity(float startValue, float velocity) {
        return velocity;
    }

    public boolean isAtRest(float value, float velocity) {
        return Math.abs(velocity) < velocityThreshold && Math.abs(value - getFinalPosition()) < valueThreshold;
    }

    public void init() {
        if (initialized) {
            return;
        }
        if (finalPosition == Double.MAX_VALUE) {
            throw new IllegalStateException("Error: Final position of the spring must be set before the animation starts");
        }
        if (dampingRatio > 1) {
            gammaPlus = -dampingRatio * naturalFreq + naturalFreq * Math.sqrt(dampingRatio * dampingRatio - 1);
            gammaMinus = -dampingRatio * naturalFreq - naturalFreq * Math.sqrt(dampingRatio * dampingRatio - 1);
        } else if (dampingRatio >= 0 && dampingRatio < 1) {
            dampedFreq = naturalFreq * Math.sqrt(1 - dampingRatio * dampingRatio);
        }
        initialized = true;
    }

    /** Where the mass is, and how fast it moves, {@code timeElapsed} ms after the given state. */
    public DynamicAnimation.MassState advance(double lastDisplacement, double lastVelocity, long timeElapsed) {
        init();
        double deltaT = timeElapsed / 1000d;
        lastDisplacement -= finalPosition;
        double displacement;
        double currentVelocity;
        if (dampingRatio > 1) {
            double coeffA = lastDisplacement - (gammaMinus * lastDisplacement - lastVelocity) / (gammaMinus - gammaPlus);
            double coeffB = (gammaMinus * lastDisplacement - lastVelocity) / (gammaMinus - gammaPlus);
            displacement = coeffA * Math.pow(Math.E, gammaMinus * deltaT) + coeffB * Math.pow(Math.E, gammaPlus * deltaT);
            currentVelocity = coeffA * gammaMinus * Math.pow(Math.E, gammaMinus * deltaT)
                    + coeffB * gammaPlus * Math.pow(Math.E, gammaPlus * deltaT);
        } else if (dampingRatio == 1) {
            double coeffA = lastDisplacement;
            double coeffB = lastVelocity + naturalFreq * lastDisplacement;
            displacement = (coeffA + coeffB * deltaT) * Math.pow(Math.E, -naturalFreq * deltaT);
            currentVelocity = (coeffA + coeffB * deltaT) * Math.pow(Math.E, -naturalFreq * deltaT) * -naturalFreq
                    + coeffB * Math.pow(Math.E, -naturalFreq * deltaT);
        } else {
            double cosCoeff = lastDisplacement;
            double sinCoeff = (1 / dampedFreq) * (dampingRatio * naturalFreq * lastDisplacement + lastVelocity);
            displacement = Math.pow(Math.E, -dampingRatio * naturalFreq * deltaT)
                    * (cosCoeff * Math.cos(dampedFreq * deltaT) + sinCoeff * Math.sin(dampedFreq * deltaT));
            currentVelocity = displacement * -naturalFreq * dampingRatio
                    + Math.pow(Math.E, -dampingRatio * naturalFreq * deltaT)
                    * (-dampedFreq * cosCoeff * Math.sin(dampedFreq * deltaT) + dampedFreq * sinCoeff * Math.cos(dampedFreq * deltaT));
        }
        DynamicAnimation.MassState state = new DynamicAnimation.MassState();
        state.position = (float) (displacement + finalPosition);
        state.velocity = (float) currentVelocity;
        if (clampOvershoot && Math.signum(lastDisplacement) != 0 && Math.signum(displacement) != Math.signum(lastDisplacement)) {
            state.position = (float) finalPosition;
            state.velocity = 0;
        }
        return state;
    }
}
