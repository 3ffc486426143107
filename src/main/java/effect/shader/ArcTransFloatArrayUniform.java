/*
 * Passes a whole float array to the arc transition board effect's array overload of
 * setFloatUniform under the given key.
 */
package effect.shader;

/**
 * 功能：setFloatArray相关shader
 */
public final class ArcTransFloatArrayUniform {
    public static void setFloatArray(ArcTransBoardEffect arcTransBoardEffect, String key,
                                        float[] v) {
        arcTransBoardEffect.setFloatUniform(key, v);
    }
}
