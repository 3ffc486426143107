/*
 * Masks the base surface effect with a rectangle painted by MoonGradientEffect in DST_IN mode, so
 * the base drawing survives only where that gradient has alpha. Whenever the node exists, draw
 * wraps the base drawing in a saveLayer sized to the rectangle, which confines the mask to this
 * effect's own pixels. On each bounds change the rectangle and shader take the full view size and
 * get the fixed angle 225, gradient ratio 0.8 and ratio 1.1 again.
 */
package com.vivo.systemlighteffect.panellight;

import android.content.Context;
import android.graphics.BlendMode;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.vivo.fastrenderengine.canvasrender.CanvasRender;
import com.vivo.systemlighteffect.base.BaseSurfaceLightEffect;
import effect.shader.MoonGradientEffect;

public class MoonButtonSurfaceLightEffect extends BaseSurfaceLightEffect {

    private Paint paint;
    private MoonGradientEffect moonGradient;
    private CanvasRender.RectNode rectNode;
    private float angle = 225.0f;
    private float gradientRatio = 0.8f;
    private float ratio = 1.1f;

    public MoonButtonSurfaceLightEffect(Context context) {
        super(context);
        initEffect();
        initMask(context);
    }

    private void initMask(Context context) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setBlendMode(BlendMode.DST_IN);
        moonGradient = new MoonGradientEffect(context);
        paint.setShader(moonGradient);
        rectNode = new CanvasRender.RectNode(paint);
        addNode(rectNode);
    }

    @Override
    public void draw(Canvas canvas) {
        if (rectNode != null) {
            // 创建临时图层
            canvas.saveLayer(0, 0, rectNode.getWidth(), rectNode.getHeight(), null);
        }
        super.draw(canvas);
        if (rectNode != null) {
            canvas.restore();
        }
    }

    @Override
    public void onBoundsChanged(int w, int h, int oldw, int oldh) {
        super.onBoundsChanged(w, h, oldw, oldh);
        if (rectNode != null) {
            // Uses the full w and h, with no insets subtracted.
            rectNode.setSize(w, h);
        }
        if (moonGradient != null) {
            moonGradient.setSize(w, h);
            moonGradient.setAngle(angle);
            moonGradient.setGradientRatio(gradientRatio);
            moonGradient.setRatio(ratio);
        }
    }
}
