/*
 * Gradient runtime shader built by RawResourceShader from a raw resource. Its setters write a
 * bottom height, two bottom alphas and a size through GradientFloatUniforms and
 * GradientVec2Uniforms.
 */
package effect.shader;

import android.content.Context;

import com.vivo.systemlighteffect.R;

import shader.RawResourceShader;

/**
 * 气泡渐变着色器
 */
public class BubbleGradientShader extends RawResourceShader {
    public BubbleGradientShader(Context context) {
        super(context, R.raw.bubble_gradient_light);
    }

    /** 设置底部区域1的高度，按 (1 - scale) 缩放 */
    public void setArea1Bottom(float height, float scale) {
        // The height shrinks as scale grows: height 100 with scale 0.25 gives 75, scale 1 gives 0,
        // and scale above 1 gives a negative value.
        GradientFloatUniforms.setUniform(this, "uArea1Bottom", height * (1.0F - scale));
    }

    /** 设置气泡渐变底部透明度 */
    public void setAreaBottomAlphas(float alpha1, float alpha2) {
        GradientFloatUniforms.setUniform(this, "uArea1BottomAlpha", alpha1);
        GradientFloatUniforms.setUniform(this, "uArea2BottomAlpha", alpha2);
    }

    /** 设置渐变的尺寸 */
    public void setSize(float width, float height) {
        GradientVec2Uniforms.setUniform(this, "uSize", width, height);
    }
}
