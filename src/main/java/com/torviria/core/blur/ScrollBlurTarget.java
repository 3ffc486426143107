package com.torviria.core.blur;

/**
 * A bar that shows how far the content has scrolled under it (0..1).
 */
public interface ScrollBlurTarget {

    void onScrollTopCalculated(float alpha);

    void onScrollBottomCalculated(float alpha);
}
