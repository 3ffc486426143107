/*
 * Sets horizontal item offsets so grid columns share the spacing evenly. For GridLayoutManager
 * each span gets a share of spacing, optionally including the outer edges and mirrored for RTL.
 * For StaggeredGridLayoutManager every item gets the full spacing on both sides. Other layout
 * managers, and the top and bottom offsets, are left unchanged.
 */
package com.torviria.widget.recyclerview;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class VGridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int spanCount;
    private final int spacing;
    private final boolean includeEdge;


    /**
     * Creates a decoration of equal spacing for each grid space
     */
    public VGridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view); // item position
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            int spanSize = gridLayoutManager.getSpanSizeLookup().getSpanSize(position);
            // The span index uses the layout manager's own span count, while the offsets divide by
            // the constructor's spanCount. The two must agree for columns to line up.
            int spanIndex = gridLayoutManager.getSpanSizeLookup().getSpanIndex(position, gridLayoutManager.getSpanCount());

            boolean isRtl = (ViewCompat.getLayoutDirection(parent) == ViewCompat.LAYOUT_DIRECTION_RTL);
            // With an edge, spanCount 3, spacing 30 and spanSize 1, the spans get left/right
            // 30/10, 20/20 and 10/30. Each column loses 40 and every inner gap is 30. Integer
            // division rounds each share down.
            if (includeEdge) {
                // In RTL span 0 is on the right, so the left and right values are swapped.
                if (isRtl) {
                    outRect.right = spacing - (spanIndex * spacing) / spanCount;
                    outRect.left = ((spanIndex + spanSize) * spacing) / spanCount;
                } else {
                    outRect.left = spacing - (spanIndex * spacing) / spanCount;
                    outRect.right = ((spanIndex + spanSize) * spacing) / spanCount;
                }
            } else {
                // Without an edge, using the same numbers, the spans get left/right 0/20, 10/10
                // and 20/0. Each column loses 20, the inner gaps are 30 and the outer edges are 0.
                int internalRight = spacing - (((spanIndex + spanSize) * spacing) / spanCount);
                if (isRtl) {
                    outRect.right = (spanIndex * spacing) / spanCount;
                    outRect.left = internalRight;
                } else {
                    outRect.left = (spanIndex * spacing) / spanCount;
                    outRect.right = internalRight;
                }
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            outRect.left = spacing;
            outRect.right = spacing;
        }
    }
}
