/*
 * Passes a pair of floats to the ambient edge effect's setFloatUniform under the given key.
 */
package effect.shader;

/**
 * 功能：setFloat2相关shader
 */
public final class AmbientEdgeFloat2Uniform {
    public static void setFloat2(AmbientEdgeEffect ambientEdgeEffect, String key, float v, float v1) {
        ambientEdgeEffect.setFloatUniform(key, v, v1);
    }
}
