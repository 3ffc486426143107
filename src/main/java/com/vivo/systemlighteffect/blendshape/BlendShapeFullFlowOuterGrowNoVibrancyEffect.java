/*
 * Full-flow outer glow built on the plain full-flow effect, with vibrancy switched off right after
 * the parent constructor finishes.
 */
package com.vivo.systemlighteffect.blendshape;

import android.content.Context;

import com.vivo.systemlighteffect.edgelight.outergrow.FullFlowOuterGrowEffect;

/**
 * 外发光效果，全流动，不带 vibrancy
 */
public class BlendShapeFullFlowOuterGrowNoVibrancyEffect extends FullFlowOuterGrowEffect {

    public BlendShapeFullFlowOuterGrowNoVibrancyEffect(Context context) {
        super(context);
        setVibrancy(false);
    }
}
