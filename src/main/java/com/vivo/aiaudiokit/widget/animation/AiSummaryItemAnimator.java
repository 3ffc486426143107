/*
 * Swaps in its own add animation whenever the provider asks for an offset. Every other add, and
 * every remove, move and change, goes through the DefaultItemAnimator code unchanged.
 */
package com.vivo.aiaudiokit.widget.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Item animator of the transcript list: while the AI summary is being inserted at the top
 * (OffsetProvider.needOffset), a new item fades in while dropping from its own height above;
 * otherwise the default animations run.
 */
public class AiSummaryItemAnimator extends DefaultItemAnimator {
    private static final long INSERT_DURATION = 350;

    public interface OffsetProvider {
        boolean needOffset();
    }

    private final OffsetProvider offsetProvider;

    public AiSummaryItemAnimator(OffsetProvider offsetProvider) {
        this.offsetProvider = offsetProvider;
    }

    @Override
    public boolean animateAdd(final RecyclerView.ViewHolder holder) {
        // A null provider behaves like one that never asks for an offset.
        if (offsetProvider == null || !offsetProvider.needOffset()) {
            return super.animateAdd(holder);
        }
        final View itemView = holder.itemView;
        // Cancelling first stops any animation still running on a recycled view, so the start
        // values set next are not overwritten by it.
        itemView.animate().cancel();
        itemView.setAlpha(0f);
        // The item starts one full height above its final place. For example, a 120 px item begins
        // at -120 and slides down to 0 over 350 ms while fading in.
        itemView.setTranslationY(-itemView.getHeight());
        itemView.animate().alpha(1f).translationY(0f).setDuration(INSERT_DURATION)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        itemView.animate().setListener(null);
                        itemView.setAlpha(1f);
                        itemView.setTranslationY(0f);
                        // The listener is cleared and the end values are forced before the add is
                        // reported finished. The all-finished signal is sent only when nothing
                        // else is running.
                        dispatchAddFinished(holder);
                        if (!isRunning()) {
                            dispatchAnimationsFinished();
                        }
                    }
                }).start();
        // The animation has already started here, so false tells RecyclerView that this add needs
        // no later runPendingAnimations call.
        return false;
    }
}
