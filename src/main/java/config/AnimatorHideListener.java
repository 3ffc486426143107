/*
 * Sets a view to GONE once an animation stops, whether it runs to the end or is cancelled, so the
 * view ends up hidden either way.
 */
package config;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.vivo.draritia.ui.StateFunctionItemView;

public class AnimatorHideListener extends AnimatorListenerAdapter {
    public final View hiddenView;

    public AnimatorHideListener(StateFunctionItemView stateFunctionItemView, View view) {
        this.hiddenView = view;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        super.onAnimationCancel(animator);
        // Android also calls onAnimationEnd after a cancel, so in that case GONE is simply set
        // twice.
        this.hiddenView.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        this.hiddenView.setVisibility(View.GONE);
    }
}
