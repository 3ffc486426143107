package com.torviria.widget.tipscard;

import android.content.Context;

/**
 * The tips card's background under a global theme that gives none: a light wash of the theme's
 * title colour (6% of it).
 */
final class TipsCardBackground {

    private TipsCardBackground() {
    }

    static int getBackgroundColor(Context context, int titleColor) {
        return (titleColor & 0x00FFFFFF) | 0x0F000000;
    }
}
