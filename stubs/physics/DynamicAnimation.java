// Stand-in for the maker's spring-physics SDK (package physics): the value/velocity pair a spring
// step returns.
package physics;

public class DynamicAnimation {
    public static class MassState {
        public float position;
        public float velocity;
    }
}
