/*
 * Passes one float to the waves scan effect's setFloatUniform under the given key.
 */
package effect.shader;

/**
 * 功能：setFloat相关shader
 */
public final class WavesScanFloatUniform {
    public static void setFloat(WavesScanEffect wavesScanEffect, String key, float v) {
        wavesScanEffect.setFloatUniform(key, v);
    }
}
