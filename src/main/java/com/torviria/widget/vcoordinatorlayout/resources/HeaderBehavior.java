/*
 * Holds the header's vertical offset in a ViewOffsetHelper that is created at first layout.
 * Offsets asked for before then wait in tempTopBottomOffset and are applied at that layout.
 * Scrolls, over-scrolls, drags and flings all end in setHeaderTopBottomOffset, which clamps the
 * new offset and reports how much scroll was consumed. Touch handling starts a drag on a down
 * inside the header when the subclass allows it and tracks velocity. On release it flings with an
 * OverScroller, driven frame by frame through a posted runnable that calls onFlingFinished at the
 * end.
 */
package com.torviria.widget.vcoordinatorlayout.resources;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.math.MathUtils;
import androidx.core.view.ViewCompat;

import com.torviria.widget.vcoordinatorlayout.VAppBarLayout;

/**
 * Behavior for a header at the top of a coordinator layout: it keeps the header's vertical offset
 * across layouts (through {@link ViewOffsetHelper}), moves it by scrolls, over-scroll and drags, and
 * flings it.
 */
public abstract class HeaderBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {
    private static final int INVALID_POINTER = -1;

    private ViewOffsetHelper viewOffsetHelper;
    /**
     * An offset set before the first layout; a value of 0 counts as none.
     */
    private int tempTopBottomOffset;
    private OverScroller scroller;
    private Runnable flingRunnable;
    private boolean isBeingDragged;
    private int activePointerId = INVALID_POINTER;
    private int lastMotionY;
    /**
     * Stays -1 until the first intercepted event reads the system touch slop.
     */
    private int touchSlop = -1;
    private VelocityTracker velocityTracker;

    public HeaderBehavior() {}

