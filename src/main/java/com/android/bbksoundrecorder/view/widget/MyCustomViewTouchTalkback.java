/*
 * Exposes rectangular regions of one custom-drawn View to accessibility services as virtual views
 * through an ExploreByTouchHelper subclass. Regions are added in order, with bounds given as
 * fractions of their parent region, or of the whole view when they have no parent.
 * computeAllBounds resolves each region into whole-view fractions, which hit testing then reads.
 * The helper maps touch points to region indexes, reports top-level regions, fills node and event
 * text from each region, and routes clicks to toggleChecked, which flips the region's state and
 * notifies both the host view and accessibility.
 */
package com.android.bbksoundrecorder.view.widget;

import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.customview.widget.ExploreByTouchHelper;

import logging.Logger;

import java.util.ArrayList;
import java.util.List;

public class MyCustomViewTouchTalkback {

    private final View view;
    /**
     * A region's index field equals its position in this list, and that index also serves as its
     * virtual view id.
     */
    private final List<TouchRegion> regions = new ArrayList<>();

    public CustomViewTouchHelper helper;

    private Rect emptyRect = new Rect();

    public MyCustomViewTouchTalkback(View view) {
        this.view = view;
        helper = new CustomViewTouchHelper(view);
    }

    /**
     * bounds are fractions (0..1) of the parent region; transformedBounds is the same area
     * expressed as fractions of the whole view and is filled by computeBounds.
     */
    public static class TouchRegion {
        private int index;
        private RectF bounds;
        private RectF transformedBounds;
        private String text;
        private TouchRegion parent;
        private boolean checked;
        private List<Integer> children = new ArrayList<>();
    }

    /**
     * Returns null for any out-of-range index, including negative ids such as INVALID_ID, so
     * callers handle unknown virtual ids in one check.
     */
    private TouchRegion getRegion(int index) {
        if (index < 0 || index >= regions.size()) {
            return null;
        }
        return regions.get(index);
    }

    // Maps a rect given in fractions (0..1) to pixel coordinates of the given size
    private static void toScreenRect(RectF rectf, Rect rect, int width, int height) {
        // The casts truncate, so fractions (0.25, 0, 0.75, 1) at 400 by 100 give left 100, top 0,
        // right 300, bottom 100.
        rect.top = (int) (rectf.top * height);
        rect.bottom = (int) (rectf.bottom * height);
        rect.left = (int) (rectf.left * width);
        rect.right = (int) (rectf.right * width);
    }

    public TouchRegion addRegion(String description, float left, float top, float right,
                                 float bottom) {
        TouchRegion region = new TouchRegion();
        // The index is the list position at insertion, which getRegion and the virtual view ids
        // rely on.
        region.index = regions.size();
        region.bounds = new RectF(left, top, right, bottom);
        region.text = description;
        region.checked = false;
        regions.add(region);
        return region;
    }

    public int getRegionAt(float x, float y) {
        // Touch coordinates become fractions of the view size so they can be compared with
        // transformedBounds, which computeAllBounds must already have filled for every region.
        x /= view.getWidth();
        y /= view.getHeight();

        // Scanning from the last region down makes a later-added region win where regions overlap;
        // -1 means no region contains the point.
        for (int i = regions.size() - 1; i >= 0; --i) {
            TouchRegion region = regions.get(i);
            if (region.transformedBounds.contains(x, y)) {
                return i;
            }
        }
        return -1;
    }

    public List<TouchRegion> getRegions() {
        return regions;
    }

    // Resolves the region's parent-relative bounds into bounds relative to the whole view
    void computeBounds(TouchRegion region) {
        // Starts from the region's own fractions and maps them through each ancestor's bounds in
        // turn. Example: bounds (0.5, 0, 1, 0.5) under a top-level parent with bounds (0, 0.5,
        // 0.5, 1) become (0.25, 0.5, 0.5, 0.75).
        region.transformedBounds = new RectF(region.bounds);
        TouchRegion current = region.parent;
        while (current != null) {
            RectF t = region.transformedBounds;
            TouchRegion p = current;
            // All four arguments are read from t before set writes, so updating the same RectF in
            // place uses the old value for every edge.
            region.transformedBounds.set(p.bounds.left + t.left * p.bounds.width(),
                p.bounds.top + t.top * p.bounds.height(),
                p.bounds.left + t.right * p.bounds.width(),
                p.bounds.top + t.bottom * p.bounds.height());

            current = current.parent;
        }
    }

