/*
 * Passes one int to the base colour plate effect's setIntUniform under the given key.
 */
package effect.shader;

/**
 * 功能：setInt相关shader
 */
public final class BaseColorIntUniform {
    public static void setInt(BaseColorPlateEffect baseColorPlateEffect, String key, int v) {
        baseColorPlateEffect.setIntUniform(key, v);
    }
}
