/*
 * Text view that turns any tap released before the long-press timeout into a click, and leaves
 * longer presses, such as selection gestures, to normal text view handling.
 */
package com.android.bbksoundrecorder.view.text;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

public class SelectableTextView extends AppCompatTextView {
    private long lastDownTime = 0;
    private long lastFastClickTime;

    public SelectableTextView(@NonNull Context context) {
        super(context);
    }

    public SelectableTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SelectableTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(@Nullable MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Records the press start. The down event still goes to super, so the pressed
                // state and long-press tracking begin as usual.
                lastDownTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_UP:
                // A release before the long-press timeout counts as a plain click
                if (System.currentTimeMillis() - lastDownTime < ViewConfiguration.getLongPressTimeout()) {
                    // Calls the visibility hook with GONE directly, which runs that callback
                    // without changing the view's real visibility.
                    onVisibilityChanged(this, GONE);
                    callOnClick();
                    // Super never sees this up event, so the pressed state it set on down is
                    // cleared here.
                    setPressed(false);
                    return true;
                }
        }
        // Moves, cancels and slow releases fall through to super, and its result is returned
        // unchanged.
        if (!super.onTouchEvent(event)) {
            return false;
        }
        return true;
    }
}
