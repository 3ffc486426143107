/*
 * Pairs a spring tension and friction; SpringEstimator.start clamps them into stiffness and
 * damping, and DEFAULT gives 176 and 26.
 */
package ui2;

public class SpringConfig {
    public double tension;
    public double friction;

    public SpringConfig(double tension, double friction) {
        this.tension = tension;
        this.friction = friction;
    }

    public static SpringConfig DEFAULT = new SpringConfig(176, 26);
}
