/*
 * Draws a circle of radius 400 at the origin, filled by a RuntimeShader built from the
 * color_gradient_alpha source with three fixed colours at steps 0, 0.5 and 1. The constructor
 * builds the shader, overrides some uniforms and adds the circle as the only node.
 */
package com.vivo.systemlighteffect.ambientlight;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.RuntimeShader;

import androidx.annotation.NonNull;

import com.vivo.fastrenderengine.canvasrender.CanvasRender;
import com.vivo.systemlighteffect.R;

import app.canvas.effect.AnimationController;
import util.ShaderResourceLoader;

public class CustomCircleAmbientEffect extends AnimationController {
    /**
     * Inside the constructor a local paint of the same name hides this field. The circle node and
     * the shader use that local paint.
     */
    private Paint paint = new Paint();
    float size = 400;
    CanvasRender.CircleNode drawer;
    RuntimeShader shader;

    private float[] positions = new float[]{0.0F, 1.0F};

    public CustomCircleAmbientEffect(Context context) {
        super(context);
        this.paint.setStyle(Paint.Style.FILL);

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        drawer = new CanvasRender.CircleNode(paint);
        drawer.setRadius(this.size);
        drawer.setPosition(0f, 0f);

        // createGradientShader sets size to (5, 5), and the next lines replace it with (400, 400).
        shader = createGradientShader(5, ShaderResourceLoader.load(this.context, R.raw.color_gradient_alpha));
        shader.setIntUniform("direction", 4);
        shader.setFloatUniform("size", size, size);
        shader.setFloatUniform("uAlpha", 0f);
        paint.setShader(shader);
        addNode(drawer);
    }

    /**
     * Copies rows end to end, sized by the first row's length. Three rows of four give twelve
     * floats: red at 0 to 3, yellow at 4 to 7, green at 8 to 11. An empty outer array, or a row
     * longer than the first, throws.
     */
    private float[] flattenColors(float[][] colorsArray) {
        int totalSize = colorsArray.length * colorsArray[0].length;
        float[] flattened = new float[totalSize];
        int index = 0;
        for (float[] color : colorsArray) {
            System.arraycopy(color, 0, flattened, index, color.length);
            index += color.length;
        }
        return flattened;
    }

    @NonNull
    private RuntimeShader createGradientShader(float size, String shaderResources) {
        RuntimeShader shader = new RuntimeShader(shaderResources);
        shader.setFloatUniform("size", size, size);

        float[][] testColors = {
                {1.0f, 0.0f, 0.0f, 1.0f},  // 红色
                {1.0f, 1.0f, 0.0f, 1.0f},  // 黄色
                {0.0f, 1.0f, 0.0f, 0.5f}   // 绿色
        };
        // The count of 3 matches the three colour rows and three steps, which the shader reads as
        // colors3 and steps3.
        shader.setIntUniform("colorCount", 3);
        // 设置颜色数组
        shader.setFloatUniform("colors3", flattenColors(testColors));

        // 设置渐变位置
        float steps[] = new float[]{0.0F, 0.5F, 1.0F};
        shader.setFloatUniform("steps3", steps);

        // 设置模糊半径
        shader.setFloatUniform("blurRadius", 100);
        return shader;
    }
}
