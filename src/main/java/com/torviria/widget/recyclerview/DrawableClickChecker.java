/*
 * Contract for deciding whether a given drawable counts as clickable.
 */
package com.torviria.widget.recyclerview;

import android.graphics.drawable.Drawable;

public interface DrawableClickChecker {
    boolean isClickable(Drawable drawable);
}
