/*
 * Passes a pair of floats to the base colour plate effect's setFloatUniform under the given key.
 */
package effect.shader;

/**
 * 功能：setFloat2相关shader
 */
public final class BaseColorFloat2Uniform {
    public static void setFloat2(BaseColorPlateEffect baseColorPlateEffect, String key, float v, float v1) {
        baseColorPlateEffect.setFloatUniform(key, v, v1);
    }
}
