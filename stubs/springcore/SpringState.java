// Stand-in for the maker's spring animation SDK (springcore.SpringState): where a running spring is.
package springcore;

public class SpringState {
    public float value;
    public float velocity;
}
