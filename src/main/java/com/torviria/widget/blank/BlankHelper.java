/*
 * Holds the view that a blank view shows as its action element, and the shared settings its
 * subclasses read. The constructor builds that view by calling createView, and the create factory
 * returns a ButtonBlankHelper for every resType.
 */
package com.torviria.widget.blank;

import android.content.Context;
import android.view.View;

/**
 * @hide
 * VBlankView 实现类
 */
public class BlankHelper {
    public Context context;

    public View view;
    /**
     * Starts true and is read by subclasses inside applyColor, so a change only takes effect on
     * the next applyColor call.
     */
    protected boolean dynamicColorEnabled = true;

    public BlankHelper(Context context, int resType) {
        this.context = context;
        // createView runs inside this constructor, before any subclass field initializer; a field
        // set there must have no initializer of its own, or it would be reset afterwards.
        view = createView(context, resType);
    }

    public static BlankHelper create(Context context, int resType) {
        return new ButtonBlankHelper(context, resType);
    }

    public View getView() {
        return view;
    }

    public View createView(Context context, int resType) {
        throw null;
    }

    public void applyColor(int bgColor, float bgAlpha, boolean followColor) {
    }

    public void setMaxWidth(int maxWidth) {
        throw null;
    }

    public void setMinHeight(int minHeight) {
        throw null;
    }

    public void setMinWidth(int minWidth) {
        throw null;
    }

    public void setText(CharSequence text) {
        throw null;
    }

    /**
     * 设置动态颜色是否启用
     * @param enable
     */
    public void setDynamicColorEnabled(boolean enable) {
        this.dynamicColorEnabled = enable;
    }
}
