package com.torviria.widget.popup;

import android.content.Context;

/**
 * Picks the offsets of a menu's popup from its anchor: dimension resource ids for the horizontal
 * and the vertical offset.
 */
public interface PopupOffsetCalculator {
    int[] calculateOffsets(Context context, float romVersion, int menuType);
}
