/*
 * Stroke node that draws with its own Paint, which carries a SolidInnerStrokeShader whose color
 * and alpha uniforms the node sets; it ignores progress updates.
 */
package render.stroke;

import android.content.Context;
import android.graphics.Paint;

public class SolidInnerStrokeNode extends BaseStrokeNode {
    private final SolidInnerStrokeShader shader;
    public SolidInnerStrokeNode(Context context,float[] strokeColor) {
        super(new Paint());
        // The shader has to exist before setStrokeColor runs, because that method writes to it.
        shader = new SolidInnerStrokeShader(context);
        setStrokeColor(strokeColor);
        getPaint().setShader(shader);
    }

    public void setAlpha(float alpha) {
        shader.setAlpha(alpha);
    }
    /**
     * 设置描边颜色，第4个分量为透明度
     */
    public void setStrokeColor(float[] strokeColor) {
        // Arrays shorter than 4 are ignored. Element 3 goes to uAlpha and the first three go to
        // uColor.
        if (strokeColor == null || strokeColor.length < 4) {
            return;
        }
        shader.setAlpha(strokeColor[3]);
        shader.setColor(strokeColor);
    }

    @Override
    public void setProgress(float progress) {
        // do nothing
    }

    @Override
    public String getNodeName() {
        return "SolidInnerStrokeNode";
    }
}
