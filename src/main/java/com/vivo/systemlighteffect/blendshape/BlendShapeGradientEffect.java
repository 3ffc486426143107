/*
 * Draws a surface light effect inside an offscreen layer that is composited with DST_OVER, so the
 * effect lands behind whatever the canvas already holds. The constructor builds the effect, its
 * alpha animations and a diffusion node, then hides that node. Animation ids 1001 and 1002 lower
 * the effect chain to 30 fps before starting.
 */
package com.vivo.systemlighteffect.blendshape;

import android.content.Context;
import android.graphics.BlendMode;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.vivo.systemlighteffect.base.BaseSurfaceLightEffect;

import lighteffect.animation.AnimationItem;

public class BlendShapeGradientEffect extends BaseSurfaceLightEffect {

    private final Paint blendPaint = new Paint();

    private AnimationItem.EndListener endListener;

    public BlendShapeGradientEffect(Context context) {
        super(context);
        initEffect();
        initAlphaAnimations();
        // Reads endListener when the diffusion ends and does nothing while it is null.
        createDiffusionNode(new AnimationItem.EndListener() {
            @Override
            public void onEnd() {
                if (BlendShapeGradientEffect.this.endListener != null) {
                    BlendShapeGradientEffect.this.endListener.onEnd();
                }
            }
        });
        // Placed after createDiffusionNode because setGradientFaded changes nothing while
        // diffusionNode is null.
        setGradientFaded(true);

        blendPaint.setBlendMode(BlendMode.DST_OVER);
    }

    /**
     * True sets scale and alpha to 0, hiding the node; false sets both to 1.
     */
    public void setGradientFaded(boolean faded) {
        if (!faded && diffusionNode != null) {
            diffusionNode.setScale(1f);
            diffusionNode.setAlpha(1f);
            return;
        }
        if (faded && diffusionNode != null) {
            diffusionNode.setScale(0f);
            diffusionNode.setAlpha(0f);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        int w = canvas.getWidth();
        int h = canvas.getHeight();
        // The layer covers the whole canvas, and on restore it is merged through blendPaint.
        canvas.saveLayer(0, 0, w, h, blendPaint);
        super.draw(canvas);
        canvas.restore();
    }

    @Override
    public void startAnimation(int animationId) {
        // Any other id keeps the chain's current frame rate.
        if (animationId == 1001 || animationId == 1002) {
            getEffectChain().setFrameRate(30);
        }
        super.startAnimation(animationId);
    }
}
