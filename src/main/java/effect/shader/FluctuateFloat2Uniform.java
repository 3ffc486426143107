/*
 * Passes a pair of floats to the fluctuating board effect's setFloatUniform under the given key.
 */
package effect.shader;

/**
 * 功能：setFloat2相关shader
 */
public final class FluctuateFloat2Uniform {
    public static void setFloat2(FluctuateBoardEffect fluctuateBoardEffect, String key, float v, float v1) {
        fluctuateBoardEffect.setFloatUniform(key, v, v1);
    }
}
