/*
 * Uses RecyclerView's own vertical scroll metrics; the range is the total less the visible extent,
 * negative when the content fits, which the base raises to 0.
 */
package com.torviria.core.blur;

import androidx.recyclerview.widget.RecyclerView;

/**
 * {@link ScrollBlurCalculator} for a RecyclerView.
 */
public class RecyclerViewBlurCalculator extends ScrollBlurCalculator<RecyclerView> {
    @Override
    protected int computeScrollOffset(RecyclerView view) {
        return view.computeVerticalScrollOffset();
    }

    @Override
    protected int computeScrollRange(RecyclerView view) {
        return view.computeVerticalScrollRange() - view.computeVerticalScrollExtent();
    }
}
