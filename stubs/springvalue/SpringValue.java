// Stand-in for the maker's spring animation SDK (springvalue): the value a spring moves.
package springvalue;

public class SpringValue {
    private float value;

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }
}
