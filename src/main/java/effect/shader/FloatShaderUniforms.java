/*
 * Static helper passing one float uniform unchanged to a ContextShader.
 */
package effect.shader;

public final class FloatShaderUniforms {
    public static void setUniform(
            ContextShader shader, String uniformName, float value) {
        shader.setFloatUniform(uniformName, value);
    }
}
