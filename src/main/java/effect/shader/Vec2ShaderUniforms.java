/*
 * Static helper sending two floats, in order, as one vec2 uniform to a MoonGradientEffect.
 */
package effect.shader;

public final class Vec2ShaderUniforms {
    public static void setUniform(
            MoonGradientEffect shader, String uniformName, float value0,
            float value1) {
        shader.setFloatUniform(uniformName, value0, value1);
    }
}
