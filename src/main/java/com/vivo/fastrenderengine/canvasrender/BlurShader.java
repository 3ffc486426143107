/*
 * Builds a two-pass separable Gaussian blur from AGSL runtime shaders. This object is the vertical
 * pass, with HDR brightness scaling and optional alpha, and it owns a horizontal pass that has
 * neither. setBlurRadius computes one set of Gaussian weights, merges adjacent taps into fewer
 * samples, and sends the same radius, offset and weight uniforms to both shaders. setTexSize feeds
 * both the edge test and the dithering noise. The inputShader uniform is never set in this class.
 */
package com.vivo.fastrenderengine.canvasrender;

import android.graphics.RuntimeShader;


/**
 * 模糊shader，自身为垂直方向模糊，另持有一个水平方向模糊的 shader
 */
public class BlurShader extends RuntimeShader {

    /**
     * Uniforms shared by both passes. The offset and weight arrays hold 100 entries, but the
     * sampling loops stop below MAX_USED_BLUR_RADIUS, so no index of 60 or above is ever read. The
     * radius uniform counts entries including the center one, not pixels.
     */
    private static final String MAIN_SHADER = "uniform shader inputShader;\n"
            + "uniform int radius;\n"
            + "const int MAX_BLUR_RADIUS = 100;\n"
            + "const int MAX_USED_BLUR_RADIUS = 60;\n"
            + "uniform float2 texSize;\n"
            + "uniform float offset[MAX_BLUR_RADIUS];\n"
            + "uniform float weight[MAX_BLUR_RADIUS];\n";
    /**
     * Declared only in the vertical shader. The horizontal fallback is compiled without these, so
     * setAlpha and setHdrRatio affect this object alone.
     */
    private static final String HDR_UNIFORMS = "uniform float uAlpha;\n"
            + "uniform float hdrRatio;\n";
    /**
     * The main bodies skip samples outside 0..texSize and do not add their weight to sum. The
     * final division then renormalizes over the taps that remain, instead of darkening the border.
     */
    private static final String EDGE_SHADER = "\n"
            + "bool isBeyondEdge(float2 coord) {\n"
            + "   if (coord.x < 0 || coord.x > texSize.x || coord.y < 0 || coord.y > texSize.y) {\n"
            + "       return true;\n"
            + "   }\n"
            + "   return false;\n"
            + "}\n";
    /**
     * Returns a value in [0, 1) for each coordinate, because fract keeps only the fractional part.
     * Both main bodies use it for dithering.
     */
    private static final String RANDOM_NOISE_SHADER =
            "float noise(float2 st) {\n"
            + "   return fract(sin(dot(st.xy, float2(12.9898, 78.233))) * 43758.5453);\n"
            + "}\n";
    /**
     * Multiplies the color by hdrRatio and clamps each channel to 0..1. With the constructor's
     * ratio of 1, it only clamps.
     */
    private static final String HDR_RELATED_SHADER = "\n"
            + "vec3 processLinearBrightness(vec3 srcColor, float hdrRatio) {\n"
            + "    vec3 adjustedColor = srcColor * hdrRatio;\n"
            + "    return clamp(adjustedColor, 0.0, 1.0);\n"
            + "}\n"
            + "\n";
    /**
     * The center sample is weighted by weight[0]. Then, for each index i below radius, the pixels
     * offset[i] above and below are added with weight[i]. Dividing by the accumulated sum
     * normalizes the kernel. The color is then dithered between -0.35/255 and +0.35/255 by the
     * noise value, brightness-scaled and clamped, and multiplied by uAlpha only when uAlpha is
     * positive.
     */
    private static final String MAIN_SHADER_BODY_VERTICAL =
           "float4 main(float2 fragCoord) {\n"
            + "    float sum = 0.0;\n"
            + "    float4 finalColor = inputShader.eval(fragCoord);\n"
            + "    if (radius > 0) {\n"
            + "        finalColor.rgba *= weight[0];\n"
            + "        sum += weight[0];\n"
            + "    }\n"
            + "    for (int i = 1; i < MAX_USED_BLUR_RADIUS; i++) {\n"
            + "        if (i < radius) {\n"
            + "           if (!isBeyondEdge(fragCoord + float2(0.0, offset[i]))) {\n"
            + "               finalColor.rgba += inputShader.eval(fragCoord + float2(0.0, offset[i])).rgba * weight[i];\n"
            + "               sum += weight[i];\n"
            + "           }\n"
            + "           if (!isBeyondEdge(fragCoord - float2(0.0, offset[i]))) {\n"
            + "               finalColor.rgba += inputShader.eval(fragCoord - float2(0.0, offset[i])).rgba * weight[i];\n"
            + "               sum += weight[i];\n"
            + "           }\n"
            + "        }\n"
            + "    }\n"
            + "    finalColor.rgba /= sum;\n"
            + "    float n = noise(fragCoord/texSize);\n"
            + "    finalColor.rgb =  mix(finalColor.rgb - float3(0.35/255.), finalColor.rgb + float3(0.35/255.), n);\n"
            + "    finalColor.rgb = processLinearBrightness(finalColor.rgb, hdrRatio);\n"
            + "    if (uAlpha > 0.) finalColor *= uAlpha;\n"
            + "    return finalColor;\n"
            + "}";
    /**
     * Same sampling along x. It ends after the dither, with no brightness scaling or alpha,
     * because those uniforms and helpers are not part of the fallback's source.
     */
    private static final String MAIN_SHADER_BODY_HORIZONTAL =
           "float4 main(float2 fragCoord) {\n"
            + "    float sum = 0.0;\n"
            + "    float4 finalColor = inputShader.eval(fragCoord);\n"
            + "    if (radius > 0) {\n"
            + "        finalColor.rgba *= weight[0];\n"
            + "        sum += weight[0];\n"
            + "    }\n"
            + "    for (int i = 1; i < MAX_USED_BLUR_RADIUS; i++) {\n"
            + "        if (i < radius) {\n"
            + "           if (!isBeyondEdge(fragCoord + float2(offset[i], 0.0))) {\n"
            + "               finalColor.rgba += inputShader.eval(fragCoord + float2(offset[i], 0.0)).rgba * weight[i];\n"
            + "               sum += weight[i];\n"
            + "           }\n"
            + "           if (!isBeyondEdge(fragCoord - float2(offset[i], 0.0))) {\n"
            + "               finalColor.rgba += inputShader.eval(fragCoord - float2(offset[i], 0.0)).rgba * weight[i];\n"
            + "               sum += weight[i];\n"
            + "           }\n"
            + "        }\n"
            + "    }\n"
            + "    finalColor.rgba /= sum;\n"
            + "    float n = noise(fragCoord/texSize);\n"
            + "    finalColor.rgb = mix(finalColor.rgb - float3(0.35/255.), finalColor.rgb + float3(0.35/255.), n);\n"
            + "    return finalColor;\n"
            + "}\n";

