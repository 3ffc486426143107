/*
 * Tracks the touch state of a fast-scroll view and tells registered listeners when it changes. The
 * intercept result stored in onInterceptTouchEvent and a moved flag are compared before and after
 * each dispatched event. Listeners are called only when one of the two flips, and they receive the
 * down and current Y positions.
 */
package com.vivo.draritia.ui;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.torviria.widget.scrollbar.VFastScrollView;

import java.util.ArrayList;
import java.util.List;

public class ResultOutputScrollView extends VFastScrollView {
    public PointF downPoint = new PointF();
    public PointF currentPoint = new PointF();
    public boolean intercepted;
    /**
     * Set by every event other than up or cancel, including the down itself; cleared on up or
     * cancel.
     */
    public boolean touchMoved;

    /**
     * Called in insertion order from dispatchTouchEvent.
     */
    public List<ScrollTouchListener> listeners = new ArrayList<>();

    public ResultOutputScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        intercepted = super.onInterceptTouchEvent(ev);
        return intercepted;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The previous state is taken before the parent dispatches, because onInterceptTouchEvent
        // stores this event's intercept result during it.
        boolean lastIntercepted = intercepted;
        boolean lastTouchMoved = touchMoved;
        boolean result = super.dispatchTouchEvent(ev);
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Coordinates are recorded after the parent dispatch, and the down point is kept for
            // the rest of the gesture.
            downPoint.set(ev.getX(), ev.getY());
        }
        currentPoint.set(ev.getX(), ev.getY());
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            // Both flags reset at gesture end, so the next gesture starts from false.
            intercepted = false;
            touchMoved = false;
        } else {
            touchMoved = true;
        }
        // For example, a down that is not intercepted flips touchMoved from false to true and
        // notifies. Later moves notify only when interception starts, and up notifies with both
        // flags turning false.
        if (lastIntercepted != intercepted || lastTouchMoved != touchMoved) {
            for (ScrollTouchListener l : listeners) {
                l.onTouchStateChanged(lastIntercepted, intercepted, lastTouchMoved, touchMoved, downPoint.y, currentPoint.y);
            }
        }
        return result;
    }

    @Override
    public int computeVerticalScrollRange() {
        return super.computeVerticalScrollRange();
    }

    @Override
    public int computeVerticalScrollOffset() {
        return super.computeVerticalScrollOffset();
    }

    @Override
    public int computeVerticalScrollExtent() {
        return super.computeVerticalScrollExtent();
    }

    public interface ScrollTouchListener {
        void onTouchStateChanged(boolean lastIntercepted, boolean intercepted,
                                 boolean lastTouchMoved, boolean touchMoved,
                                 float touchDownPointY, float currentPointY);
    }
}
