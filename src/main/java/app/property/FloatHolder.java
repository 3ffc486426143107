/*
 * Mutable box for one float that starts at 0.0f, so a value can be passed around and updated in
 * place.
 */
package app.property;

public final class FloatHolder {

    private float value = 0.0f;

    public FloatHolder() {
    }

    public FloatHolder(float v) {
       setValue(v);
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }
}
