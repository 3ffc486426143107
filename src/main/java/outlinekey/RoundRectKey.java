package outlinekey;

import java.util.Objects;

/**
 * Key of a sampled round-rect outline: its bounds, corner radius, which corners are rounded (bit
 * 0 top-left, 1 top-right, 2 bottom-right, 3 bottom-left) and the sampling step. Two keys are equal
 * when every value is equal, so an outline sampled once can be reused for the same shape.
 */
public final class RoundRectKey {
    private final float left;
    private final float top;
    private final float right;
    private final float bottom;
    private final float radius;
    private final int cornerFlags;
    private final float step;

    public RoundRectKey(float left, float top, float right, float bottom, float radius, int cornerFlags, float step) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.radius = radius;
        this.cornerFlags = cornerFlags;
        this.step = step;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof RoundRectKey)) {
            return false;
        }
        RoundRectKey k = (RoundRectKey) o;
        return Float.compare(left, k.left) == 0 && Float.compare(top, k.top) == 0
                && Float.compare(right, k.right) == 0 && Float.compare(bottom, k.bottom) == 0
                && Float.compare(radius, k.radius) == 0 && cornerFlags == k.cornerFlags
                && Float.compare(step, k.step) == 0;
    }

    @Override
    public int hashCode() {
        return Objects.hash(left, top, right, bottom, radius, cornerFlags, step);
    }
}
