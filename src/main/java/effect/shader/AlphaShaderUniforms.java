/*
 * Static helper passing one float uniform unchanged to an AlphaShader.
 */
package effect.shader;

public final class AlphaShaderUniforms {
    public static void setUniform(
            AlphaShader shader, String uniformName, float value) {
        shader.setFloatUniform(uniformName, value);
    }
}
