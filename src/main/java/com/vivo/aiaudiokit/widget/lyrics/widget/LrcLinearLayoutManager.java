/*
 * Lays out the lyric list vertically, caching child heights after each layout so it can report a
 * vertical scroll offset, and replaces smooth scrolling with a scroller that moves the target
 * row's top to the top of the list. The scroll offset depends on the adapter resolving a row index
 * for a fixed duration of 60 seconds.
 */
package com.vivo.aiaudiokit.widget.lyrics.widget;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.recordbase.core.utils.RecorderLog;

import java.util.HashMap;
import java.util.Map;

public class LrcLinearLayoutManager extends LinearLayoutManager {
    /**
     * Keyed by child index among the currently attached views, not by adapter position; each
     * layout overwrites those keys and nothing removes them.
     */
    private Map<Integer, Integer> childHeights = new HashMap<>();
    private LrcAdapter adapter;

    public LrcLinearLayoutManager(Context context,LrcAdapter adapter){
        super(context);
        this.adapter = adapter;
    }

    @Override
    public int computeVerticalScrollOffset(RecyclerView.State state) {
        if (getChildCount() == 0) {
            return 0;
        }
        // Sums cached heights for keys 0 to the returned index, skipping missing keys. Example:
        // index 2 with heights 100, 80 and 120 gives 300.
        int index  = adapter.findIndexByDuration(60 * 1000L);
        int height = 0;
        for (int i = 0; i < index+1; i++) {
            if (childHeights.containsKey(i)) {
                height += childHeights.get(i);
            }
        }
        return height;
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            childHeights.put(i, child.getHeight());
        }
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {

        RecyclerView.SmoothScroller smoothScroller = new CenteredSmoothScroller(recyclerView.getContext());
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

    /**
     * Horizontal layouts get the target centred; vertical layouts get the target's decorated top
     * aligned with the list top.
     */
    private static class CenteredSmoothScroller extends LinearSmoothScroller {

        CenteredSmoothScroller(Context context) {
            super(context);
        }

        /**
         * Difference between the container centre and the child centre including margins; 0 when
         * the manager cannot scroll horizontally, as with this vertical list.
         */
        public int calculateDxToMakeCentral(View view) {
            final RecyclerView.LayoutManager layoutManager = getLayoutManager();
            if (layoutManager == null || !layoutManager.canScrollHorizontally()) {
                return 0;
            }
            final RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
            final int left = layoutManager.getDecoratedLeft(view) - lp.leftMargin;
            final int right = layoutManager.getDecoratedRight(view) + lp.rightMargin;
            final int start = layoutManager.getPaddingLeft();
            final int end = layoutManager.getWidth() - layoutManager.getPaddingRight();
            final int childCenter = left + (int) ((right - left) / 2.0f);
            final int containerCenter = (int) ((end - start) / 2.0f);
            return containerCenter - childCenter;
        }

        // Scrolls so that the target's top aligns with the top of the list
        public int calculateDyToMakeCentral(View view) {
            final RecyclerView.LayoutManager layoutManager = getLayoutManager();
            if (layoutManager == null || !layoutManager.canScrollVertically()) {
                return 0;
            }
            final RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
            // Uses the decorated top without subtracting the top margin, so the row decoration
            // ends up at the list top.
            final int top = layoutManager.getDecoratedTop(view) - 0;
            RecorderLog.debugTagged("SR/LrcLinearLayoutManager","calculateDyToMakeCentral layoutManager.getDecoratedTop(view) : "+layoutManager.getDecoratedTop(view) + " params.topMargin : " + lp.topMargin);
            return -top;
        }

        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // A quarter of the stock milliseconds per pixel; combined with the 5x factor in
            // onTargetFound this gives about 1.25 times the stock deceleration time.
            return super.calculateSpeedPerPixel(displayMetrics)/4;
        }

        @Override
        protected void
        onTargetFound(View targetView, RecyclerView.State state, Action action) {
            final int dx = calculateDxToMakeCentral(targetView);
            final int dy = calculateDyToMakeCentral(targetView);
            // For a vertical list dx is 0, so distance is |dy|. Example: a target top at 300 px
            // gives dy -300, and update(0, 300, ...) scrolls down by 300.
            final int distance = (int) Math.sqrt(dx * dx + dy * dy);
            final int time = 5*calculateTimeForDeceleration(distance);
            // A zero time, as when the target is already in place, leaves the action unchanged.
            if (time > 0) {
                action.update(-dx, -dy, time, mDecelerateInterpolator);
            }
        }
    }
}
