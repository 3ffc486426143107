/*
 * Pads a view by the system window insets on top of its own starting padding, and passes the same
 * insets to an optional FastScroller.
 */
package com.torviria.widget.scrollbar;

import android.graphics.Rect;
import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

public class ScrollingViewOnApplyWindowInsetsListener implements OnApplyWindowInsetsListener {

    private final FastScroller insetsListener;
    private final Rect paddingRect = new Rect();

    public ScrollingViewOnApplyWindowInsetsListener(View v, FastScroller fastScroller) {
        if (v != null) {
            // The base padding is captured once, and each insets pass adds to it, so repeated
            // passes do not accumulate.
            paddingRect.set(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(), v.getPaddingBottom());
        }
        this.insetsListener = fastScroller;
    }

    public ScrollingViewOnApplyWindowInsetsListener() {
        this(null, null);
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        // Top padding keeps its base value. For example, a base left of 16 with an inset of 24
        // gives 40, and a later zero inset restores 16.
        v.setPadding(paddingRect.left + insets.getSystemWindowInsetLeft(),
                paddingRect.top,
                paddingRect.right + insets.getSystemWindowInsetRight(),
                paddingRect.bottom + insets.getSystemWindowInsetBottom());
        if (insetsListener != null) {
            insetsListener.setFastScrollPadding(
                    insets.getSystemWindowInsetLeft(), 0,
                    insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom());
        }
        return insets;
    }
}
