/*
 * Builds the background diffusion shader and fills its uniforms. A packed ARGB colour is split
 * into a normalised RGBA vector. The position, size, scales, gradient width, alpha and effect type
 * go out through float, float pair and int helpers.
 */
package effect.shader;

import android.content.Context;

import com.vivo.systemlighteffect.R;

public class BackgroundDiffusionEffect extends shader.RawResourceShader {
    public BackgroundDiffusionEffect(Context context) {
        super(context, R.raw.background_diffusion_in);
    }

    public void setColor(int color) {
        // Unpacks the ARGB bits. For example, 0x80FF0000 gives r=255, g=0, b=0, a=128. The & 0xff
        // after the shift keeps the sign-extended alpha byte within 0..255.
        setColorRgba((color >> 16) & 0xff, (color >> 8) & 0xff,
                color & 0xff, (color >> 24) & 0xff);
    }

    public void setColorRgba(int r, int g, int b, int a) {
        // Each channel is divided by 255 to give 0..1, so a=128 becomes about 0.502.
        FloatShaderVec4Uniforms.setUniform(this, "uColor", r / 255.0f, g / 255.0f, b / 255.0f, a / 255.0f);
    }

    public void setEffectType(int type) {
        DiffusionIntUniform.setInt(this, "uEffectType", type);
    }

    public void setDiffusionPos(float x, float y) {
        DiffusionFloat2Uniform.setFloat2(this, "uDiffusionPos", x, y);
    }

    public void setDiffusionSize(float width, float height) {
        DiffusionFloat2Uniform.setFloat2(this, "uDiffusionSize", width, height);
    }

    public void setDiffusionInGradientWidth(float width) {
        FloatShaderUniforms.setUniform(this, "uDiffusionInGradientWidth", width);
    }

    public void setDiffusionWidthScale(float scale) {
        FloatShaderUniforms.setUniform(this, "uDiffusionWidthScale", scale);
    }

    public void setDiffusionHeightScale(float scale) {
        FloatShaderUniforms.setUniform(this, "uDiffusionHeightScale", scale);
    }

    public void setOuterAlpha(float outerAlpha) {
        FloatShaderUniforms.setUniform(this, "uOuterAlpha", outerAlpha);
    }
}
