/*
 * Passes a pair of floats to the waves scan effect's setFloatUniform under the given key.
 */
package effect.shader;

/**
 * 功能：setFloat2相关shader
 */
public final class WavesScanFloat2Uniform {
    public static void setFloat2(WavesScanEffect wavesScanEffect, String key, float v, float v1) {
        wavesScanEffect.setFloatUniform(key, v, v1);
    }
}
