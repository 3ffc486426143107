package com.torviria.core.blur;

/**
 * Corner radii of a blurred area: top-left, top-right, bottom-right, bottom-left.
 */
public class BlurConfig {

    private final float[] radii;

    public BlurConfig(float radius) {
        this(radius, radius, radius, radius);
    }

    public BlurConfig(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        radii = new float[]{topLeft, topRight, bottomRight, bottomLeft};
    }

    public float[] getRadii() {
        return radii.clone();
    }
}
