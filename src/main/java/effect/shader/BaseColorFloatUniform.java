/*
 * Passes one float to the base colour plate effect's setFloatUniform under the given key.
 */
package effect.shader;

/**
 * 功能：setFloat相关shader
 */
public final class BaseColorFloatUniform {
    public static void setFloat(BaseColorPlateEffect baseColorPlateEffect, String key, float v) {
        baseColorPlateEffect.setFloatUniform(key, v);
    }
}
