/*
 * Draws an edge highlight arc as a round-rect layer whose paint combines the AmbientEdgeEffect
 * shader with DST_IN, so existing pixels survive only where the shader has alpha. Each size change
 * on the layer re-centers the shader and sets its radius. Start and sweep angles pass through to
 * the shader, and breathing also scales the diffusion node.
 */
package com.vivo.systemlighteffect.edgelight;

import android.content.Context;
import android.graphics.BlendMode;
import android.graphics.Paint;

import com.vivo.fastrenderengine.canvasrender.CanvasRender;
import com.vivo.systemlighteffect.base.BaseEdgeLightEffect;

import effect.shader.AmbientEdgeEffect;
import util.DisplayUtils;

public class AmbientEdgeHLEffect extends BaseEdgeLightEffect {

    private final AmbientEdgeEffect edgeShader;
    private final CanvasRender.RectNode edgeLayer;

    public AmbientEdgeHLEffect(Context context) {
        super(context);
        initEdgeEffect();

        // The 1.6 dp stroke width is converted to pixels once and reused by the size listener to
        // inset the radius.
        float strokeWidth = DisplayUtils.dpToPx(context, 1.6f);
        edgeShader = new AmbientEdgeEffect(context);
        edgeShader.setStrokeWidth(strokeWidth);
        edgeShader.setOpacity(0.4f);
        // Must run after edgeShader is assigned, because createLayer puts it into the layer's
        // paint.
        edgeLayer = createLayer();
        edgeLayer.setSizeListener((w, h, oldw, oldh) ->
                updateLayout(strokeWidth, w, h, oldw, oldh));
        setBreathing(true, 1.2f);
        setStartAngle(135);
        setSweepAngle(180);
    }

    private CanvasRender.RectNode createLayer() {
        Paint paint = new Paint();
        paint.setShader(edgeShader);
        paint.setBlendMode(BlendMode.DST_IN);
        CanvasRender.RoundRectNode layer = new CanvasRender.RoundRectNode(paint);
        addNode(layer);
        return layer;
    }

    private void updateLayout(float strokeWidth, int w, int h, int oldw, int oldh) {
        edgeLayer.setPosition(0f, 0f);
        edgeLayer.setSize(w, h);
        edgeShader.setCenter(w / 2f, h / 2f);
        // The radius is inset by half a stroke: a 1080x2400 layer with a 4 px stroke gives (1080 -
        // 4) / 2 = 538.
        edgeShader.setRadius((Math.min(w, h) - strokeWidth) / 2f);
    }

    public void setStartAngle(float startAngle) {
        // Wraps the angle by 360 and then subtracts 90, so 135 becomes 45 and 450 becomes 0.
        // Java's % keeps the sign, so -30 becomes -120.
        edgeShader.setStartAngle((startAngle % 360) - 90);
    }

    public void setSweepAngle(float sweepAngle) {
        edgeShader.setSweepAngle(sweepAngle);
    }

    @Override
    public void setBreathing(boolean breathing, float maxScale) {
        super.setBreathing(breathing, maxScale);
        // The breath scale is maxScale while breathing and 1 otherwise. Because the constructor
        // calls this, diffusionNode must already be set by initEdgeEffect.
        diffusionNode.setBreathScale(breathing ? maxScale : 1f);
    }
}
