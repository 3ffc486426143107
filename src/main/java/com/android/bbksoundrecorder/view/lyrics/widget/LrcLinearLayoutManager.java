/*
 * A vertical LinearLayoutManager that records child heights after each layout, reports a scroll
 * offset built from them, and smooth scrolls so the target line ends up centred. The adapter
 * supplies the position used for the offset. CenterSmoothScroller measures from the target's
 * centre to the list's centre and stretches the scroll to five times the usual deceleration time.
 */
package com.android.bbksoundrecorder.view.lyrics.widget;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

public class LrcLinearLayoutManager extends LinearLayoutManager {
    private LrcAdapter adapter;
    /**
     * Keyed by child index among the attached children, as filled by onLayoutCompleted, not by
     * adapter position.
     */
    private Map<Integer, Integer> itemHeights = new HashMap<>();

    public LrcLinearLayoutManager(Context context, LrcAdapter adapter) {
        super(context);
        this.adapter = adapter;
    }

    @Override
    public int computeVerticalScrollOffset(RecyclerView.State state) {
        if (getChildCount() == 0) {
            return 0;
        }
        // The offset is the sum of cached heights for indices 0 through the position the adapter
        // returns for 60000 ms. Indices with no cached height count as 0. Example: position 2 with
        // heights 100, 120 and 80 gives 300.
        final int position = adapter.getPositionForDuration(60 * 1000L) ;
        int height = 0;
        for (int i = 0; i < position + 1; i++) {
            int itemHeight = itemHeights.containsKey(i) ? itemHeights.get(i) : 0;
            height += itemHeight;
        }
        return height;
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            // Overwrites entries only up to the current child count; entries for higher indices
            // from an earlier layout stay.
            itemHeights.put(i, child.getHeight());
        }
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, final int position) {
        CenterSmoothScroller centerSmoothScroller = new CenterSmoothScroller(recyclerView.getContext());
        centerSmoothScroller.setTargetPosition(position);
        startSmoothScroll(centerSmoothScroller);
    }

    private static class CenterSmoothScroller extends LinearSmoothScroller {
        CenterSmoothScroller(Context context) {
            super(context);
        }

        public int calculateDxToCenter(View view) {
            RecyclerView.LayoutManager layoutManager = getLayoutManager();
            // With the default vertical orientation from super(context), horizontal scrolling is
            // off, so dx is 0.
            if (layoutManager == null || !layoutManager.canScrollHorizontally()) {
                return 0;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
            int left = layoutManager.getDecoratedLeft(view) - params.leftMargin;
            int right = layoutManager.getDecoratedRight(view) + params.rightMargin;
            int childCenter = left + (int) ((right - left) / 2.0F);
            int containerCenter = (int) ((layoutManager.getWidth() - layoutManager.getPaddingRight() - layoutManager.getPaddingLeft()) / 2.0F);
            return containerCenter - childCenter;
        }

        /**
         * Example: a child spanning 200 to 300 px has its centre at 250. In a 1000 px list without
         * padding the container centre is 500, which gives 250.
         */
        public int calculateDyToCenter(View view) {
            RecyclerView.LayoutManager manager = getLayoutManager();
            if (manager != null && manager.canScrollVertically()) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
                int top = manager.getDecoratedTop(view) - params.topMargin;
                int bottom = manager.getDecoratedBottom(view) + params.bottomMargin;
                int childCenter = top + (int) ((bottom - top) / 2.0F);
                int containerCenter = (int) ((manager.getHeight() - manager.getPaddingBottom() - manager.getPaddingTop()) / 2.0F);
                return containerCenter - childCenter;
            }
            return 0;
        }

        @Override
        protected void onTargetFound(View targetView, RecyclerView.State state, Action action) {
            int dx = calculateDxToCenter(targetView);
            int dy = calculateDyToCenter(targetView);
            // This is the straight-line length of dx and dy; with dx at 0 it is simply the
            // absolute value of dy.
            int distance = (int) Math.sqrt(dx * dx + dy * dy);
            int time = calculateTimeForDeceleration(distance);
            //修改滚动时间
            time *= 5;
            // A zero distance gives zero time, so the action is left unchanged when the target is
            // already centred. The values are negated because a positive dy means the child sits
            // above the centre and the content must move down.
            if (time > 0) {
                action.update(-dx, -dy, time, mDecelerateInterpolator);
            }
        }
    }
}
