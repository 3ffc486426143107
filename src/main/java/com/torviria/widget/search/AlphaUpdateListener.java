/*
 * Callback reporting an alpha value and whether animation is in progress.
 */
package com.torviria.widget.search;

public interface AlphaUpdateListener{
    void onAlphaUpdate(boolean isAnimating, float realAlpha);
}
