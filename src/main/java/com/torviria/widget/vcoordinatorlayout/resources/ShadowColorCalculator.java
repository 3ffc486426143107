/*
 * Tints surface colors according to elevation. When enabled and the base color matches the surface
 * color, overlayColorForElevation turns elevation into an alpha fraction. It blends the shadow
 * color over the opaque base at that alpha, may add a faint overlay color on top, and restores the
 * base's original alpha.
 */
package com.torviria.widget.vcoordinatorlayout.resources;

import android.content.Context;
import android.graphics.Color;

import androidx.annotation.RestrictTo;
import androidx.core.graphics.ColorUtils;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
public class ShadowColorCalculator {

    /**
     * 20 * 0.255 = 5.1, which rounds to an alpha of 5 out of 255.
     */
    private static final int OVERLAY_ALPHA = (int) Math.round(20 * 0.255);

    private final boolean enabled;
    private final int shadowColor;
    private final int overlayColor;
    private final int surfaceColor;
    private final float density;

    /**
     * Disabled with zero colors, so maybeOverlayColor returns its input unchanged.
     */
    public ShadowColorCalculator(Context context) {
        this(false, 0, 0, 0, context.getResources().getDisplayMetrics().density);
    }

    public ShadowColorCalculator(boolean enabled, int shadowColor, int overlayColor, int surfaceColor, float density) {
        this.enabled = enabled;
        this.shadowColor = shadowColor;
        this.overlayColor = overlayColor;
        this.surfaceColor = surfaceColor;
        this.density = density;
    }

    private boolean isSurfaceColor(int color) {
        // Ignores the alpha of color and compares it as opaque against surfaceColor.
        return ColorUtils.setAlphaComponent(color, 255) == surfaceColor;
    }

    public float elevationToOverlayAlpha(float elevation) {
        if (density <= 0 || elevation <= 0) {
            return 0f;
        }
        // Logarithmic growth of the overlay with elevation, capped at fully opaque
        float progress = (float) Math.log1p(elevation / density);
        // For example, elevation equal to density gives log1p(1) ≈ 0.693, and (0.693 * 4.5 + 2) /
        // 100 ≈ 0.051.
        return Math.min((progress * 4.5f + 2) / 100f, 1f);
    }

    public static int compositeOverlay(int overlay, int base) {
        // ColorUtils.compositeColors takes the foreground first, so the second argument here is
        // drawn over the first.
        return ColorUtils.compositeColors(base, overlay);
    }

    public int overlayColorForElevation(int baseColor, float elevation) {
        float overlayAlpha = elevationToOverlayAlpha(elevation);
        int originalAlpha = Color.alpha(baseColor);
        // Blending happens on an opaque base; the original alpha is put back on the result at the
        // end.
        baseColor = ColorUtils.setAlphaComponent(baseColor, 255);
        int blendedColor = blendColorWithAlpha(baseColor, shadowColor, overlayAlpha);
        if (overlayAlpha > 0 && overlayColor != 0) {
            int overlay = ColorUtils.setAlphaComponent(overlayColor, OVERLAY_ALPHA);
            blendedColor = compositeOverlay(blendedColor, overlay);
        }
        return ColorUtils.setAlphaComponent(blendedColor, originalAlpha);
    }

    public int maybeOverlayColor(int baseColor, float elevation) {
        return enabled && isSurfaceColor(baseColor) ? overlayColorForElevation(baseColor, elevation) : baseColor;
    }

    public int surfaceColorForElevation(float elevation) {
        return maybeOverlayColor(surfaceColor, elevation);
    }

    public int blendColorWithAlpha(int baseColor, int blendingColor, float alphaFactor) {
        // Scales the blending color's own alpha by alphaFactor; for example, 255 * 0.051 rounds to
        // 13, and that result is composited over baseColor.
        return compositeOverlay(baseColor, ColorUtils.setAlphaComponent(blendingColor, Math.round(Color.alpha(blendingColor) * alphaFactor)));
    }

}
