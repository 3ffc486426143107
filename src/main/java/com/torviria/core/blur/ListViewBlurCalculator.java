package com.torviria.core.blur;

import android.view.View;
import android.widget.ListView;

/**
 * {@link ScrollBlurCalculator} for a ListView; rows are taken to be as tall as the first shown.
 */
public class ListViewBlurCalculator extends ScrollBlurCalculator<ListView> {
    @Override
    protected int computeScrollOffset(ListView view) {
        View first = view.getChildAt(0);
        if (first == null) {
            return 0;
        }
        return view.getFirstVisiblePosition() * first.getHeight() - first.getTop() + view.getPaddingTop();
    }

    @Override
    protected int computeScrollRange(ListView view) {
        View first = view.getChildAt(0);
        if (first == null) {
            return 0;
        }
        return view.getCount() * first.getHeight() + view.getPaddingTop() + view.getPaddingBottom() - view.getHeight();
    }
}
