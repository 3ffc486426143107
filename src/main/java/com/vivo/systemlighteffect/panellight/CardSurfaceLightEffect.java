/*
 * Sets up the inherited effect with arguments 301 and 1.0, then its alpha animations and a
 * diffusion node created from null.
 */
package com.vivo.systemlighteffect.panellight;

import com.vivo.systemlighteffect.base.BaseSurfaceLightEffect;

public class CardSurfaceLightEffect extends BaseSurfaceLightEffect {

    public CardSurfaceLightEffect(android.content.Context context) {
        super(context, 301, 1.0f);
        initEffect();
        initAlphaAnimations();
        createDiffusionNode(null);
    }

}
