/*
 * Full-flow outer glow built on the vibrancy variant, with vibrancy switched on once the parent
 * constructor has finished its setup.
 */
package com.vivo.systemlighteffect.blendshape;

import android.content.Context;

import com.vivo.systemlighteffect.edgelight.outergrow.FullFlowOuterGrowVibrancyEffect;

/**
 * 外发光效果，全流动，带 vibrancy
 */
public class BlendShapeFullFlowOuterGrowEffect extends FullFlowOuterGrowVibrancyEffect {

    public BlendShapeFullFlowOuterGrowEffect(Context context) {
        super(context);
        setVibrancy(true);
    }
}
