package com.torviria.core.blur;

import android.view.View;

/**
 * Works out, from how far a scrolling view has moved, how strongly the bars over its top and
 * bottom edges blur (0 solid .. 1 fully blurred), and tells a {@link BlurScrollCallback}.
 * The top value grows with the distance scrolled from the top, over {@code topPadding} pixels
 * (or the top anchor's height when no padding is given); the bottom value likewise with the
 * distance still left to scroll.
 */
public abstract class ScrollBlurCalculator<T extends View> {
    private int scrollOffset;
    private boolean newlyCreated;

    /** Pixels the content has scrolled from its top. */
    protected abstract int computeScrollOffset(T view);

    /** Pixels the content can scroll in all (content height minus the visible height). */
    protected abstract int computeScrollRange(T view);

    public int getScrollOffset() {
        return scrollOffset;
    }

    public void setNewlyCreated(boolean newlyCreated) {
        this.newlyCreated = newlyCreated;
    }

    public boolean isNewlyCreated() {
        return newlyCreated;
    }

    public void calculate(T view, int topPadding, int bottomPadding, View topAnchor, View bottomAnchor, BlurScrollCallback callback) {
        calculateWithTransY(view, topPadding, bottomPadding, topAnchor, bottomAnchor, 0f, callback);
    }

    /** As {@link #calculate}, with the content pulled down by {@code transY} (an over-scroll). */
    public void calculateWithTransY(T view, int topPadding, int bottomPadding, View topAnchor, View bottomAnchor, float transY, BlurScrollCallback callback) {
        if (view == null || callback == null) {
            return;
        }
        scrollOffset = computeScrollOffset(view);
        int fromTop = scrollOffset - Math.round(transY);
        int toBottom = Math.max(0, computeScrollRange(view)) - scrollOffset + Math.round(transY);
        callback.onScrollTopCalculated(ratio(fromTop, topPadding > 0 ? topPadding : height(topAnchor)));
        callback.onScrollBottomCalculated(ratio(toBottom, bottomPadding > 0 ? bottomPadding : height(bottomAnchor)));
        newlyCreated = false;
    }

    private static int height(View anchor) {
        return anchor == null ? 0 : anchor.getHeight();
    }

    private static float ratio(int distance, int span) {
        if (distance <= 0) {
            return 0f;
        }
        if (span <= 0) {
            return 1f;
        }
        return Math.min(1f, distance / (float) span);
    }

    /** Content height of a single-child scroll container, less its own height. */
    static int childScrollRange(View view) {
        if (view instanceof android.view.ViewGroup && ((android.view.ViewGroup) view).getChildCount() > 0) {
            View child = ((android.view.ViewGroup) view).getChildAt(0);
            return child.getHeight() + view.getPaddingTop() + view.getPaddingBottom() - view.getHeight();
        }
        return 0;
    }
}
