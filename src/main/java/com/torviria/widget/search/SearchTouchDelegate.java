/*
 * Redirects touches from an enlarged area to a delegate view. For an EditText target, each event
 * of a gesture that began inside the area is copied, clamped into the target's rectangle and
 * shifted to target-local coordinates, then dispatched straight to the target. Other targets fall
 * back to the default TouchDelegate handling.
 */
package com.torviria.widget.search;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.EditText;

/**
 * 扩大点击距离
 */
public class SearchTouchDelegate extends TouchDelegate {
    private final Rect bounds;
    private final View target;
    private final Rect touchArea;
    private boolean tracking;

    public SearchTouchDelegate(Rect bounds, View delegateView,Rect mBounds) {
        super(bounds, delegateView);
        target = delegateView;
        touchArea = bounds;
        this.bounds = mBounds;
    }

    /**
     * Example: with bounds (40,20)-(240,68), a touch at (10,5) clamps to (40,20) and maps to
     * (0,0), and (100,50) maps to (60,30). The last clamp also keeps the point within the target's
     * current size.
     */
    private float[] mapToTarget(float x, float y) {
        float[] points = new float[2];
        if (x < bounds.left) {
            x = bounds.left;
        } else if (x > bounds.right) {
            x = bounds.right;
        }

        if (y < bounds.top) {
            y = bounds.top;
        } else if (y > bounds.bottom) {
            y = bounds.bottom;
        }

        points[0] = x - bounds.left;
        points[1] = y - bounds.top;

        // 限制坐标在目标视图范围内
        points[0] = Math.max(0, Math.min(points[0], target.getWidth()));
        points[1] = Math.max(0, Math.min(points[1], target.getHeight()));

        return points;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        int action = event.getActionMasked();
        // 检查点击是否在扩展区域内
        if (action == MotionEvent.ACTION_DOWN) {
            // Only ACTION_DOWN sets tracking, so a gesture that starts outside the area is never
            // redirected, even if it moves inside.
            tracking = touchArea.contains((int)x, (int)y);
        }
        if (tracking) {
            // tracking is cleared before dispatch, so the UP or CANCEL that ends the gesture still
            // reaches the target.
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                tracking = false;
            }
            if (target instanceof EditText) {
                float[] targetPoint = mapToTarget(x, y);
                // The caller's event is left untouched, and the pooled copy is recycled right
                // after dispatch.
                MotionEvent mappedEvent = MotionEvent.obtain(event);
                mappedEvent.setLocation(targetPoint[0], targetPoint[1]);
                boolean result = target.dispatchTouchEvent(mappedEvent);
                mappedEvent.recycle();
                return result;
            }
        }
        return super.onTouchEvent(event);
    }
}
