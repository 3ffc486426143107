/*
 * Builds the moon gradient shader and sets its size, two ratios and an angle. The size goes
 * through Vec2ShaderUniforms and the floats through MoonGradientFloatUniform.
 */
package effect.shader;

import android.content.Context;

import com.vivo.systemlighteffect.R;

public class MoonGradientEffect extends shader.RawResourceShader {
    public MoonGradientEffect(Context context) {
        super(context, R.raw.moon_gradient_light);
    }

    public void setSize(float width, float height) {
        Vec2ShaderUniforms.setUniform(this, "uSize", width, height);
    }

    public void setRatio(float ratio) {
        MoonGradientFloatUniform.setFloat(this, "uRatio", ratio);
    }

    public void setGradientRatio(float gradientRatio) {
        MoonGradientFloatUniform.setFloat(this, "uGradientRatio", gradientRatio);
    }

    public void setAngle(float angle) {
        // The angle in degrees is shifted by -270 and converted to radians, so 270 becomes 0 and
        // 360 becomes π/2.
        MoonGradientFloatUniform.setFloat(this, "uAngle",
                (float) Math.toRadians(angle - 270));
    }

}
