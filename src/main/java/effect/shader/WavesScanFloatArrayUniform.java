/*
 * Passes a whole float array to the waves scan effect's array overload of setFloatUniform.
 */
package effect.shader;

/**
 * 功能：setFloatArray相关shader
 */
public final class WavesScanFloatArrayUniform {
    public static void setFloatArray(WavesScanEffect wavesScanEffect, String key, float[] v) {
        wavesScanEffect.setFloatUniform(key, v);
    }
}
