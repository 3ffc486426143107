/*
 * Passes a pair of floats to the arc transition board effect's setFloatUniform under the given
 * key.
 */
package effect.shader;

/**
 * 功能：setFloat2相关shader
 */
public final class ArcTransFloat2Uniform {
    public static void setFloat2(ArcTransBoardEffect arcTransBoardEffect, String key, float v, float v1) {
        arcTransBoardEffect.setFloatUniform(key, v, v1);
    }
}
