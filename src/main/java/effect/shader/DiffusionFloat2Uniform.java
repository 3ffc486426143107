/*
 * Passes a pair of floats to the background diffusion effect's setFloatUniform under the given
 * key.
 */
package effect.shader;

/**
 * 功能：setFloat2相关shader
 */
public final class DiffusionFloat2Uniform {
    public static void setFloat2(BackgroundDiffusionEffect backgroundDiffusionEffect, String key, float v, float v1) {
        backgroundDiffusionEffect.setFloatUniform(key, v, v1);
    }
}
