/*
 * Passes a pair of floats to the random flow shader's setFloatUniform under the given key.
 */
package effect.shader;

/**
 * 功能：setFloat2相关shader
 */
public final class RandomFlowFloat2Uniform {
    public static void setFloat2(RandomFlowShader randomFlowShader, String key, float v, float v1) {
        randomFlowShader.setFloatUniform(key, v, v1);
    }
}
