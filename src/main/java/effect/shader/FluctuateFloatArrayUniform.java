/*
 * Passes a whole float array to the fluctuating board effect's array overload of setFloatUniform
 * under the given key.
 */
package effect.shader;

/**
 * 功能：setFloatArray相关shader
 */
public final class FluctuateFloatArrayUniform {
    public static void setFloatArray(FluctuateBoardEffect fluctuateBoardEffect, String key,
                                     float[] v) {
        fluctuateBoardEffect.setFloatUniform(key, v);
    }
}
