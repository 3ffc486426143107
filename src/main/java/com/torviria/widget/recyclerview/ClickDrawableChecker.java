/*
 * Treats a drawable as clickable only when it is a ClickableDrawable whose own isClickable returns
 * true. Any other type, null, or a Throwable from that call yields false.
 */
package com.torviria.widget.recyclerview;

import android.graphics.drawable.Drawable;

import com.torviria.widget.vclickdrawable.ClickableDrawable;

public class ClickDrawableChecker implements DrawableClickChecker{

    @Override
    public boolean isClickable(Drawable drawable) {
        if (drawable instanceof ClickableDrawable) {
            try {
                return ((ClickableDrawable)drawable).isClickable();
            } catch (Throwable e) {
                return false;
            }
        }
        return false;
    }
}
