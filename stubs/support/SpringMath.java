// Stand-in for the maker's spring-physics SDK (package support): converts the designer's spring
// settings (duration and bounce, or tension and friction) into a damping ratio and a natural
// frequency (rad/s) for a unit mass.
package support;

public class SpringMath {
    /** bounce 0 is critically damped; towards 1 it oscillates more; below 0 it is overdamped. */
    public static float bounceToDamping(float bounce) {
        return bounce >= 0 ? 1f - bounce : 1f / (1f + bounce);
    }

    /** A spring whose undamped period is {@code duration} seconds. */
    public static float durationToFrequency(float duration, float dampingRatio) {
        return (float) (2 * Math.PI / duration);
    }

    /** Origami tension to a natural frequency. */
    public static float tensionToFrequency(float tension) {
        return (float) Math.sqrt(tensionToStiffness(tension));
    }

    /** Origami friction to a damping ratio, for the given tension. */
    public static float frictionToDamping(float tension, float friction) {
        double stiffness = tensionToStiffness(tension);
        double damping = (friction - 8.0) * 3.0 + 25.0;
        return (float) (damping / (2 * Math.sqrt(stiffness)));
    }

    private static double tensionToStiffness(float tension) {
        return (tension - 30.0) * 3.62 + 194.0;
    }
}
