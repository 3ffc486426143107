/*
 * Passes a pair of floats to the arc mask effect's setFloatUniform under the given key.
 */
package effect.shader;

/**
 * 功能：setFloat2相关shader
 */
public final class ArcMaskFloat2Uniform {
    public static void setFloat2(ArcMaskEffect arcMaskEffect, String key, float v, float v1) {
        arcMaskEffect.setFloatUniform(key, v, v1);
    }
}
