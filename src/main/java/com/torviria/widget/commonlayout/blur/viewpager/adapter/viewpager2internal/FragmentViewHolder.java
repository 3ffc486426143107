/*
 * Wraps a full-size FrameLayout in a RecyclerView ViewHolder to host one page fragment's view.
 */
package com.torviria.widget.commonlayout.blur.viewpager.adapter.viewpager2internal;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A ViewHolder subclass for RecyclerView that contains a container for Fragment views.
 * Uses {@link ViewCompat#generateViewId} instead of a resource id.
 */
public final class FragmentViewHolder extends RecyclerView.ViewHolder {
    private FragmentViewHolder(@NonNull FrameLayout container) {
        super(container);
    }

    @NonNull
    static FragmentViewHolder create(@NonNull ViewGroup parent) {
        FrameLayout container = new FrameLayout(parent.getContext());
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // A runtime-generated id gives the fragment a container to be placed into without a
        // declared resource id.
        container.setId(ViewCompat.generateViewId());
        // The container's generated id can differ between instances, so it is kept out of view
        // state saving.
        container.setSaveEnabled(false);
        return new FragmentViewHolder(container);
    }

    @NonNull
    FrameLayout getContainer() {
        // The cast holds because the only constructor takes a FrameLayout.
        return (FrameLayout) itemView;
    }
}
