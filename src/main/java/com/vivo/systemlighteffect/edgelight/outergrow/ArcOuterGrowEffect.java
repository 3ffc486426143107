/*
 * Draws an arc-masked outer glow as a rect node that extends 100 px past the content on each side,
 * shaded by ArcMaskEffect with the arc set from 136 to 340 and a size of 30. onDrawn resizes the
 * node and centers the shader inside it. draw wraps the base drawing in a layer widened by the
 * same 100 px, so the glow outside the bounds is kept. Animation 2000 refreshes the shader on
 * every step indefinitely, and state changes are ignored.
 */
package com.vivo.systemlighteffect.edgelight.outergrow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.vivo.fastrenderengine.canvasrender.CanvasRender;
import com.vivo.systemlighteffect.base.BaseLightEffect;
import com.vivo.systemlighteffect.base.ColorPlateBasedOuterGrowLightEffect;

import lighteffect.animation.AnimationItem;
import effect.shader.ArcMaskEffect;
import util.Logger;

public class ArcOuterGrowEffect extends ColorPlateBasedOuterGrowLightEffect implements BaseLightEffect.DrawListener {

    private final float baseScale = 1f;
    private int arcStart = 136;
    private int arcEnd = 340;
    private int arcWidth = 30;
    private int arcRotation = 0;
    private ArcMaskEffect arcShader;
    protected CanvasRender.RectNode arcLayer;
    protected float alphaScale = 0.3f;

    public ArcOuterGrowEffect(Context context) {
        super(context, 201, 1f, 200f);
        initLayers();
        initEffect();
        setDrawListener(this);
        registerGroupCallback(2000, new AnimationItem(0, Integer.MAX_VALUE, this::refreshOnStep));
    }

    private void refreshOnStep(float fraction, int animationTime) {
        refreshShader();
    }

    protected void initLayers() {
        arcShader = new ArcMaskEffect(context);
        arcShader.setDirection(arcStart, arcEnd, false);
        arcShader.setSize(arcWidth);

        Paint paint = new Paint();
        paint.setShader(arcShader);
        arcLayer = new CanvasRender.RectNode(paint);
        // Gives the shader an initial alpha of 1 × 0.3 = 0.3.
        applyAlpha(1f);
        addNode(arcLayer);
    }

    /**
     * The shader's alpha is always the requested alpha scaled by alphaScale.
     */
    protected void applyAlpha(float alpha) {
        arcShader.setAlpha(alpha * alphaScale);
    }

    @Override
    public void onStateChanged(boolean active, boolean hasVideo, int frameHeight) {
    }

    @Override
    public void onDrawn() {
        // An offset of -100 and a size of +200 add a 100 px margin; a 1000x500 view gives a
        // 1200x700 node centered at (600, 350).
        arcLayer.setPosition(-100f, -100f);
        arcLayer.setSize(width + 200f, height + 200f);
        arcShader.setCenter((width + 200f) / 2f, (height + 200f) / 2f);
        // The arc radius is half the content width, not half the node width.
        arcShader.setRadius(getContentWidth() / 2f);
        updateGeometry();
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.saveLayer(getLeft() - 100f, getTop() - 100f, getRight() + 100f, getBottom() + 100f,
                null, Canvas.ALL_SAVE_FLAG);
        super.draw(canvas);
        canvas.restore();
    }

    @Override
    public void startAnimation(int animationId) {
        Logger.log("ArcOuterGrowEffect", "[startAnimation] animationId: " + animationId);
        // Only 2000 starts anything; other ids are only logged.
        switch (animationId) {
            case 2000:
                playInGroup(2000);
                break;
        }
    }
}
