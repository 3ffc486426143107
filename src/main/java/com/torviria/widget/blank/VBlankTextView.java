/*
 * Picks its gravity while it is measured: it measures once, reads the line count from the
 * resulting layout, and measures again only when the gravity had to change. Setting the
 * custom-gravity flag turns this off; clearing it brings it back on the next layout.
 */
package com.torviria.widget.blank;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The blank view's text: centred while it fits on one line, start-aligned once it wraps, unless
 * the caller has set its own gravity (setHasSetCustomGravity).
 */
public class VBlankTextView extends TextView {

    private boolean hasSetCustomGravity;

    public VBlankTextView(Context context) {
        super(context);
    }

    public VBlankTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VBlankTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setHasSetCustomGravity(boolean hasSetCustomGravity) {
        this.hasSetCustomGravity = hasSetCustomGravity;
        // Requests a layout so that onMeasure applies the new choice, or stops applying it.
        requestLayout();
    }

    public boolean hasSetCustomGravity() {
        return hasSetCustomGravity;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // There is no layout to count lines from until the text has been laid out.
        if (hasSetCustomGravity || getLayout() == null) {
            return;
        }
        // For example, a text that wraps to 2 lines gets START|CENTER_VERTICAL, and a one-line
        // text gets CENTER.
        int gravity = getLayout().getLineCount() > 1
                ? Gravity.START | Gravity.CENTER_VERTICAL
                : Gravity.CENTER;
        if (getGravity() != gravity) {
            setGravity(gravity);
            // The first pass was measured with the old gravity, so it is measured again to keep
            // the result in step with the new gravity.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
