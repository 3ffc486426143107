// Stand-in for the maker's animation library (package dynamicanimation): the float value an
// animation drives, with the animation currently driving it.
package dynamicanimation;

public class ReboundValueHolder {
    private float value;
    DynamicAnimator animator;

    public ReboundValueHolder(float value) {
        this.value = value;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }
}
