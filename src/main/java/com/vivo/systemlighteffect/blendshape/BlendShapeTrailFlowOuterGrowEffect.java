/*
 * Trail-flow outer glow with vibrancy switched on once the trail-flow base constructor has run.
 */
package com.vivo.systemlighteffect.blendshape;

import android.content.Context;

import com.vivo.systemlighteffect.edgelight.outergrow.TrailFlowOuterGrowEffect;

/**
 * 流动外发光效果
 */
public class BlendShapeTrailFlowOuterGrowEffect extends TrailFlowOuterGrowEffect {

    public BlendShapeTrailFlowOuterGrowEffect(Context context) {
        super(context);
        setVibrancy(true);
    }
}
