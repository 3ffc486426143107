/*
 * Draws a bubble-shaped ambient glow as a round-rect node sized to the bounds and shaded by
 * BubbleAmbientShader. The shader's alpha rises in group 1001 and falls in group 1002, and both
 * steps refresh the shader. Bounds changes resize both the node and the shader, corner radius
 * changes reach the node, and visibility switches the node's reflection. Each draw-listener call
 * recomputes the geometry, and the nodes are drawn inside their own layer.
 */
package com.vivo.systemlighteffect.edgelight.outergrow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.vivo.fastrenderengine.canvasrender.CanvasRender;
import com.vivo.systemlighteffect.base.ColorPlateBasedOuterGrowLightEffect;

import lighteffect.animation.AnimationItem;
import effect.shader.BubbleAmbientShader;

@Deprecated
public class BubbleAmbientLightEffect extends ColorPlateBasedOuterGrowLightEffect {

    /**
     * Extra margin around the bounds for the drawNodes layer; at 0 the layer matches the bounds
     * exactly.
     */
    private float glowPadding = 0f;
    private BubbleAmbientShader bubbleShader = null;
    private CanvasRender.RoundRectNode bubbleLayer = null;
    private float intensity = 0f;

    public BubbleAmbientLightEffect(Context context) {
        super(context, 101, 1f, 100f);
        initShader();
        initEffect();
        setBlurRatio(1.4f);
        setBlurStrength(40f);

        // Each draw-listener callback only recomputes the geometry.
        setDrawListener(this::onTimeout);
        // The enter group never ends on its own, but intensity stops at 1 after 500 ms. The 500 ms
        // exit group is long enough to take intensity from 1 back to 0.
        registerGroupCallback(1001, new AnimationItem(0, Integer.MAX_VALUE, this::stepEnter));
        registerGroupCallback(1002, new AnimationItem(0, 500, this::stepExit));
    }

    private void initShader() {
        bubbleShader = new BubbleAmbientShader(context);
        bubbleShader.setAlpha(intensity);
        bubbleShader.setPositionsAndAlphas(1f, 0.84f, 0.53f, 0.9f, 0.3f, 0f);
        Paint paint = new Paint();
        paint.setShader(bubbleShader);
        bubbleLayer = new CanvasRender.RoundRectNode(paint);
        addNode(bubbleLayer);
    }

    private void onTimeout() {
        updateGeometry();
    }

    private void stepEnter(float fraction, int animationTime) {
        // At 16 ms per step, intensity rises by 0.032 each step and reaches 1 on the 32nd step.
        intensity = Math.min(1f, intensity + animationTime / 500f);
        bubbleShader.setAlpha(intensity);
        refreshShader();
    }

    private void stepExit(float fraction, int animationTime) {
        intensity = Math.max(0f, intensity - animationTime / 500f);
        bubbleShader.setAlpha(intensity);
        refreshShader();
    }

    @Override
    protected void drawNodes(Canvas canvas) {
        canvas.saveLayer(getLeft() - glowPadding, getTop() - glowPadding,
                getRight() + glowPadding, getBottom() + glowPadding,
                null, Canvas.ALL_SAVE_FLAG);
        super.drawNodes(canvas);
        canvas.restore();
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        // The check is skipped while the node has not been created yet.
        if (bubbleLayer != null) {
            bubbleLayer.setUseReflection(visible);
        }
    }

    @Override
    public void onBoundsChanged(int w, int h, int oldw, int oldh) {
        super.onBoundsChanged(w, h, oldw, oldh);
        // The node and the shader both receive the new size, so they stay the same size.
        if (bubbleLayer != null) {
            bubbleLayer.setSize(w, h);
        }
        if (bubbleShader != null) {
            bubbleShader.setSize(w, h);
        }
    }

    @Override
    public void setCornerRadius(float radius) {
        super.setCornerRadius(radius);
        if (bubbleLayer != null) {
            // The same radius is used on both axes, so the corners stay circular.
            bubbleLayer.setCornerRadius(radius, radius);
        }
    }

    @Override
    public void startAnimation(int animationId) {
        // Only ids 1001 and 1002 do anything; any other id is ignored.
        switch (animationId) {
            case 1001:
                playInGroup(1001);
                break;
            case 1002:
                playInGroup(1002);
                break;
        }
    }
}
