// Stand-in for the maker's spring-kit SDK (com.vivo.springkit): the listener of NestedScrollLayout.
package com.vivo.springkit.nestedScroll;

import android.view.View;

/**
 * Told about the nested scroll a {@link NestedScrollLayout} hosts and the spring over-scroll it
 * adds at the edges.
 */
public interface NestedListener {
    /** A nested scroll began. */
    void onNestedScrollStarted();

    /** The nested scroll ended and the content springs back. */
    void onNestedScrollStopped();

    /** The content moved by {@code transContentY} pixels beyond its edge (0 when back). */
    void onTransContent(float transContentY);

    /** The scrolling child moved (consumed and unconsumed distances). */
    void onScrollChange(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed);

    /** The finger left the screen while the content was pulled past its edge. */
    void onNestedRelease();
}
