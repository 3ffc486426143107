/*
 * Runtime shader for a flowing Bezier-curve light, loaded from a raw resource by
 * RawResourceShader. Its setters forward alpha, colour, length, position and three pairs of 2D
 * control points to uniforms through the FlowColor uniform helpers. setColor unpacks an ARGB int
 * and delegates to setColorRgba.
 */
package effect.shader;

import android.content.Context;

import androidx.annotation.ColorInt;

import com.vivo.systemlighteffect.R;

import shader.RawResourceShader;

/**
 * bezier曲线流动光效着色器
 */
public class FlowTrialColorShader extends RawResourceShader {
    public FlowTrialColorShader(Context context) {
        super(context, R.raw.flow_trial_color);
    }

    /** 设置透明度 */
    public void setAlpha(float alpha) {
        FlowColorFloatUniforms.setUniform(this, "uAlpha", alpha);
    }

    /** 设置ARGB颜色 */
    public void setColor(@ColorInt int color) {
        // The shifts pull each 8-bit channel out of packed ARGB, and the 0xff mask discards sign
        // extension, so 0x80FF0000 gives r 255, g 0, b 0 and alpha 128.
        final int r = (color >> 16) & 0xff;
        final int g = (color >> 8) & 0xff;
        final int b = color & 0xff;
        final int alpha = (color >> 24) & 0xff;
        setColorRgba(r, g, b, alpha);
    }

    /** 按RGBA分量（0-255）设置颜色 */
    public void setColorRgba(int r, int g, int b, int alpha) {
        // Dividing by 255 maps 0–255 onto 0–1 without clamping; for example, alpha 128 becomes
        // about 0.502.
        FlowColorVec4Uniforms.setUniform(this, "uColor", r / 255.f, g / 255.f, b / 255.f,
                alpha / 255f);
    }

    /** 设置水平方向控制点 */
    public void setHorizontalControlPoints(float[] cps) {
        // The array needs at least four entries: [0] and [1] form the first control point, and [2]
        // and [3] the second. A shorter array throws ArrayIndexOutOfBoundsException.
        FlowColorVec2Uniforms.setUniform(this, "uHorCP1", cps[0], cps[1]);
        FlowColorVec2Uniforms.setUniform(this, "uHorCP2", cps[2], cps[3]);
    }

    /** 设置长度 */
    public void setLength(float length) {
        FlowColorFloatUniforms.setUniform(this, "uLength", length);
    }

    /** 设置位置 */
    public void setPosition(float position) {
        FlowColorFloatUniforms.setUniform(this, "uPos", position);
    }

    /** 设置垂直方向控制点 */
    public void setVerticalControlPoints(float[] cps) {
        FlowColorVec2Uniforms.setUniform(this, "uVerCP1", cps[0], cps[1]);
        FlowColorVec2Uniforms.setUniform(this, "uVerCP2", cps[2], cps[3]);
    }

    /** 设置垂直缩进控制点 */
    public void setVerticalIndentControlPoints(float[] cps) {
        FlowColorVec2Uniforms.setUniform(this, "uVerIndentCP1", cps[0], cps[1]);
        FlowColorVec2Uniforms.setUniform(this, "uVerIndentCP2", cps[2], cps[3]);
    }
}
