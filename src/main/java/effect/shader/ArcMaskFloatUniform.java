/*
 * Passes one float to the arc mask effect's setFloatUniform under the given key.
 */
package effect.shader;

/**
 * 功能：setFloat相关shader
 */
public final class ArcMaskFloatUniform {
    public static void setFloat(ArcMaskEffect arcMaskEffect, String key, float v) {
        arcMaskEffect.setFloatUniform(key, v);
    }
}
