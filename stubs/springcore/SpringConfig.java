// Stand-in for the maker's spring animation SDK (springcore.SpringConfig): mass and damping of a spring.
package springcore;

public class SpringConfig {
    public final float mass;
    public final float dampingRatio;

    private SpringConfig(float mass, float dampingRatio) {
        this.mass = mass;
        this.dampingRatio = dampingRatio;
    }

    public static SpringConfig create(float mass, float dampingRatio) {
        return new SpringConfig(mass, dampingRatio);
    }
}