    public void computeAllBounds() {
        for (TouchRegion region: regions) {
            computeBounds(region);
        }
    }

    /**
     * Returns false for an unknown index, which onPerformActionForVirtualView passes back as an
     * unhandled action; otherwise it redraws the host, refreshes that virtual node and announces a
     * click event for it.
     */
    public boolean toggleChecked(int index) {
        TouchRegion region = getRegion(index);
        if (region == null) {
            return false;
        }
        region.checked = !region.checked;
        view.invalidate();
        helper.invalidateVirtualView(index);
        helper.sendEventForVirtualView(index, AccessibilityEvent.TYPE_VIEW_CLICKED);
        return true;
    }

    public class CustomViewTouchHelper extends ExploreByTouchHelper {
        private final Rect tmpRect = new Rect();

        private final Rect invalidBounds = new Rect(Integer.MAX_VALUE, Integer.MAX_VALUE,
            Integer.MIN_VALUE, Integer.MIN_VALUE);

        public CustomViewTouchHelper(View host) {
            super(host);
        }

        @Override
        protected int getVirtualViewAt(float x, float y) {
            int currentRegion = MyCustomViewTouchTalkback.this.getRegionAt(x, y);
            return currentRegion == -1 ? INVALID_ID : currentRegion;
        }

        @Override
        protected void getVisibleVirtualViews(List<Integer> virtualViews) {
            int size = MyCustomViewTouchTalkback.this.regions.size();
            for (int i = 0; i < size; i++) {
                // Only top-level regions are reported here; child regions join the tree through
                // node.addChild on their parent's node.
                if (regions.get(i).parent == null) {
                    virtualViews.add(i);
                }
            }
        }

        @Override
        protected boolean onPerformActionForVirtualView(int virtualViewId, int action,
                                                        Bundle extra) {
            switch (action) {
                case AccessibilityNodeInfoCompat.ACTION_CLICK:
                    return toggleChecked(virtualViewId);
            }
            return false;
        }

        @Override
        protected void onPopulateEventForVirtualView(int virtualViewId, AccessibilityEvent event) {
            TouchRegion region = getRegion(virtualViewId);
            if (region == null) {
                throw new IllegalArgumentException("Invalid virtual view id");
            }
            event.getText().add(region.text);
        }

        @Override
        protected void onPopulateNodeForVirtualView(int virtualViewId, AccessibilityNodeInfoCompat node) {
            TouchRegion region = getRegion(virtualViewId);
            // Unknown ids and regions without bounds get an empty, disabled node with no
            // description.
            if (region == null || region.index < 0 || region.bounds == null) {
                emptyRect.setEmpty();
                node.setBoundsInParent(emptyRect);
                node.setEnabled(false);
                node.setContentDescription("");
                return;
            }

            node.setText(region.text);
            Rect bounds = tmpRect;
            int parentH = view.getHeight();
            int parentW = view.getWidth();
            // Child bounds are fractions of the parent region, so they are scaled by the parent's
            // pixel size, and the compound assignment truncates the float product to int. Example:
            // a 1000 by 500 view with a parent transformedBounds 0.5 wide and 0.4 high gives 500
            // by 200, and child bounds (0.1, 0.2, 0.5, 0.6) then give rect (50, 40, 250, 120).
            if (region.parent != null) {
                parentW *= region.parent.transformedBounds.width();
                parentH *= region.parent.transformedBounds.height();
            }
            toScreenRect(region.bounds, bounds, parentW, parentH);
            if (invalidBounds.equals(bounds)) {
                Logger.error("SR/MyCustomViewTouchTalkback", "onPopulateNodeForVirtualView bounds is invalid.");
                return;
            }
            node.setBoundsInParent(bounds);
            node.setContentDescription(region.text);
            node.addAction(AccessibilityNodeInfoCompat.ACTION_CLICK);
            if (region.parent != null) {
                node.setParent(view, region.parent.index);
            }
            for (Integer id: region.children) {
                node.addChild(view, id);
            }
        }
    }
}
