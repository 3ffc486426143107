/*
 * Carries a LayoutInfo alongside the usual frame-layout size and margins of a child view, so one
 * params object holds both. The three constructors only forward to FrameLayout.LayoutParams,
 * leaving composeParams null until setComposeParams is called; toString prints it together with
 * whichever dimensions are set to a positive value.
 */
package com.vivo.rxui.view.compose.impl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.compose.impl.LayoutInfo;

/**
 * 原子布局参数
 */
public class AtomLayoutParams extends FrameLayout.LayoutParams {

    public LayoutInfo composeParams;

    public AtomLayoutParams(Context c, AttributeSet attrs) {
        super(c, attrs);
    }

    public AtomLayoutParams(int width, int height) {
        super(width, height);
    }

    public AtomLayoutParams(ViewGroup.MarginLayoutParams source) {
        super(source);
    }

    public LayoutInfo getComposeParams() {
        return composeParams;
    }

    public void setComposeParams(LayoutInfo composeParams) {
        this.composeParams = composeParams;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("{");
        sb.append("params=");
        sb.append(composeParams);
        // Only positive values are printed, so zero margins and the negative MATCH_PARENT (-1) or
        // WRAP_CONTENT (-2) sizes are left out; e.g. a width of -1 adds no w= entry at all.
        if (bottomMargin > 0) {
            sb.append(", bMargin=");
            sb.append(bottomMargin);
        }
        if (leftMargin > 0) {
            sb.append(", lMargin=");
            sb.append(leftMargin);
        }
        if (rightMargin > 0) {
            sb.append(", rMargin=");
            sb.append(rightMargin);
        }
        if (topMargin > 0) {
            sb.append(", tMargin=");
            sb.append(topMargin);
        }
        if (height > 0) {
            sb.append(", h=");
            sb.append(height);
        }
        if (width > 0) {
            sb.append(", w=");
            sb.append(width);
        }
        sb.append('}');
        String str = sb.toString();
        sb.setLength(0);
        return str;
    }
}
