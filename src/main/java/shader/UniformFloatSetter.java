/*
 * Forwards a single-float uniform to the shader's setFloatUniform by name.
 */
package shader;

public final class UniformFloatSetter {

    public static void set(SnapshotScanShader shader, String name, float value) {
        shader.setFloatUniform(name, value);
    }

}