    /**
     * 水平方向模糊的 shader
     */
    private final RuntimeShader fallbackShader = new RuntimeShader(
            MAIN_SHADER + EDGE_SHADER + RANDOM_NOISE_SHADER + MAIN_SHADER_BODY_HORIZONTAL);

    /**
     * 构造函数
     */
    public BlurShader() {
        // Helper functions are concatenated ahead of the main body because main calls them.
        // fallbackShader is initialized right after this super call returns, before the next
        // statement runs.
        super(MAIN_SHADER + HDR_UNIFORMS + EDGE_SHADER + RANDOM_NOISE_SHADER + HDR_RELATED_SHADER
                + MAIN_SHADER_BODY_VERTICAL);
        // Starts at a ratio of 1, so colors are only clamped until setHdrRatio is called with
        // another value.
        setHdrRatio(1);
    }

    /**
     * The horizontal pass. It receives the same radius, offsets, weights and texture size as this
     * shader.
     */
    public RuntimeShader getFallbackShader() {
        return fallbackShader;
    }

    public RuntimeShader getShader() {
        return this;
    }

    /**
     * Affects only the vertical pass. Values of 0 or below leave the output unscaled, because the
     * shader multiplies only when uAlpha > 0.
     */
    public void setAlpha(float alpha) {
        FloatUniform.setFloat(this,"uAlpha", alpha);
    }

