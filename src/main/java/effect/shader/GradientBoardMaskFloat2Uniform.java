/*
 * Passes a pair of floats to the gradient board mask effect's setFloatUniform under the given key.
 */
package effect.shader;

/**
 * 功能：setFloat2相关shader
 */
public final class GradientBoardMaskFloat2Uniform {
    public static void setFloat2(GradientBoardMaskEffect gradientBoardMaskEffect, String key, float v, float v1) {
        gradientBoardMaskEffect.setFloatUniform(key, v, v1);
    }
}
