/*
 * Forwards a single named float uniform value to the shader.
 */
package render.stroke;

public final class FloatUniforms {
    public static void setFloatUniform(SolidInnerStrokeShader shader, String key, float value) {
        shader.setFloatUniform(key, value);
    }
}
