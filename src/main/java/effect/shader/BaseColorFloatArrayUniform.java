/*
 * Passes a whole float array to the base colour plate effect's array overload of setFloatUniform
 * under the given key.
 */
package effect.shader;

/**
 * 功能：setFloatArray相关shader
 */
public final class BaseColorFloatArrayUniform {
    public static void setFloatArray(BaseColorPlateEffect baseColorPlateEffect, String key,
                                        float[] v) {
        baseColorPlateEffect.setFloatUniform(key, v);
    }
}
