/*
 * Exposes rectangular regions of one custom-drawn view to accessibility services as virtual nodes
 * through an ExploreByTouchHelper. Callers register regions with addItem in fractions of the view
 * or of a parent item, then call updateAllBounds to cache each item's fraction of the whole view.
 * Hit testing uses those cached fractions, while node population turns raw bounds into pixels
 * relative to the parent. Each item's position in the shared items list is its virtual view id.
 */
package com.vivo.aiaudiokit.callback;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.customview.widget.ExploreByTouchHelper;

import com.vivo.aiaudiokit.R;
import com.vivo.recordbase.core.utils.RecorderLog;

import java.util.ArrayList;
import java.util.List;

public class MyCustomViewTouchTalkback {
    private final View view;
    private final List<TouchItem> items = new ArrayList<>();
    private Rect emptyBounds = new Rect();
    public CustomViewTouchHelper touchHelper;

    public MyCustomViewTouchTalkback(View view) {
        this.view = view;
        touchHelper = new CustomViewTouchHelper(view);
    }

    /**
     * One virtual region: bounds are fractions of the parent item, or of the view for roots;
     * transformedBounds is the same region as fractions of the whole view; parent and childIds
     * link the node tree.
     */
    public static class TouchItem {
        private int index;
        private RectF bounds;
        private RectF transformedBounds;
        private String description;
        private boolean checked;
        private int actionType; // 0-简单点击，2-长按滑动
        private TouchItem parent;
        private List<Integer> childIds = new ArrayList<>();
    }

