package shape.corner;

import android.graphics.RectF;

import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;

import java.util.Arrays;

/**
 * A {@link CornerSize} implementation that describes the corner size as a percentage relative to
 * the height of the bounds.
 *
 */
public final class RelativeCornerSize implements CornerSize {
    private final float percent;

    public RelativeCornerSize(@FloatRange(from = 0, to = 1) float percent) {
        this.percent = percent;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof RelativeCornerSize)) {
            return false;
        }
        RelativeCornerSize that = (RelativeCornerSize) o;
        // Exact float comparison, matching the boxed value used by hashCode.
        return percent == that.percent;
    }

    @Override
    public float getCornerSize(@NonNull RectF bounds) {
        // Only the height is used; 0.5 on a 40-pixel-high rectangle gives 20.
        return percent * bounds.height();
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[] {percent});
    }
}
