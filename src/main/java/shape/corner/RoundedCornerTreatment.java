package shape.corner;

import androidx.annotation.NonNull;

import com.torviria.widget.vbadgedrawable.shape.e_2;

/** A {@link CornerTreatment} that draws standard rounded corners. */
public class RoundedCornerTreatment extends CornerTreatment {

    float angleOffset = -1f;

    @Override
    public void drawCorner(
            @NonNull e_2 shapePath, float cornerSize, float insetRatio, float cornerRadius) {
        // The parameter order differs from the base method: the angle argument arrives as
        // cornerSize and interpolation as insetRatio.
        shapePath.o(0, cornerRadius * insetRatio, 180, 180 - cornerSize);
        // The radius is scaled by the inset ratio, so a ratio of 0 collapses the corner to a
        // point.
        float interpolatedCornerDiameter = 2 * cornerRadius * insetRatio;
        shapePath.a(
                0,
                0,
                interpolatedCornerDiameter,
                interpolatedCornerDiameter,
                180,
                cornerSize);
    }
}
