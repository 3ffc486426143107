package effect.shader;

import android.content.Context;
import android.graphics.RuntimeShader;

/**
 * A runtime shader made for a context. Built from a context alone it paints one colour
 * (set through {@link #setColor(int)}); the raw-resource shaders pass their own AGSL source.
 */
public class ContextShader extends RuntimeShader {
    private static final String COLOR_SHADER =
            "layout(color) uniform half4 uColor;\nhalf4 main(float2 coord) {\n    return uColor;\n}\n";

    public ContextShader(Context context) {
        super(COLOR_SHADER);
    }

    protected ContextShader(String shader) {
        super(shader);
    }

    public void setColor(int color) {
        setColorUniform("uColor", color);
    }
}
