/*
 * Turns a finger drag across list rows into selection reports once a drag has been started in edit
 * mode. startDragSelection records the anchor row and sets the dragging flag. While that flag is
 * set, onInterceptTouchEvent claims the gesture, so RecyclerView sends the following events to
 * onTouchEvent. There each move is mapped to the row under the finger and reported as the span
 * between the anchor and that row. Lifting, cancelling or leaving edit mode ends the drag.
 */
package com.torviria.widget.sideslip;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Drag selection over a list in edit mode: after {@link #startDragSelection(int)} (e.g. from a
 * long press), moving the finger over rows reports the range between the first row and the row
 * under the finger.
 */
public class DragSelectTouchListener implements RecyclerView.OnItemTouchListener {

    /**
     * Receives the drag's reports; every call made from this listener passes true for isActive.
     */
    public interface DragSelectCallback {
        void onSelectStart(int position, boolean isActive);

        void onSelectRange(int from, int to, boolean isActive);

        void onSelectChange(int position);
    }

    private DragSelectCallback mCallback;
    private boolean mEditModeActive;
    private boolean mNormalModeActive = true;
    private boolean mDragging;
    /**
     * The anchor row; every reported range has it at one end.
     */
    private int mStart = RecyclerView.NO_POSITION;
    /**
     * The row reported last, so further moves within the same row report nothing.
     */
    private int mLast = RecyclerView.NO_POSITION;

    public void setCallback(DragSelectCallback callback) {
        mCallback = callback;
    }

    public void setEditModeActive(boolean active) {
        // Switching edit mode off stops a running drag, so later events are no longer intercepted.
        mEditModeActive = active;
        if (!active) {
            mDragging = false;
        }
    }

    public void setNormalModeActive(boolean active) {
        mNormalModeActive = active;
    }

    /** Starts a drag selection at this row (selecting it); only in edit mode. */
    public void startDragSelection(int position) {
        // Outside edit mode, or with no valid row, nothing starts and no callback fires.
        if (!mEditModeActive || position == RecyclerView.NO_POSITION) {
            return;
        }
        mDragging = true;
        mStart = position;
        mLast = position;
        if (mCallback != null) {
            mCallback.onSelectStart(position, true);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // Only a running drag takes the gesture, so ordinary taps and scrolls still reach the
        // rows.
        return mDragging && mEditModeActive;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        if (!mDragging) {
            return;
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                View child = rv.findChildViewUnder(e.getX(), e.getY());
                // A finger over a gap between rows or outside them gives NO_POSITION, and that
                // move is ignored.
                int position = child == null ? RecyclerView.NO_POSITION : rv.getChildAdapterPosition(child);
                if (position != RecyclerView.NO_POSITION && position != mLast) {
                    mLast = position;
                    if (mCallback != null) {
                        // With the anchor at 5 and the finger reaching row 2, this reports
                        // onSelectRange(2, 5) and onSelectChange(2); moving on to row 7 then
                        // reports (5, 7), so the range always grows or shrinks from the anchor.
                        mCallback.onSelectRange(Math.min(mStart, position), Math.max(mStart, position), true);
                        mCallback.onSelectChange(position);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The anchor stays as it is; the next startDragSelection replaces it.
                mDragging = false;
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
