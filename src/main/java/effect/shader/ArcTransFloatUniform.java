/*
 * Passes one float to the arc transition board effect's setFloatUniform under the given key.
 */
package effect.shader;

/**
 * 功能：setFloat相关shader
 */
public final class ArcTransFloatUniform {
    public static void setFloat(ArcTransBoardEffect arcTransBoardEffect, String key, float v) {
        arcTransBoardEffect.setFloatUniform(key, v);
    }
}
