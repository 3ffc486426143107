/*
 * Draws a rounded corner as a single arc into the shape path. The path starts on the left edge at
 * the scaled radius, and the arc fits a square as wide as the scaled diameter.
 */
package shape.corner;

import androidx.annotation.NonNull;

import com.google.android.material.shape.ShapePath;

/** A {@link CornerTreatment} that draws standard rounded corners. */
public class RoundedCornerTreatment extends CornerTreatment {

    float angleOffset = -1f;

    @Override
    public void drawCorner(
            @NonNull ShapePath shapePath, float cornerSize, float insetRatio, float cornerRadius) {
        // The second argument is used as the sweep angle. With a radius of 8 and a ratio of 0.5,
        // the path starts at (0, 4) and the arc box is 8 by 8, sweeping from 180 degrees.
        shapePath.reset(0, cornerRadius * insetRatio, 180, 180 - cornerSize);
        float interpolatedCornerDiameter = 2 * cornerRadius * insetRatio;
        shapePath.addArc(
                0,
                0,
                interpolatedCornerDiameter,
                interpolatedCornerDiameter,
                180,
                cornerSize);
    }
}
