/*
 * Passes one int to the background diffusion effect's setIntUniform under the given key.
 */
package effect.shader;

/**
 * 功能：setInt相关shader
 */
public final class DiffusionIntUniform {
    public static void setInt(BackgroundDiffusionEffect backgroundDiffusionEffect, String key, int v) {
        backgroundDiffusionEffect.setIntUniform(key, v);
    }
}
