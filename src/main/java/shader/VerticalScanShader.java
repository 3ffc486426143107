package shader;

import android.graphics.Color;

/**
 * The loading sweep's downward scan: text above the scan band shows in the scan colour, the band
 * fades it out over its length and text below it is not yet shown (reversed: the other way
 * round). The band starts at the offset and moves down by shift band lengths; its fade is centred
 * at centerY of the band. (centerX, the glow's horizontal centre, has no effect on a band that
 * spans the whole width.)
 */
public class VerticalScanShader extends GradientShader {

    private final float length;
    private float offset;
    private float shift;

    public VerticalScanShader(float[] radius, float centerX, float centerY, int color, float alpha, boolean reversed) {
        super(0f, 0f, 0f, Math.max(radius[1], 1f), colors(color, alpha, reversed), positions(centerY));
        this.length = Math.max(radius[1], 1f);
    }

    private static int[] colors(int color, float alpha, boolean reversed) {
        int shown = Color.argb(Math.round(Color.alpha(color) * Math.max(0f, Math.min(1f, alpha))),
                Color.red(color), Color.green(color), Color.blue(color));
        int hidden = color & 0x00FFFFFF;
        return reversed ? new int[]{hidden, hidden, shown} : new int[]{shown, shown, hidden};
    }

    private static float[] positions(float centerY) {
        float start = Math.max(0f, Math.min(1f, centerY - 0.5f));
        return new float[]{0f, start, 1f};
    }

    /** Where the band starts (px from the text's top). */
    public void setOffset(float offset) {
        this.offset = offset;
        setPosition(offset + shift * length);
    }

    /** How far the band has moved, in band lengths. */
    public void setShift(float shift) {
        this.shift = shift;
        setPosition(offset + shift * length);
    }
}
