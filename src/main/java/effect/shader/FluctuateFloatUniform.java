/*
 * Passes one float to the fluctuating board effect's setFloatUniform under the given key.
 */
package effect.shader;

/**
 * 功能：setFloat相关shader
 */
public final class FluctuateFloatUniform {
    public static void setFloat(FluctuateBoardEffect fluctuateBoardEffect, String key, float v) {
        fluctuateBoardEffect.setFloatUniform(key, v);
    }
}
