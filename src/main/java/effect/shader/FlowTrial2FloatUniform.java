/*
 * Passes one float to the FlowTrial2 shader's setFloatUniform under the given key.
 */
package effect.shader;

/**
 * 功能：setFloat相关shader
 */
public final class FlowTrial2FloatUniform {
    public static void setFloat(FlowTrial2Shader flowTrial2Shader, String key, float v) {
        flowTrial2Shader.setFloatUniform(key, v);
    }
}
