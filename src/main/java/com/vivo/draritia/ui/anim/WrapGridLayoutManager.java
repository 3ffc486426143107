package com.vivo.draritia.ui.anim;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import draritia.DrariTiaLog;

/**
 * The grid twin of WrapLinerLayoutManager: a layout pass that throws (the IndexOutOfBoundsException
 * a list changed under a running layout gives) is logged instead of crashing, and predictive item
 * animations are off.
 */
public class WrapGridLayoutManager extends GridLayoutManager {

    public WrapGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (Exception e) {
            DrariTiaLog.error("WrapGridLayoutManager", "meet a IOOBE in RecyclerView");
        }
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }
}