    // 根据坐标找到元素（从后往前遍历）
    public int indexAt(float x, float y) {
        // 需要归一化坐标
        x /= view.getWidth();
        y /= view.getHeight();
        // Because of this order, the most recently added item wins where regions overlap.
        // transformedBounds is filled only by computeBounds, so updateAllBounds must run first. In
        // a 1000x500 view a touch at (250,100) is tested as (0.25,0.2).
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i).transformedBounds.contains(x, y)) {
                return i;
            }
        }
        return -1;
    }

    public List<TouchItem> getItems() {
        return items;
    }

    public class CustomViewTouchHelper extends ExploreByTouchHelper {
        private final Rect nodeBounds = new Rect();
        private final Rect invalidBounds = new Rect(Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE);

        public CustomViewTouchHelper(View host) {
            super(host);
        }

        @Override
        protected int getVirtualViewAt(float x, float y) {
            final int id = indexAt(x, y);
            return id == -1 ? ExploreByTouchHelper.INVALID_ID : id;
        }

        @Override
        protected void getVisibleVirtualViews(List<Integer> list) {
            for (int i = 0, n = items.size(); i < n; i++) {
                // Only root items are reported here; children join the tree through their parent's
                // childIds when nodes are populated.
                if (items.get(i).parent == null) {
                    list.add(i);
                }
            }
        }

        @Override
        protected boolean onPerformActionForVirtualView(int virtualViewId, int action, Bundle arguments) {
            // Only click is handled, so the long-click action offered for actionType 2 returns
            // false here.
            if (action == AccessibilityNodeInfoCompat.ACTION_CLICK) {
                return toggleChecked(virtualViewId);
            }
            return false;
        }

        @Override
        protected void onPopulateEventForVirtualView(int virtualViewId, AccessibilityEvent event) {
            TouchItem item = getItem(virtualViewId);
            // getItem clamps out-of-range ids to the first or last item, so this throws only when
            // no items exist.
            if (item == null) throw new IllegalArgumentException("Invalid virtual view id");
            event.getText().add(item.description);
        }

        @SuppressLint("RestrictedApi")
        @Override
        protected void onPopulateNodeForVirtualView(int virtualViewId, AccessibilityNodeInfoCompat node) {
            TouchItem item = getItem(virtualViewId);
            if (item == null || item.index < 0 || item.bounds == null) {
                emptyBounds.setEmpty();
                node.setBoundsInParent(emptyBounds);
                node.setEnabled(false);
                node.setContentDescription("");
                return;
            }
            node.setText(item.description);
            Rect r = nodeBounds;
            int h = view.getHeight();
            int w = view.getWidth();
            // A child's bounds are fractions of its parent's box, so the pixel space shrinks to
            // the parent's size. In a 1000x800 view with a parent spanning 0.4 by 0.5, w=400 and
            // h=400, so a child left edge of 0.5 maps to 200 px.
            if (item.parent != null) {
                w = (int) (w * item.parent.transformedBounds.width());
                h = (int) (h * item.parent.transformedBounds.height());
            }
            mapToRect(item.bounds, r, w, h);
            // When the mapped rect equals the sentinel, the node gets zero bounds and no
            // description or actions.
            if (invalidBounds.equals(r)) {
                RecorderLog.logError("SR/MyCustomViewTouchTalkback", "onPopulateNodeForVirtualView bounds is invalid.");
                node.setBoundsInParent(new Rect());
                return;
            }
            node.setBoundsInParent(r);
            node.setContentDescription(item.description);
            // actionType 0 offers a plain click and 2 offers a long click relabelled with the
            // slide hint; any other value adds no action.
            if (0 == item.actionType) {
                node.addAction(AccessibilityNodeInfoCompat.ACTION_CLICK);
            } else if (2 == item.actionType) {
                node.addAction(new AccessibilityNodeInfoCompat.AccessibilityActionCompat(
                        AccessibilityNodeInfoCompat.ACTION_LONG_CLICK,
                        view.getContext().getApplicationContext().getResources().getString(R.string.talkback_long_click_slide)).createReplacementAction(
                        view.getContext().getApplicationContext().getResources().getString(R.string.talkback_long_click_slide), null));
            }
            if (item.parent != null) {
                node.setParent(view, item.parent.index);
            }
            for (Integer childId : item.childIds) {
                node.addChild(view, childId);
            }
        }
    }

    /**
     * Appends an unchecked, parentless region whose index equals its list position; its
     * transformedBounds stays unset until computeBounds runs.
     */
    public TouchItem addItem(int actionType, String content, float left, float top, float right, float bottom) {
        TouchItem item = new TouchItem();
        item.index = items.size();
        item.bounds = new RectF(left, top, right, bottom);
        item.description = content;
        item.checked = false;
        item.actionType = actionType;
        items.add(item);
        return item;
    }

    private static void mapToRect(RectF src, Rect dst, int viewWidth, int viewHeight) {
        dst.top = (int) (src.top * viewHeight);
        dst.bottom = (int) (src.bottom * viewHeight);
        dst.left = (int) (src.left * viewWidth);
        dst.right = (int) (src.right * viewWidth);
    }

    /**
     * Flips checked on the item getItem resolves, then redraws the host, refreshes the node and
     * sends a click event; it returns false only when no items exist.
     */
    public boolean toggleChecked(int index) {
        TouchItem item = getItem(index);
        if (item == null) return false;
        item.checked = !item.checked;
        view.invalidate();
        touchHelper.invalidateVirtualView(index);
        touchHelper.sendEventForVirtualView(index, AccessibilityEvent.TYPE_VIEW_CLICKED);
        return true;
    }

    /**
     * Clamps rather than rejects: with three items, index -1 gives item 0 and index 7 gives item
     * 2; an empty list gives null.
     */
    private TouchItem getItem(int index) {
        if (items == null || items.size() == 0) {
            return null;
        }
        if (index < 0) {
            return items.get(0);
        }
        if (index >= items.size()) {
            return items.get(items.size() - 1);
        }
        return items.get(index);
    }

    /**
     * Walks up the parent chain, mapping the running rectangle into each ancestor's raw bounds. A
     * child at (0.5,0,1,0.5) inside a parent at (0.2,0.2,0.6,0.6), which is 0.4 wide and high,
     * becomes (0.4,0.2,0.6,0.4).
     */
    void computeBounds(TouchItem thisItem) {
        thisItem.transformedBounds = new RectF(thisItem.bounds);
        for (TouchItem parentItem = thisItem.parent; parentItem != null; parentItem = parentItem.parent) {
            thisItem.transformedBounds.set(
                    parentItem.bounds.left + thisItem.transformedBounds.left * parentItem.bounds.width(),
                    parentItem.bounds.top + thisItem.transformedBounds.top * parentItem.bounds.height(),
                    parentItem.bounds.left + thisItem.transformedBounds.right * parentItem.bounds.width(),
                    parentItem.bounds.top + thisItem.transformedBounds.bottom * parentItem.bounds.height()
            );
        }
    }

    /**
     * Hit testing and child node sizing read the cached transformedBounds, so this must run after
     * items are added.
     */
    public void updateAllBounds() {
        for (TouchItem item : items) {
            computeBounds(item);
        }
    }
}
