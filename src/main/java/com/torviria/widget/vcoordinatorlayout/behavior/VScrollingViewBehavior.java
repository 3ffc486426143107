/*
 * Measures and positions the content from the first VAppBarLayout among its dependencies, then
 * shifts it by the difference each time the bar moves. Layout and the change handler compute the
 * same top: the bar's bottom plus the child's top margin minus overlayTop.
 */
package com.torviria.widget.vcoordinatorlayout.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.torviria.widget.vcoordinatorlayout.VAppBarLayout;

import java.util.List;

/**
 * Behavior of the scrolling content below a {@link VAppBarLayout}: the content is laid out under
 * the app bar (overlapping it by the overlay top), follows the bar's bottom edge as the bar
 * scrolls, and is measured tall enough to fill the parent once the bar has collapsed.
 */
public class VScrollingViewBehavior extends CoordinatorLayout.Behavior<View> {
    private int overlayTop;

    public VScrollingViewBehavior() {
    }

    public VScrollingViewBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** How far the content reaches up under the app bar's bottom edge. */
    public int getOverlayTop() {
        return overlayTop;
    }

    public void setOverlayTop(int overlayTop) {
        this.overlayTop = overlayTop;
    }

    @Override
    public boolean layoutDependsOn(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View dependency) {
        // Declaring the app bar a dependency makes the coordinator lay it out first and call
        // onDependentViewChanged whenever it moves.
        return dependency instanceof VAppBarLayout;
    }

    @Override
    public boolean onMeasureChild(@NonNull CoordinatorLayout parent, @NonNull View child, int parentWidthMeasureSpec,
                                  int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        int childLpHeight = child.getLayoutParams().height;
        // A fixed height keeps the coordinator's own measuring.
        if (childLpHeight != ViewGroup.LayoutParams.MATCH_PARENT && childLpHeight != ViewGroup.LayoutParams.WRAP_CONTENT) {
            return false;
        }
        VAppBarLayout header = findAppBar(parent.getDependencies(child));
        if (header == null) {
            return false;
        }
        int availableHeight = View.MeasureSpec.getSize(parentHeightMeasureSpec);
        // A spec size of 0 falls back to the parent's current height.
        if (availableHeight == 0) {
            availableHeight = parent.getHeight();
        }
        // Example: 1000 px available and a 300 px bar that can scroll 244 px give 944. That height
        // fills the screen below the collapsed bar's 56 px bottom, and overlayTop adds the part
        // hidden under the bar.
        int height = availableHeight - header.getMeasuredHeight() + header.getTotalScrollRange() + overlayTop;
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(Math.max(0, height),
                childLpHeight == ViewGroup.LayoutParams.MATCH_PARENT ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST);
        // The coordinator still applies the child's margins and the used space.
        parent.onMeasureChild(child, parentWidthMeasureSpec, widthUsed, heightMeasureSpec, heightUsed);
        return true;
    }

    @Override
    public boolean onLayoutChild(@NonNull CoordinatorLayout parent, @NonNull View child, int layoutDirection) {
        VAppBarLayout header = findAppBar(parent.getDependencies(child));
        if (header == null) {
            return false;
        }
        CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) child.getLayoutParams();
        int left = parent.getPaddingLeft() + lp.leftMargin;
        int top = header.getBottom() + lp.topMargin - overlayTop;
        child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        return true;
    }

    @Override
    public boolean onDependentViewChanged(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View dependency) {
        if (!(dependency instanceof VAppBarLayout)) {
            return false;
        }
        // Moves the content by the difference instead of laying it out again. A zero difference
        // reports no change.
        int top = dependency.getBottom() + ((ViewGroup.MarginLayoutParams) child.getLayoutParams()).topMargin - overlayTop;
        int delta = top - child.getTop();
        if (delta == 0) {
            return false;
        }
        ViewCompat.offsetTopAndBottom(child, delta);
        return true;
    }

    private static VAppBarLayout findAppBar(List<View> views) {
        for (int i = 0, z = views.size(); i < z; i++) {
            if (views.get(i) instanceof VAppBarLayout) {
                return (VAppBarLayout) views.get(i);
            }
        }
        return null;
    }
}
