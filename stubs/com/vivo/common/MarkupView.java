/*
 * Stand-in for the device framework's com.vivo.common.MarkupView (the bottom button bar of the
 * maker's ROM, not in android-all). The app only subclasses it with its two constructors, so it is
 * a plain horizontal LinearLayout here.
 */
package com.vivo.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MarkupView extends LinearLayout {

    public MarkupView(Context context) {
        super(context);
    }

    public MarkupView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
