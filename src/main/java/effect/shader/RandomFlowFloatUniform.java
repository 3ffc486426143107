/*
 * Passes one float to the random flow shader's setFloatUniform under the given key.
 */
package effect.shader;

/**
 * 功能：setFloat相关shader
 */
public final class RandomFlowFloatUniform {
    public static void setFloat(RandomFlowShader randomFlowShader, String key, float v) {
        randomFlowShader.setFloatUniform(key, v);
    }
}
