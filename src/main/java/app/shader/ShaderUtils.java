/*
 * Static helper that passes a named input shader to a RuntimeShader through setInputShader and
 * adds no checks of its own.
 */
package app.shader;

import android.graphics.RuntimeShader;
import android.graphics.Shader;

public final class ShaderUtils {

    /**
     * 等效于 shader.setInputShader(String InputName,shaderObject);
     */
    public static void setShaderInput(RuntimeShader shader, String inputName, Shader inputShader) {
        shader.setInputShader(inputName, inputShader);
    }
}
