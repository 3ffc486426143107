package com.torviria.widget.toolbar;

import android.graphics.Rect;
import android.view.View;

/**
 * Resource choices for a {@link VToolbar}.
 */
public class VToolbarUtils {

    /**
     * The colour resource of the toolbar's own (OS) background, which a window shown under the
     * title bar takes so the two read as one; 0 when there is no toolbar or it carries a custom
     * background.
     */
    public static int romMergeBgDrawableResId(VToolbar vToolbar) {
        if (vToolbar == null || !vToolbar.isUseVToolbarOSBackground()) {
            return 0;
        }
        return R.color.torviria_vtoolbar_background_color_rom13_0;
    }

    /**
     * The start and end padding (px) of the toolbar's edit-mode layout, as a Rect's left and
     * right.
     */
    public static Rect romMergeMenuView_PaddingPx_edit(VToolbar vToolbar) {
        View editLayout = vToolbar.getEditLayout();
        return new Rect(editLayout.getPaddingStart(), 0, editLayout.getPaddingEnd(), 0);
    }
}
