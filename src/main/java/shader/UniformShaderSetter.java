/*
 * Binds a child shader to the named shader uniform via setInputShader.
 */
package shader;

import android.graphics.Shader;

public final class UniformShaderSetter {

    public static void set(SnapshotScanShader shader, String name, Shader value) {
        shader.setInputShader(name, value);
    }

}
