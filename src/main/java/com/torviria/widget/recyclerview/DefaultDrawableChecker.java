/*
 * Picks a click checker for a drawable. ClickableDrawable instances get the shared
 * ClickDrawableChecker, while anything else, including null, gets a shared instance of this class.
 * Both singletons are created lazily on first request and then reused.
 */
package com.torviria.widget.recyclerview;

import android.graphics.drawable.Drawable;

import com.torviria.widget.vclickdrawable.ClickableDrawable;

public class DefaultDrawableChecker implements DrawableClickChecker {

    private static DrawableClickChecker defaultChecker;
    private static DrawableClickChecker clickChecker;


    /**
     * If the type check throws, the default checker is returned, just as for non-clickable
     * drawables.
     */
    public static DrawableClickChecker forDrawable(Drawable drawable) {
        try {
            if (drawable instanceof ClickableDrawable) {
                return getClickChecker();
            }
        } catch (Throwable e) {
            return getDefaultChecker();
        }
        return getDefaultChecker();
    }

    public static DrawableClickChecker getDefaultChecker() {
        if (defaultChecker == null) {
            defaultChecker = new DefaultDrawableChecker();
        }
        return defaultChecker;
    }

    public static DrawableClickChecker getClickChecker() {
        if (clickChecker == null) {
            clickChecker = new ClickDrawableChecker();
        }
        return clickChecker;
    }

    @Override
    public boolean isClickable(Drawable drawable) {
        // The default checker reports no drawable as clickable.
        return false;
    }
}
