/*
 * Passes one float to the ambient edge effect's setFloatUniform under the given key.
 */
package effect.shader;

/**
 * 功能：setFloat相关shader
 */
public final class AmbientEdgeFloatUniform {
    public static void setFloat(AmbientEdgeEffect ambientEdgeEffect, String key, float v) {
        ambientEdgeEffect.setFloatUniform(key, v);
    }
}
