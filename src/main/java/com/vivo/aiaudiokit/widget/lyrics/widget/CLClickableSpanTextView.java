/*
 * A ClickableSpanTextView that always claims the touch gesture and stops a long press once the
 * finger moves or the gesture is cancelled.
 */
package com.vivo.aiaudiokit.widget.lyrics.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.torviria.widget.privacycompliance.ClickableSpanTextView;

public class CLClickableSpanTextView extends ClickableSpanTextView {
    public CLClickableSpanTextView(Context context) {
        super(context);
    }

    public CLClickableSpanTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CLClickableSpanTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The superclass sees every event first, so span click handling still receives the down,
        // move and up.
        boolean b = super.onTouchEvent(event);
        int action = event.getAction();
        // Always consume the down event; moving or cancelling drops a pending long press
        if (action == MotionEvent.ACTION_DOWN) {
            // Returning true on down keeps the rest of the gesture coming to this view, even when
            // the superclass would have ignored it.
            return true;
        } else if (action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_CANCEL) {
            cancelLongPress();
        }
        return b;
    }
}
