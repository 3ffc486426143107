/*
 * Holds five animated gradient stops and keeps flat float buffers of their centers, radii and
 * normalized colors for a renderer to read. The constructor fills the buffers once. Each
 * rotateStops call moves every stop center around (0.5, 0.5) and then rebuilds the buffers, so the
 * getters reflect the latest step. The getters hand out the live arrays, which updateBuffers
 * overwrites in place.
 */
package app.effect;

import android.graphics.Color;

import androidx.annotation.NonNull;

import ui.colorball.ColorStop;

public class ColorGradient {
    private int version = 1;

    private final ColorStop[] gradientStops = new ColorStop[]{
            new ColorStop(0.0F, 0.3F, 1.0F, -10561281, 0),
            new ColorStop(0.0F, 1.0F, 0.9F, -11575302, 0),
            new ColorStop(1.0F, 0.8F, 0.9F, -1086872, 0),
            new ColorStop(1.0F, 0.5F, 0.9F, -1395858),
            new ColorStop(1.0F, 0.25F, 0.7F, -11575302),
    };
    /**
     * Three floats per stop in the order centerX, centerY, radius, so 15 values for five stops.
     */
    private final float[] stopVertices = new float[gradientStops.length * 3];

    /**
     * Four floats per stop in RGBA order, each channel divided by 255 into 0..1. endColors below
     * uses the same layout, filled from colorTo.
     */
    private final float[] startColors = new float[gradientStops.length * 4];
    private final float[] endColors = new float[gradientStops.length * 4];
    /**
     * Filled from color int 0, so all four channels are 0.0.
     */
    private final float[] backgroundColor = new float[4];

    public ColorGradient() {
        updateBuffers();
    }

    /**
     * Rewrites every slot from the current stops. For example, a red channel of 255 becomes 1.0
     * and 128 becomes about 0.502.
     */
    private void updateBuffers() {
        for (int i = 0; i < gradientStops.length; i++) {
            stopVertices[3 * i] = gradientStops[i].centerX;
            stopVertices[3 * i + 1] = gradientStops[i].centerY;
            stopVertices[3 * i + 2] = gradientStops[i].radius;
            startColors[4 * i] = Color.red(gradientStops[i].colorFrom) / 255.0f;
            startColors[4 * i + 1] = Color.green(gradientStops[i].colorFrom) / 255.0f;
            startColors[4 * i + 2] = Color.blue(gradientStops[i].colorFrom) / 255.0f;
            startColors[4 * i + 3] = Color.alpha(gradientStops[i].colorFrom) / 255.0f;
            endColors[4 * i] = Color.red(gradientStops[i].colorTo) / 255.0f;
            endColors[4 * i + 1] = Color.green(gradientStops[i].colorTo) / 255.0f;
            endColors[4 * i + 2] = Color.blue(gradientStops[i].colorTo) / 255.0f;
            endColors[4 * i + 3] = Color.alpha(gradientStops[i].colorTo) / 255.0f;
        }
        backgroundColor[0] = Color.red(0) / 255.0f;
        backgroundColor[1] = Color.green(0) / 255.0f;
        backgroundColor[2] = Color.blue(0) / 255.0f;
        backgroundColor[3] = Color.alpha(0) / 255.0f;
    }

    /**
     * Standard 2D rotation by angle degrees about (cx, cy). Rotating (1, 0.5) by 90 around (0.5,
     * 0.5) gives (0.5, 1.0).
     */
    private float[] rotatePoint(float x, float y, float cx, float cy, float angle) {
        return new float[]{
                (float) ((x - cx) * Math.cos(Math.toRadians(angle)) - (y - cy) * Math.sin(Math.toRadians(angle)) + cx),
                (float) ((x - cx) * Math.sin(Math.toRadians(angle)) + (y - cy) * Math.cos(Math.toRadians(angle)) + cy)
        };
    }

    @NonNull
    public float[] getBackgroundColor() {
        return backgroundColor;
    }


    @NonNull
    public float[] getStartColors() {
        return startColors;
    }

    @NonNull
    public float[] getEndColors() {
        return endColors;
    }

    @NonNull
    public float[] getStopVertices() {
        return stopVertices;
    }

    /**
     * Stop 1 turns 0.5 degrees per call and the others turn 1 degree. After 360 calls the rest are
     * back where they started while stop 1 is halfway round. Radii and colors stay unchanged.
     */
    public void rotateStops() {
        float[] newStopPoint;
        newStopPoint = rotatePoint(gradientStops[0].centerX, gradientStops[0].centerY, 0.5f, 0.5f, 1.0f);
        gradientStops[0].centerX = newStopPoint[0];
        gradientStops[0].centerY = newStopPoint[1];

        newStopPoint = rotatePoint(gradientStops[1].centerX, gradientStops[1].centerY, 0.5f, 0.5f, 0.5f);
        gradientStops[1].centerX = newStopPoint[0];
        gradientStops[1].centerY = newStopPoint[1];

        newStopPoint = rotatePoint(gradientStops[2].centerX, gradientStops[2].centerY, 0.5f, 0.5f, 1.0f);
        gradientStops[2].centerX = newStopPoint[0];
        gradientStops[2].centerY = newStopPoint[1];

        newStopPoint = rotatePoint(gradientStops[3].centerX, gradientStops[3].centerY, 0.5f, 0.5f, 1.0f);
        gradientStops[3].centerX = newStopPoint[0];
        gradientStops[3].centerY = newStopPoint[1];

        newStopPoint = rotatePoint(gradientStops[4].centerX, gradientStops[4].centerY, 0.5f, 0.5f, 1.0f);
        gradientStops[4].centerX = newStopPoint[0];
        gradientStops[4].centerY = newStopPoint[1];

        updateBuffers();
    }
}
