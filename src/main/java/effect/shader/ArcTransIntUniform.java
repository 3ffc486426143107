/*
 * Passes one int to the arc transition board effect's setIntUniform under the given key.
 */
package effect.shader;

/**
 * 功能：setInt相关shader
 */
public final class ArcTransIntUniform {
    public static void setInt(ArcTransBoardEffect arcTransBoardEffect, String key, int v) {
        arcTransBoardEffect.setIntUniform(key, v);
    }
}
