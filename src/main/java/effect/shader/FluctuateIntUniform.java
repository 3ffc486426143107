/*
 * Passes one int to the fluctuating board effect's setIntUniform under the given key.
 */
package effect.shader;

/**
 * 功能：setInt相关shader
 */
public final class FluctuateIntUniform {
    public static void setInt(FluctuateBoardEffect fluctuateBoardEffect, String key, int v) {
        fluctuateBoardEffect.setIntUniform(key, v);
    }
}
