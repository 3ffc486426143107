package com.torviria.core.blur;

/**
 * Told how far the content has scrolled under a blurred top or bottom bar: 0 shows the bar
 * solid, 1 fully blurred.
 */
public interface BlurScrollCallback {

    default void onScrollTopCalculated(float alpha) {
    }

    void onScrollBottomCalculated(float alpha);
}
