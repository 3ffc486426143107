/*
 * Sets up a surface light effect with its alpha animations and a diffusion node that starts
 * hidden. setGradientFaded switches that node between scale and alpha 0 and scale and alpha 1.
 * Animations 1001 and 1002 cap the effect chain at 30 fps before they start.
 */
package com.vivo.systemlighteffect.blendshape;

import android.content.Context;

import com.vivo.systemlighteffect.base.BaseSurfaceLightEffect;

import lighteffect.animation.AnimationItem;

public class BlendShapeGradientParentEffect extends BaseSurfaceLightEffect {

    private AnimationItem.EndListener endListener;

    public BlendShapeGradientParentEffect(Context context) {
        super(context);
        initEffect();
        initAlphaAnimations();
        createDiffusionNode(new AnimationItem.EndListener() {
            @Override
            public void onEnd() {
                if (BlendShapeGradientParentEffect.this.endListener != null) {
                    BlendShapeGradientParentEffect.this.endListener.onEnd();
                }
            }
        });
        // Runs after createDiffusionNode because both branches are skipped while diffusionNode is
        // null.
        setGradientFaded(true);
    }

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
    public void startAnimation(int animationId) {
        // Any other id starts at whatever frame rate the chain already has.
        if (animationId == 1001 || animationId == 1002) {
            getEffectChain().setFrameRate(30);
        }
        super.startAnimation(animationId);
    }
}
