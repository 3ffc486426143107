package shape.corner;

import android.graphics.RectF;

import androidx.annotation.NonNull;

/**
 * Interface to describe a corner size.
 *
 */
public interface CornerSize {
    /**
     * Resolves the size in pixels for the given bounds.
     */
    public float getCornerSize(@NonNull RectF bounds);
}
