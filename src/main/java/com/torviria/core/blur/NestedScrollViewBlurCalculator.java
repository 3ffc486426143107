/*
 * Takes the offset from the view's scrollY and the range from its first child's height plus
 * padding, less its own height.
 */
package com.torviria.core.blur;

import android.view.View;

/**
 * {@link ScrollBlurCalculator} for a NestedScrollView.
 */
public class NestedScrollViewBlurCalculator extends ScrollBlurCalculator<View> {
    @Override
    protected int computeScrollOffset(View view) {
        return view.getScrollY();
    }

    @Override
    protected int computeScrollRange(View view) {
        return childScrollRange(view);
    }
}
