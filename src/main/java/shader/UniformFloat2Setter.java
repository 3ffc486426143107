/*
 * Forwards a two-float uniform to the shader's setFloatUniform by name.
 */
package shader;

public final class UniformFloat2Setter {

    public static void set(SnapshotScanShader shader, String name, float v1, float v2) {
        shader.setFloatUniform(name, v1, v2);
    }

}
