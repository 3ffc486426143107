/*
 * Passes a pair of floats to the FlowTrial2 shader's setFloatUniform under the given key.
 */
package effect.shader;

/**
 * 功能：setFloat2相关shader
 */
public final class FlowTrial2Float2Uniform {
    public static void setFloat2(FlowTrial2Shader flowTrial2Shader, String key, float v, float v1) {
        flowTrial2Shader.setFloatUniform(key, v, v1);
    }
}
