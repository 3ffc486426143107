/*
 * A LinearLayoutManager for RecyclerView that swallows exceptions thrown while laying out children
 * and turns off predictive item animations.
 */
package com.vivo.draritia.ui.anim;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import draritia.DrariTiaLog;

public class WrapLinerLayoutManager extends LinearLayoutManager {

    public WrapLinerLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public WrapLinerLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try { // 作用为避免崩溃 java.lang.IndexOutOfBoundsException
            super.onLayoutChildren(recycler, state);
        } catch (Exception e) {
            DrariTiaLog.error("WrapLinerLayoutManager", "meet a IOOBE in RecyclerView");
        }
    }

    /**
     * Returning false means RecyclerView skips the pre-layout pass used for predictive add, remove
     * and move animations, so only simple animations run.
     */
    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }
}
