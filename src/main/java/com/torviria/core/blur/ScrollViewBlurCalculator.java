package com.torviria.core.blur;

import android.view.View;

/**
 * {@link ScrollBlurCalculator} for a ScrollView (or any single-child scroll container).
 */
public class ScrollViewBlurCalculator extends ScrollBlurCalculator<View> {
    @Override
    protected int computeScrollOffset(View view) {
        return view.getScrollY();
    }

    @Override
    protected int computeScrollRange(View view) {
        return childScrollRange(view);
    }
}
