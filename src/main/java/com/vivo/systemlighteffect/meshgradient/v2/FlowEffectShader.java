/*
 * Builds a runtime shader from the flow_effect raw resource and gives it typed setters, each
 * writing one or two named float, float2 or float3 uniforms through the small forwarding helpers.
 * Callers create it once and can set uniforms at any time; a setter changes only its own uniforms.
 */
package com.vivo.systemlighteffect.meshgradient.v2;

import android.content.Context;
import android.graphics.RuntimeShader;

import com.vivo.systemlighteffect.R;

import util.ShaderResourceLoader;

class FlowEffectShader extends RuntimeShader {
    public FlowEffectShader(Context context) {
        super(ShaderResourceLoader.loadShaderSource(context, R.raw.flow_effect));
    }

    public void setOffset(float angle) {
        FloatUniform1Kt.setFloat1Uniform(this, "uOffset", angle);
    }

    public void setPosition(float x, float y) {
        FloatUniform2Kt.setFloat2Uniform(this, "uPos", x, y);
    }

    public void setLength(float widthRatio, float heightRatio) {
        FloatUniform2Kt.setFloat2Uniform(this, "uLength", widthRatio, heightRatio);
    }

    /**
     * Only the first three entries (red, green, blue) are sent. A four-entry color from
     * colorToFloats is accepted but its alpha is dropped. A null array, or one with fewer than
     * three entries, leaves uColor unchanged.
     */
    public void setColorUniform(float[] color) {
        if (null != color && color.length >= 3) {
            FloatUniform3Kt.setFloat3Uniform(this, "uColor", color[0], color[1], color[2]);
        }
    }

    public void setAlphaUniform(float alpha) {
        FloatUniform1Kt.setFloat1Uniform(this, "uAlpha", alpha);
    }

    /**
     * This setter and the two below read four entries as two points: entries 0 and 1 go to the
     * first uniform, and entries 2 and 3 go to the second. The array must hold at least four
     * floats.
     */
    public void setHorizontalControlPoints(float[] controlPoints) {
        FloatUniform2Kt.setFloat2Uniform(this, "uHorCP1", controlPoints[0], controlPoints[1]);
        FloatUniform2Kt.setFloat2Uniform(this, "uHorCP2", controlPoints[2], controlPoints[3]);
    }

    public void setVerticalIndentControlPoints(float[] controlPoints) {
        FloatUniform2Kt.setFloat2Uniform(this, "uVerIndentCP1", controlPoints[0], controlPoints[1]);
        FloatUniform2Kt.setFloat2Uniform(this, "uVerIndentCP2", controlPoints[2], controlPoints[3]);
    }

    public void setVerticalControlPoints(float[] controlPoints) {
        FloatUniform2Kt.setFloat2Uniform(this, "uVerCP1", controlPoints[0], controlPoints[1]);
        FloatUniform2Kt.setFloat2Uniform(this, "uVerCP2", controlPoints[2], controlPoints[3]);
    }
}
