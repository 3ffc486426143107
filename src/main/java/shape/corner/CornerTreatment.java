package shape.corner;

import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.google.android.material.shape.ShapePath;

public class CornerTreatment {
    /**
     * Draws the corner into the given path. Subclasses override this.
     */
    public void drawCorner(@NonNull ShapePath shapePath, float angle, float interpolation, float radius) {
        // The base class has no drawing; calling it without an override throws a
        // NullPointerException.
        throw null;
    }

    /** Resolves the corner size against the bounds and draws the corner. */
    public void drawCornerBySize(@NonNull ShapePath shapePath,
            float angle, float interpolation, @NonNull RectF bounds, @NonNull CornerSize size) {
        // The size is resolved against the bounds before drawing, so relative sizes follow the
        // current rectangle.
        drawCorner(shapePath, angle, interpolation, size.getCornerSize(bounds));
    }
}
