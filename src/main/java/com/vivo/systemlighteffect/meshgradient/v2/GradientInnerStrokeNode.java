package com.vivo.systemlighteffect.meshgradient.v2;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.RuntimeShader;

import com.vivo.systemlighteffect.R;

import render.stroke.BaseStrokeNode;
import util.ShaderResourceLoader;

/**
 * Stroke node of the inner-stroke light: the stroke mesh drawn with a gradient that is brightest
 * at the border angle and fades along the outline. The mesh's u coordinate runs along the outline
 * (0..1), v across the stroke. Angle and progress are fractions of a turn; the tilt (x, y) widens
 * the bright part on the long and short sides of elongated shapes.
 */
class GradientInnerStrokeNode extends BaseStrokeNode {

    private final RuntimeShader shader;
    private float alpha;

    GradientInnerStrokeNode(Context context, float[] color) {
        super(new Paint());
        shader = new RuntimeShader(ShaderResourceLoader.loadShaderSource(context, R.raw.gradient_effect));
        setColors(color);
        setTilt(0.22222222f, 0.22222222f);
        setAngle(0f);
        setProgress(0f);
        getPaint().setShader(shader);
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
        shader.setFloatUniform("uAlpha", alpha);
    }

    /**
     * RGBA floats; the fourth value is taken as the alpha. Arrays shorter than 3 are ignored.
     */
    public void setColors(float[] color) {
        if (color == null || color.length < 3) {
            return;
        }
        shader.setFloatUniform("uColor", color[0], color[1], color[2]);
        if (color.length > 3) {
            setAlpha(color[3]);
        }
    }

    /** Border angle as a fraction of a full turn. */
    public void setAngle(float angle) {
        shader.setFloatUniform("uAngle", angle);
    }

    public void setTilt(float tiltX, float tiltY) {
        shader.setFloatUniform("uTilt", tiltX, tiltY);
    }

    /** Where the outline starts relative to the top, as a fraction of the perimeter. */
    @Override
    public void setProgress(float progress) {
        shader.setFloatUniform("uProgress", progress);
    }

    @Override
    public String getNodeName() {
        return "GradientShader";
    }
}
