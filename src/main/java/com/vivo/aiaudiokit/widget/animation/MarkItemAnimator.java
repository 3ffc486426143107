/*
 * Supplies the per-stage view values for an item animator built on BaseItemAnimator. Added items
 * start transparent at 85% scale, then fade in and grow. Removed items fade out and shrink to 85%.
 * On change, the old view fades out and shrinks while the new one only fades in. Each pre hook
 * sets the values that the matching Impl animates from, and the reset hooks restore full alpha and
 * scale so a recycled view shows normally.
 */
package com.vivo.aiaudiokit.widget.animation;

import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.recyclerview.widget.RecyclerView;

public class MarkItemAnimator extends BaseItemAnimator{
    @Override
    public void preAnimateRemove(RecyclerView.ViewHolder viewHolder) {
        ViewCompat.setAlpha(viewHolder.itemView, 1f);
        ViewCompat.setScaleX(viewHolder.itemView, 1f);
        ViewCompat.setScaleY(viewHolder.itemView, 1f);
    }

    @Override
    public void preAnimateAdd(RecyclerView.ViewHolder viewHolder) {
        // These start values must match what animateAddImpl animates from; changing one without
        // the other makes the item jump at the start.
        ViewCompat.setAlpha(viewHolder.itemView, 0f);
        ViewCompat.setScaleX(viewHolder.itemView, 0.85f);
        ViewCompat.setScaleY(viewHolder.itemView, 0.85f);
    }

    @Override
    public void preAnimateChangeOld(RecyclerView.ViewHolder viewHolder) {
        ViewCompat.setAlpha(viewHolder.itemView, 1f);
    }

    @Override
    public void preAnimateChangeNew(RecyclerView.ViewHolder viewHolder) {
        ViewCompat.setAlpha(viewHolder.itemView, 0f);
    }

    @Override
    public void resetAfterAdd(RecyclerView.ViewHolder viewHolder) {
        ViewCompat.setAlpha(viewHolder.itemView, 1f);
        ViewCompat.setScaleX(viewHolder.itemView, 1f);
        ViewCompat.setScaleY(viewHolder.itemView, 1f);
    }

    @Override
    public void resetAfterRemove(RecyclerView.ViewHolder viewHolder) {
        ViewCompat.setAlpha(viewHolder.itemView, 1f);
        ViewCompat.setScaleX(viewHolder.itemView, 1f);
        ViewCompat.setScaleY(viewHolder.itemView, 1f);
    }

    @Override
    public void animateAddImpl(RecyclerView.ViewHolder viewHolder, ViewPropertyAnimatorCompat animation) {
        animation.alpha(1f);
        View view = viewHolder.itemView;
        // The pivot is placed at the view centre so scaling stays centred; integer division rounds
        // down, so a 301 px wide view pivots at 150.
        ViewCompat.setPivotX(view, view.getWidth() / 2);
        ViewCompat.setPivotY(view, view.getHeight() / 2);
        animation.scaleX(1f).scaleY(1f);
    }

    @Override
    public void animateChangeNewImpl(RecyclerView.ViewHolder viewHolder, ViewPropertyAnimatorCompat animation) {
        // Only alpha is animated, since preAnimateChangeNew sets only alpha and leaves the new
        // view at its current scale.
        animation.alpha(1f);
    }

    @Override
    public void animateRemoveImpl(RecyclerView.ViewHolder viewHolder, ViewPropertyAnimatorCompat animation) {
        animation.alpha(0f);
        View view = viewHolder.itemView;
        ViewCompat.setPivotX(view, view.getWidth() / 2);
        ViewCompat.setPivotY(view, view.getHeight() / 2);
        animation.scaleX(0.85f).scaleY(0.85f);
    }

    @Override
    public void animateChangeOldImpl(RecyclerView.ViewHolder viewHolder, ViewPropertyAnimatorCompat animation) {
        animation.alpha(0f);
        View view = viewHolder.itemView;
        ViewCompat.setPivotX(view, view.getWidth() / 2);
        ViewCompat.setPivotY(view, view.getHeight() / 2);
        animation.scaleX(0.85f).scaleY(0.85f);
    }
}
