/*
 * Replaces only the remove animation of the stock item animator: a removed item fades out over 150
 * ms while shrinking to 90% over 350 ms, and both run together in one set. Adds, moves and changes
 * keep the inherited behaviour.
 */
package com.vivo.aiaudiokit.widget.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import androidx.core.view.animation.PathInterpolatorCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

public class CustomItemAnimator extends DefaultItemAnimator {
    @Override
    public boolean animateRemove(final RecyclerView.ViewHolder holder) {
        final View itemView = holder.itemView;

        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(itemView, View.ALPHA, 1.0f, 0.0f);
        alphaAnim.setDuration(150);
        alphaAnim.setInterpolator(PathInterpolatorCompat.create(0.15f, 0.22f, 0.57f, 1f));

        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(itemView, View.SCALE_X, 1.0f, 0.9f);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(itemView, View.SCALE_Y, 1.0f, 0.9f);
        AnimatorSet scaleSet = new AnimatorSet();
        scaleSet.playTogether(scaleXAnim, scaleYAnim);
        scaleSet.setDuration(350);
        scaleSet.setInterpolator(PathInterpolatorCompat.create(0.25f, 0.1f, 0.25f, 1f));

        // No duration is set on the outer set, so each child keeps its own duration and the set
        // ends after the longer 350 ms scale.
        AnimatorSet finalSet = new AnimatorSet();
        finalSet.playTogether(alphaAnim, scaleSet);

        finalSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The view can be recycled for a later item, so alpha and scale are restored
                // before RecyclerView is told the removal is done.
                itemView.setAlpha(1.0f);
                itemView.setScaleX(1.0f);
                itemView.setScaleY(1.0f);
                dispatchRemoveFinished(holder);
                // Only signal the overall finish once no other item animations are still running.
                if (!isRunning()){
                    dispatchAnimationsFinished();
                }
            }
        });
        finalSet.start();
        // The set has already been started here rather than queued, and true reports that a remove
        // animation is in progress.
        return true;
    }

}
