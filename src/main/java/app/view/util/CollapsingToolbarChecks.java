package app.view.util;

import android.view.View;

import com.torviria.widget.vcoordinatorlayout.VCollapsingToolbarLayoutBase;

/**
 * Checks on the children of a collapsing toolbar layout.
 */
public class CollapsingToolbarChecks {

    /**
     * A child given its own show type (vviewShowType other than 0) shows and hides by that type,
     * so the content alpha of the collapsing layout leaves it alone.
     */
    public static boolean isExcludedFromContentAlpha(View child) {
        return child.getLayoutParams() instanceof VCollapsingToolbarLayoutBase.LayoutParams
                && ((VCollapsingToolbarLayoutBase.LayoutParams) child.getLayoutParams()).getShowType() != 0;
    }
}
