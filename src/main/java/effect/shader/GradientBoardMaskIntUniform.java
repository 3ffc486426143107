/*
 * Passes one int to the gradient board mask effect's setIntUniform under the given key.
 */
package effect.shader;

/**
 * 功能：setInt相关shader
 */
public final class GradientBoardMaskIntUniform {
    public static void setInt(GradientBoardMaskEffect gradientBoardMaskEffect, String key, int v) {
        gradientBoardMaskEffect.setIntUniform(key, v);
    }
}
