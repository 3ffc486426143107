/*
 * Masks earlier drawing with a ContextShader: the shader becomes the paint's shader, and DST_IN
 * blending keeps destination pixels only where the shader has alpha.
 */
package effects;

import android.content.Context;
import android.graphics.BlendMode;
import android.graphics.Paint;

import com.vivo.fastrenderengine.canvasrender.CanvasRender;

import effect.shader.ContextShader;

public class StaticRenderer extends CanvasRender.RectNode {
    private final ContextShader shader;
    private int offset = 0;

    public StaticRenderer(Context context) {
        super(new Paint());

        shader = new ContextShader(context);
        shader.setColor(0xff000000);
        paint.setShader(shader);
        paint.setBlendMode(BlendMode.DST_IN);
    }

}