    /**
     * 设置模糊半径
     * @param blurRadius 半径
     */
    public void setBlurRadius(float blurRadius) {
        // Must equal the shader's MAX_BLUR_RADIUS so the arrays match the declared uniform length.
        final int MAX_BLUR_RADIUS = 100;

        // The integer part sets the number of full taps, and the fractional part scales the
        // outermost one. For 3.5, radiusInt is 3 and radiusFloat is 0.5.
        int radiusInt = (int) blurRadius;
        float radiusFloat = blurRadius - radiusInt;
        float[] weight = new float[MAX_BLUR_RADIUS];
        float[] offset = new float[MAX_BLUR_RADIUS];

        if (blurRadius == 0) {
            // A zero radius keeps only the center tap at full weight, so the image is not blurred.
            weight[0] = 1.0f;
            fallbackShader.setIntUniform("radius", 1);
            fallbackShader.setFloatUniform("offset", offset);
            fallbackShader.setFloatUniform("weight", weight);
            IntUniform.setInt(this,"radius", 1);
            FloatArrayUniform.setFloatArray(this,"offset", offset);
            FloatArrayUniform.setFloatArray(this,"weight", weight);
            return;
        }

        // sigma is 0.4 of the radius. For a radius of 10, sigma is 4, coeff is about 0.0997 and
        // expScale is 1/32.
        float sigma = blurRadius * 0.4f;
        // 2.5066283 为 sqrt(2π)
        float coeff = 1.0f / (2.5066283f * sigma);
        float expScale = 1.0f / (2.0f * sigma * sigma);

        float totalWeight = 0.0f;
        // Side taps count twice in the total because the shader samples each one at both +offset
        // and -offset. The center tap counts once.
        for (int i = 0; i < radiusInt; ++i) {
            weight[i] = (float) Math.exp(-i * i * expScale) * coeff;
            totalWeight += (i == 0) ? weight[i] : 2.0f * weight[i];
        }
        // The edge tap is scaled by the fractional part, so its weight grows smoothly from 0 as
        // the radius passes an integer. At exactly 3.0 this tap's weight is zero.
        weight[radiusInt] = (float) Math.exp(-radiusInt * radiusInt * expScale) * coeff * radiusFloat;
        totalWeight += (radiusInt == 0) ? weight[radiusInt] : 2.0f * weight[radiusInt];
        // After the next loop, the center weight plus twice every side weight sums to 1, before
        // taps are merged.
        totalWeight = 1.0f / totalWeight;
        for (int i = 0; i <= radiusInt; ++i) {
            weight[i] *= totalWeight;
        }

        // Adjacent taps are merged so that fewer samples are taken. newRadius is the number of
        // merged entries including the center, and it becomes the shaders' loop bound.
        int half = radiusInt / 2;
        int newRadius = half + 2;

        offset[0] = 0.0f;
        // For odd radiusInt, taps 2i-1 and 2i become one sample at their weight-averaged position
        // with their summed weight, and the last tap stays alone. For radiusInt 3, entry 1 sits at
        // (w1 + 2*w2)/(w1 + w2) and entry 2 is tap 3 at offset 3. Overwriting weight[i] is
        // harmless because the loop reads only indices at or above i.
        if (radiusInt % 2 == 1) {
            int i = 1;
            for (; i <= half; ++i) {
                int idx1 = 2 * i - 1;
                int idx2 = 2 * i;
                float sum = weight[idx1] + weight[idx2];
                float sumIndex = idx1 * weight[idx1] + idx2 * weight[idx2];
                offset[i] = sumIndex / sum;
                weight[i] = sum;
            }
            weight[i] = weight[radiusInt];
            offset[i] = radiusInt;
        } else {
            int i = 1;
            for (; i <= half - 1; ++i) {
                int idx1 = 2 * i - 1;
                int idx2 = 2 * i;
                float sum = weight[idx1] + weight[idx2];
                float sumIndex = idx1 * weight[idx1] + idx2 * weight[idx2];
                offset[i] = sumIndex / sum;
                weight[i] = sum;
            }
            // For even radiusInt, the last two taps stay separate: for radiusInt 4, entry 2 is tap
            // 3 and entry 3 is tap 4. weight[i] must be copied before weight[i + 1] is written,
            // because it reads slot 2i-1, which is slot 3 in that example.
            int idx1 = 2 * i - 1;
            offset[i] = idx1;
            weight[i] = weight[idx1];
            offset[i + 1] = radiusInt;
            weight[i + 1] = weight[radiusInt];
        }

        // Both passes get identical kernels. Entries at or beyond newRadius keep leftover values,
        // but the shaders never read them because they test i < radius.
        fallbackShader.setIntUniform("radius", newRadius);
        fallbackShader.setFloatUniform("offset", offset);
        fallbackShader.setFloatUniform("weight", weight);
        IntUniform.setInt(this,"radius", newRadius);
        FloatArrayUniform.setFloatArray(this,"offset", offset);
        FloatArrayUniform.setFloatArray(this,"weight", weight);
    }

    /**
     * Only the vertical pass declares hdrRatio. Each channel is multiplied by it, then clamped to
     * 1.
     */
    public void setHdrRatio(float ratio) {
        FloatUniform.setFloat(this,"hdrRatio", ratio);
    }

    /**
     * 设置纹理的尺寸
     * @param width 宽
     * @param height 高
     */
    public void setTexSize(float width, float height) {
        // Both passes need the size, because it bounds the edge test and normalizes the noise
        // coordinate.
        fallbackShader.setFloatUniform("texSize", new float[]{width, height});
        FloatArrayUniform.setFloatArray(this,"texSize", new float[]{width, height});
    }
}
