/*
 * Draws a 400 by 200 round rect at the origin, filled by a RuntimeShader from color_gradient_alpha
 * with two reds at alpha 0.8 and 0.2 on steps 0 and 1. The paint also carries a 50-pixel normal
 * blur mask. draw wraps the base drawing in a trace section.
 */
package com.vivo.systemlighteffect.ambientlight;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RuntimeShader;
import android.os.Trace;

import androidx.annotation.NonNull;

import com.vivo.fastrenderengine.canvasrender.CanvasRender;
import com.vivo.systemlighteffect.R;

import app.canvas.effect.AnimationController;
import util.PaintUtil;
import util.ShaderResourceLoader;
import app.effect.GeometryUtils;

public class CustomRectAmbientEffect extends AnimationController {
    CanvasRender.RoundRectNode drawer;
    RuntimeShader shader;
    float width = 400f;
    float height = 200f;
    float centerX = 0f;
    float centerY = 0f;

    private float[] positions = new float[]{0.0F, 1.0F};

    public CustomRectAmbientEffect(Context context) {
        super(context);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        drawer = new CanvasRender.RoundRectNode(paint);
        drawer.setSize(width, height);
        // Both corner radii come from the width: 400 / 3 is about 133.3 for x and for y.
        drawer.setCornerRadius(width / 3, width / 3);
        drawer.setPosition(0f, 0f);

        shader = createRectGradientShader(5, ShaderResourceLoader.load(this.context, R.raw.color_gradient_alpha));
        // Here direction is 0 and size is the rect's 400 by 200, where the circle effect uses
        // direction 4 and a square size.
        shader.setIntUniform("direction", 0);
        shader.setFloatUniform("size", width, height);
        shader.setFloatUniform("uAlpha", 0f);
        // This 50-pixel mask blur belongs to the paint and is separate from the shader's own
        // blurRadius uniform of 100.
        paint.setMaskFilter(new BlurMaskFilter(50, BlurMaskFilter.Blur.NORMAL));
        PaintUtil.configure(paint, true, 1.2F);
        paint.setShader(shader);
        addNode(drawer);
    }


    @NonNull
    private RuntimeShader createRectGradientShader(float size, String shaderResources) {
        RuntimeShader shader = new RuntimeShader(shaderResources);

        float[][] testColors = {
                {1.0f, 0.0f, 0.0f, 0.8f},  // 红色
                {1.0f, 0.0f, 0.0f, 0.2f}   // 半透明红色
        };
        // Two colours and two steps, passed through the colors2 and steps2 uniforms.
        shader.setIntUniform("colorCount", 2);
        // 设置颜色数组
        shader.setFloatUniform("colors2", GeometryUtils.flattenArrays(testColors));

        // 设置渐变位置
        float steps[] = new float[]{0.0F, 1.0F};
        shader.setFloatUniform("steps2", steps);

        // 设置模糊半径
        shader.setFloatUniform("blurRadius", 100);
        return shader;
    }

    @Override
    public void draw(Canvas canvas) {
        // The trace section covers the base draw, so this effect's drawing time shows under its
        // own name in a system trace.
        Trace.beginSection("CustomRectAmbientEffect.draw");
        super.draw(canvas);
        Trace.endSection();
    }
}
