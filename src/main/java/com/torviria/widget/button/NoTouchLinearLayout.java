/*
 * A LinearLayout that lets touches pass through it: it never intercepts, so children still receive
 * events, and it never consumes events itself, so unhandled touches go back to its parent.
 */
package com.torviria.widget.button;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * @hide
 * 不处理事件的linearlayout
 */
public class NoTouchLinearLayout extends LinearLayout {
    public NoTouchLinearLayout(Context context) {
        super(context);
    }

    public NoTouchLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoTouchLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public NoTouchLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // False keeps every touch flowing to the children, including moves and ups.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Declining the down event means this layout gets no further events in that gesture.
        return false;
    }
}
