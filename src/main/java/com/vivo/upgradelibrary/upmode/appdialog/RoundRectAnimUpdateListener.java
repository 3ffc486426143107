/*
 * Copies three named animator values onto a VAnimRoundRectButton each frame: x and y scale about
 * its centre, and a stroke width it reads when it redraws.
 */
package com.vivo.upgradelibrary.upmode.appdialog;

import android.animation.ValueAnimator;

final class RoundRectAnimUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final VAnimRoundRectButton button;
    RoundRectAnimUpdateListener(VAnimRoundRectButton button) {
        this.button = button;
    }
    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The animator must carry holders with these exact names, because a missing name yields
        // null and the cast to float then throws.
        float scaleX = (float) valueAnimator.getAnimatedValue("scaleX");
        float scaleY = (float) valueAnimator.getAnimatedValue("scaleY");
        float lineWidth = (float) valueAnimator.getAnimatedValue("lineWidth");
        // Shifting right by one halves the size, so a width of 200 gives pivot 100 and the scale
        // grows evenly from the middle.
        button.setPivotX(button.getWidth() >> 1);
        button.setPivotY(button.getHeight() >> 1);
        button.setScaleX(scaleX);
        button.setScaleY(scaleY);
        button.lineWidth = lineWidth;
        button.invalidate();
    }
}
