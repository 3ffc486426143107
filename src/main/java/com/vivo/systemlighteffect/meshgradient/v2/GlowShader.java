package com.vivo.systemlighteffect.meshgradient.v2;

import android.content.Context;
import android.graphics.RuntimeShader;

import com.vivo.systemlighteffect.R;

import util.ShaderResourceLoader;

/**
 * Glow of the inner-stroke light, drawn on the shadow mesh along the outline: the colour fades
 * from the outline (v = 1) inwards (v = 0); the scale sharpens (above 1) or softens (below 1) the
 * fall-off.
 */
class GlowShader extends RuntimeShader {

    GlowShader(Context context) {
        super(ShaderResourceLoader.loadShaderSource(context, R.raw.shadow_effect));
    }

    public void setAlpha(float alpha) {
        setFloatUniform("uAlpha", alpha);
    }

    public void setScale(float scale) {
        setFloatUniform("uScale", scale);
    }

    /**
     * RGBA floats; only RGB is used, the alpha goes through setAlpha. Arrays shorter than 3 are
     * ignored.
     */
    public void setColor(float[] color) {
        if (color == null || color.length < 3) {
            return;
        }
        setFloatUniform("uColor", color[0], color[1], color[2]);
    }
}
