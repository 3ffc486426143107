/*
 * Static helper passing one float uniform unchanged to a CircleGradientShader.
 */
package effect.shader;

public final class CircleFloatUniforms {
    public static void setUniform(
            CircleGradientShader shader, String uniformName, float value) {
        shader.setFloatUniform(uniformName, value);
    }
}
