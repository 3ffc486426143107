/*
 * A corner size that adds a fixed offset to another corner size, clamping the result at zero. The
 * constructor flattens nested offsets into one wrapper, and equality and hash use the flattened
 * pair.
 */
package shape.corner;

import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import java.util.Arrays;

/**
 * A {@link CornerSize} implementation that adds a constant offset to another {@link CornerSize}.
 *
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class OffsetCornerSize implements CornerSize {

    @NonNull private final CornerSize wrapped;
    private final float offset;

    /**
     * new OffsetCornerSize(2, new OffsetCornerSize(3, abs10)) stores wrapped = abs10 and offset =
     * 5, so resolving costs one step.
     */
    public OffsetCornerSize(float offset, @NonNull CornerSize other) {
        // flatten nested OffsetCornerSize
        while (other instanceof OffsetCornerSize) {
            offset += ((OffsetCornerSize) other).offset;
            other = ((OffsetCornerSize) other).wrapped;
        }
        this.wrapped = other;
        this.offset = offset;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof OffsetCornerSize)) {
            return false;
        }
        OffsetCornerSize that = (OffsetCornerSize) o;
        // Because of flattening, two chains whose offsets add up to the same float value over
        // equal bases compare equal.
        return wrapped.equals(that.wrapped) && offset == that.offset;
    }

    @Override
    public float getCornerSize(@NonNull RectF bounds) {
        // With a base of 10, offset 5 gives 15, while offset -12 gives -2 and is clamped to 0.
        return Math.max(0, wrapped.getCornerSize(bounds) + offset);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{wrapped, offset});
    }
}
