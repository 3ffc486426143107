/*
 * Immutable value of four floats, compared and hashed by value so it can serve as a map key or set
 * element.
 */
package ui.colorball;

import java.util.Objects;

public class FloatQuad {
    private final float left;
    private final float top;
    private final float right;
    private final float bottom;

    public FloatQuad(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        FloatQuad floatQuad = (FloatQuad) obj;
        // Float.compare treats NaN as equal to itself and 0.0 as unequal to -0.0, consistent with
        // the boxed Float hashes that hashCode combines.
        return Float.compare(floatQuad.left, left) == 0 && Float.compare(floatQuad.top, top) == 0 && Float.compare(floatQuad.right, right) == 0 && Float.compare(floatQuad.bottom, bottom) == 0;
    }

    @Override
    public int hashCode() {
        return Objects.hash(left, top, right, bottom);
    }
}
