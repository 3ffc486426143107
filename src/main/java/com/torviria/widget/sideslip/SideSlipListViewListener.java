/*
 * Classifies each touch sequence on a view as a sideways slip or not, for others to read through
 * getStatus; it never consumes events.
 */
package com.torviria.widget.sideslip;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Tracks a side slip on a list: {@link #STATUS_NORMAL} at rest, {@link #STATUS_SLIDING} while a
 * row is dragged sideways, {@link #STATUS_SETTLED} once the finger lifts after a slip.
 */
public class SideSlipListViewListener implements View.OnTouchListener {
    public static final int STATUS_NORMAL = 0;
    public static final int STATUS_SLIDING = 1;
    public static final int STATUS_SETTLED = 2;

    private int mStatus = STATUS_NORMAL;
    private float mDownX;
    private float mDownY;

    public int getStatus() {
        return mStatus;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // The slop is read on each event from the view's own context.
        int slop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                mStatus = STATUS_NORMAL;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(event.getX() - mDownX);
                // With a slop of 16, a move of dx 20 and dy 10 counts as sliding, while dx 20 and
                // dy 25 does not; once sliding, the status holds until the finger lifts.
                if (dx > slop && dx > Math.abs(event.getY() - mDownY)) {
                    mStatus = STATUS_SLIDING;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // SETTLED follows only a slip; the next down resets the status to NORMAL.
                mStatus = mStatus == STATUS_SLIDING ? STATUS_SETTLED : STATUS_NORMAL;
                break;
            default:
                break;
        }
        // Returning false lets the view handle every event as usual.
        return false;
    }
}
