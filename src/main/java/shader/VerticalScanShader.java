package shader;

import android.graphics.RuntimeShader;

/**
 * The loading sweep's downward scan (API 33 on): text above the scan band shows in the scan
 * colour, the band fades it out over its length and text below it is not yet shown (reversed:
 * the other way round). The band starts at the offset and moves down by shift band lengths; its
 * centre sits at centerY of the band, and it is brightest at centerX of the text's width.
 */
public class VerticalScanShader extends RuntimeShader {

    private static final String SHADER =
            "uniform float2 uRadius;\n"
            + "uniform float2 uCenter;\n"
            + "uniform half4 uColor;\n"
            + "uniform float uAlpha;\n"
            + "uniform float uOffset;\n"
            + "uniform float uShift;\n"
            + "uniform float uReversed;\n"
            + "half4 main(float2 xy) {\n"
            + "  float len = max(uRadius.y, 1.0);\n"
            + "  float t = (xy.y - uOffset - uShift * len) / len + (uCenter.y - 0.5);\n"
            + "  float a = 1.0 - smoothstep(0.0, 1.0, t);\n"
            + "  if (uReversed > 0.5) { a = 1.0 - a; }\n"
            + "  a *= 1.0 - 0.2 * abs(xy.x / max(uRadius.x, 1.0) - uCenter.x);\n"
            + "  return uColor * (a * uAlpha);\n"
            + "}\n";

    public VerticalScanShader(float[] radius, float centerX, float centerY, int color, float alpha, boolean reversed) {
        super(SHADER);
        setFloatUniform("uRadius", radius[0], radius[1]);
        setFloatUniform("uCenter", centerX, centerY);
        setColorUniform("uColor", color);
        setFloatUniform("uAlpha", alpha);
        setFloatUniform("uReversed", reversed ? 1f : 0f);
        setFloatUniform("uOffset", 0f);
        setFloatUniform("uShift", 0f);
    }

    /** Where the band starts (px from the text's top). */
    public void setOffset(float offset) {
        setFloatUniform("uOffset", offset);
    }

    /** How far the band has moved, in band lengths. */
    public void setShift(float shift) {
        setFloatUniform("uShift", shift);
    }
}
