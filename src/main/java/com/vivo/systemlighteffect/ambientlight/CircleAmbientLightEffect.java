/*
 * Draws a single white circle of radius 150 with a radial gradient and a blur mask. All setup
 * happens in the constructor, which adds the circle as the controller's only node.
 */
package com.vivo.systemlighteffect.ambientlight;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;

import com.vivo.fastrenderengine.canvasrender.CanvasRender;

import app.canvas.effect.AnimationController;
import util.PaintUtil;

public class CircleAmbientLightEffect extends AnimationController {
    private int startColor = Color.parseColor("#ffffff");
    private int endColor = Color.parseColor("#ffffff");
    private float[] positions = new float[]{0.0F, 1.0F};
    private int startAlpha = 255;
    private int endAlpha = 255;
    private int[] colors;
    private float blurRadius;
    private Paint paint;
    private float blurScale;
    private CanvasRender.CircleNode drawer;
    private int duration;
    private float radius;

    public CircleAmbientLightEffect(Context context) {
        super(context);
        // Both stops are white at alpha 255, so the gradient itself is one flat colour.
        colors = new int[]{
                Color.argb(255, Color.red(startColor), Color.green(startColor), Color.blue(startColor)),
                Color.argb(endAlpha, Color.red(endColor), Color.green(endColor), Color.blue(endColor))
        };
        blurRadius = 100.0F;
        paint = new Paint();

        blurScale = 1.2F;
        duration = 250;

        radius = 150.0F;
        drawer = new CanvasRender.CircleNode(paint);
        drawer.setRadius(radius);

        // The gradient radius equals the circle's radius of 150. CLAMP repeats the end colour
        // beyond that radius.
        RadialGradient radialGradient = new RadialGradient(0, 0, radius, colors, positions,
                Shader.TileMode.CLAMP);
        PaintUtil.configure(paint, true, blurScale);
        paint.setShader(radialGradient);
        // A NORMAL blur of radius 100 softens the circle's edge both inside and outside.
        paint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL));
        addNode(drawer);
    }


}
