/*
 * Static helper passing one float uniform unchanged to a BubbleAmbientShader.
 */
package effect.shader;

public final class BubbleFloatUniforms {
    public static void setUniform(
            BubbleAmbientShader shader, String uniformName, float value) {
        shader.setFloatUniform(uniformName, value);
    }
}
