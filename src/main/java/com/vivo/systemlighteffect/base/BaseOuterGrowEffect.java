package com.vivo.systemlighteffect.base;

import android.content.Context;

/**
 * Base of the lights that grow outward from a view's edge. Their animation events are the ids of
 * their animation groups, so an event goes to startAnimation, where each effect decides what the
 * id plays.
 */
public abstract class BaseOuterGrowEffect extends BaseLightEffect {

    public BaseOuterGrowEffect(Context context) {
        super(context);
    }

    @Override
    public void onAnimationEvent(int event) {
        startAnimation(event);
    }
}