    public HeaderBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
        // The coordinator's default layout resets the position. The base is therefore captured,
        // and the stored offset reapplied, after it.
        parent.onLayoutChild(child, layoutDirection);
        if (viewOffsetHelper == null) {
            viewOffsetHelper = ViewOffsetHelper.getOrCreate(child);
        }
        viewOffsetHelper.captureLayout();
        viewOffsetHelper.applyOffsets();
        // The pending offset is applied once and then cleared.
        if (tempTopBottomOffset != 0) {
            viewOffsetHelper.setTopAndBottomOffset(tempTopBottomOffset);
            tempTopBottomOffset = 0;
        }
        return true;
    }

    public boolean setTopAndBottomOffset(int offset) {
        if (viewOffsetHelper != null) {
            return viewOffsetHelper.setTopAndBottomOffset(offset);
        }
        // Before the first layout the offset is only stored, and the call reports false.
        tempTopBottomOffset = offset;
        return false;
    }

    public int getTopAndBottomOffset() {
        return viewOffsetHelper != null ? viewOffsetHelper.getTopAndBottomOffset() : 0;
    }

    public int getTopBottomOffsetForScrollingSibling() {
        return getTopAndBottomOffset();
    }

    /** Moves the header to newOffset, kept within [minOffset, maxOffset]; returns the scroll consumed. */
    public int setHeaderTopBottomOffset(CoordinatorLayout parent, V header, int newOffset, int minOffset, int maxOffset) {
        final int curOffset = getTopAndBottomOffset();
        int consumed = 0;
        // Nothing moves when minOffset is 0 or the header is already outside the range. Example:
        // current 0, range [-200, 0] and new -50 move the header to -50 and consume 50. A positive
        // result means the header moved up.
        if (minOffset != 0 && curOffset >= minOffset && curOffset <= maxOffset) {
            newOffset = MathUtils.clamp(newOffset, minOffset, maxOffset);
            if (curOffset != newOffset) {
                setTopAndBottomOffset(newOffset);
                consumed = curOffset - newOffset;
            }
        }
        return consumed;
    }

    /**
     * Scrolls the header by dy within [minOffset, maxOffset]; overScrollOffset lets it go that far
     * beyond maxOffset (stretched down past fully expanded).
     */
    public int scroll(CoordinatorLayout parent, V header, int dy, int minOffset, int maxOffset, int overScrollOffset) {
        // A positive dy, from content pushed up, lowers the offset and moves the header up.
        return setHeaderTopBottomOffset(parent, header, getTopBottomOffsetForScrollingSibling() - dy,
                minOffset, maxOffset + overScrollOffset);
    }

    /** Follows the content's over-scroll: a header pulled down by offset (0 back in place). */
    public void overScroll(CoordinatorLayout parent, V header, int offset) {
        // Negative offsets are ignored.
        if (offset >= 0) {
            // The unbounded range lets any non-negative offset through unchanged.
            setHeaderTopBottomOffset(parent, header, offset, Integer.MIN_VALUE, Integer.MAX_VALUE);
        }
    }

    /**
     * Pulls the header down by an offset the app gives, as {@link #overScroll} does for the
     * content's pull; with notify the app bar's offset listeners are told the new offset.
     */
    public void customOverScrollOffset(CoordinatorLayout parent, V header, int offset, boolean notify) {
        overScroll(parent, header, offset);
        // Only an app bar has offset listeners to notify.
        if (notify && header instanceof VAppBarLayout) {
            ((VAppBarLayout) header).invokeOnOffsetChanged(getTopAndBottomOffset());
        }
    }

    public boolean shouldIgnoreNestedScroll(V view) {
        return false;
    }

    /**
     * Dragging stays off unless a subclass overrides this.
     */
    public boolean canDragView(V view) {
        return false;
    }

    /**
     * By default, a drag can push the header up by its full height.
     */
    public int getMaxDragOffset(V view) {
        return -view.getHeight();
    }

    public int getScrollRangeForDragFling(V view) {
        return view.getHeight();
    }

    public void onFlingFinished(CoordinatorLayout parent, V layout) {
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, V child, MotionEvent ev) {
        if (touchSlop < 0) {
            touchSlop = ViewConfiguration.get(parent.getContext()).getScaledTouchSlop();
        }
        // Once dragging, a move of more than the touch slop since the last recorded y takes over
        // the gesture.
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && isBeingDragged) {
            if (activePointerId == INVALID_POINTER) {
                return false;
            }
            int pointerIndex = ev.findPointerIndex(activePointerId);
            if (pointerIndex == -1) {
                return false;
            }
            int y = (int) ev.getY(pointerIndex);
            if (Math.abs(y - lastMotionY) > touchSlop) {
                lastMotionY = y;
                return true;
            }
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            activePointerId = INVALID_POINTER;
            int x = (int) ev.getX();
            int y = (int) ev.getY();
            // A drag begins only when the subclass allows it, does not ignore it, and the touch
            // lands inside the header.
            isBeingDragged = canDragView(child) && !shouldIgnoreNestedScroll(child) && parent.isPointInChildBounds(child, x, y);
            if (isBeingDragged) {
                lastMotionY = y;
                activePointerId = ev.getPointerId(0);
                ensureVelocityTracker();
                // A running fling is stopped and the down is intercepted, so the touch catches the
                // header mid-flight.
                if (scroller != null && !scroller.isFinished()) {
                    scroller.abortAnimation();
                    return true;
                }
            }
        }
        // Every event is fed to the tracker while one exists, so the release velocity covers the
        // whole gesture.
        if (velocityTracker != null) {
            velocityTracker.addMovement(ev);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(CoordinatorLayout parent, V child, MotionEvent ev) {
        boolean consumeUp = false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE: {
                int pointerIndex = ev.findPointerIndex(activePointerId);
                if (pointerIndex == -1) {
                    return false;
                }
                int y = (int) ev.getY(pointerIndex);
                int dy = lastMotionY - y;
                lastMotionY = y;
                // Example: with a 300 px header, a finger moving up 20 px gives dy 20. The offset
                // moves from 0 to -20 and is kept within [-300, 0].
                scroll(parent, child, dy, getMaxDragOffset(child), 0, 0);
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                // Tracking moves to index 1 when index 0 lifts, and to index 0 otherwise; adding
                // 0.5 rounds the new y.
                int newIndex = ev.getActionIndex() == 0 ? 1 : 0;
                activePointerId = ev.getPointerId(newIndex);
                lastMotionY = (int) (ev.getY(newIndex) + 0.5f);
                break;
            }
            case MotionEvent.ACTION_UP:
                if (velocityTracker != null) {
                    consumeUp = true;
                    velocityTracker.addMovement(ev);
                    // The argument 1000 gives the velocity in pixels per second.
                    velocityTracker.computeCurrentVelocity(1000);
                    float yvel = velocityTracker.getYVelocity(activePointerId);
                    // A downward finger gives a positive velocity, which raises the offset toward
                    // 0 and expands the header. The fling stays within [-range, 0].
                    fling(parent, child, -getScrollRangeForDragFling(child), 0, yvel);
                }
                // fall through
            case MotionEvent.ACTION_CANCEL:
                // Up falls through to here, so both up and cancel end the drag and release the
                // tracker.
                isBeingDragged = false;
                activePointerId = INVALID_POINTER;
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
        }
        if (velocityTracker != null) {
            velocityTracker.addMovement(ev);
        }
        // The release that started a fling is consumed even though dragging has just ended.
        return isBeingDragged || consumeUp;
    }

    private boolean fling(CoordinatorLayout parent, V layout, int minOffset, int maxOffset, float velocityY) {
        // A new fling replaces any fling still posted.
        if (flingRunnable != null) {
            layout.removeCallbacks(flingRunnable);
            flingRunnable = null;
        }
        if (scroller == null) {
            scroller = new OverScroller(layout.getContext());
        }
        // Only the y axis moves, and it starts at the current offset.
        scroller.fling(0, getTopAndBottomOffset(), 0, Math.round(velocityY), 0, 0, minOffset, maxOffset);
        // When the scroller has nothing to run, onFlingFinished is called at once.
        if (scroller.computeScrollOffset()) {
            flingRunnable = new Runnable() {
                @Override
                public void run() {
                    if (scroller.computeScrollOffset()) {
                        // The scroller already keeps within bounds, so each frame sets its
                        // position without further clamping. The runnable then posts itself for
                        // the next frame.
                        setHeaderTopBottomOffset(parent, layout, scroller.getCurrY(), Integer.MIN_VALUE, Integer.MAX_VALUE);
                        ViewCompat.postOnAnimation(layout, this);
                    } else {
                        onFlingFinished(parent, layout);
                    }
                }
            };
            ViewCompat.postOnAnimation(layout, flingRunnable);
            return true;
        }
        onFlingFinished(parent, layout);
        return false;
    }

    private void ensureVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
    }
}
