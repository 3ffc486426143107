/*
 * Sets up only the inherited light effect and its alpha animations, adding no node of its own.
 */
package com.vivo.systemlighteffect.panellight;

import com.vivo.systemlighteffect.base.BaseSurfaceLightEffect;

public class ButtonSurfaceLightEffect extends BaseSurfaceLightEffect {

    public ButtonSurfaceLightEffect(android.content.Context context) {
        super(context);
        initEffect();
        initAlphaAnimations();
    }
}
