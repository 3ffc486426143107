/*
 * A TextView whose onTouchEvent always returns false, so it ignores taps and selection and lets
 * the parent or views behind it handle every touch.
 */
package com.torviria.widget.button;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * @hide
 * 不处理事件的textview
 */
public class NoTouchTextView extends TextView {
    public NoTouchTextView(Context context) {
        super(context);
    }

    public NoTouchTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public NoTouchTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoTouchTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on the down event also stops the rest of that gesture from reaching this
        // view.
        return false;
    }
}
