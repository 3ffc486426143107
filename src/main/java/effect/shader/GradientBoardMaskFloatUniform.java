/*
 * Passes one float to the gradient board mask effect's setFloatUniform under the given key.
 */
package effect.shader;

/**
 * 功能：setFloat相关shader
 */
public final class GradientBoardMaskFloatUniform {
    public static void setFloat(GradientBoardMaskEffect gradientBoardMaskEffect, String key, float v) {
        gradientBoardMaskEffect.setFloatUniform(key, v);
    }
}
