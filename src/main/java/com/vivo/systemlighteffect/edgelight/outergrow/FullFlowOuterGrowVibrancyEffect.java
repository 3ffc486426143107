package com.vivo.systemlighteffect.edgelight.outergrow;

import android.content.Context;

import util.FeatureManager;

/**
 * Full-flow outer glow that takes on the system's vibrancy material where the device has one
 * (vibrancy level above 0): its layers' paints are switched to vibrancy as soon as it is built.
 */
public class FullFlowOuterGrowVibrancyEffect extends FullFlowOuterGrowEffect {

    public FullFlowOuterGrowVibrancyEffect(Context context) {
        super(context);
        if (FeatureManager.getInstance().getVibrancyLevel() > 0) {
            setVibrancy(true);
        }
    }
}
