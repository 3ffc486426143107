package com.vivo.systemlighteffect.base;

import android.content.Context;

/**
 * Base of the lights that glow inward along a view's edge. Their animation events are the ids of
 * their animation groups, so an event goes to startAnimation, where each effect decides what the
 * id plays.
 */
public abstract class BaseInnerLightEffect extends BaseLightEffect {

    public BaseInnerLightEffect(Context context) {
        super(context);
    }

    @Override
    public void onAnimationEvent(int event) {
        startAnimation(event);
    }
}
