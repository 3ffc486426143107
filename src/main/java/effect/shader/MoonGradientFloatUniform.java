/*
 * Passes one float to the moon gradient effect's setFloatUniform under the given key.
 */
package effect.shader;

/**
 * 功能：setFloat相关shader
 */
public final class MoonGradientFloatUniform {
    public static void setFloat(MoonGradientEffect moonGradientEffect, String key, float v) {
        moonGradientEffect.setFloatUniform(key, v);
    }
}
