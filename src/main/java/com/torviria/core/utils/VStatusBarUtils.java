/*
 * Gives the status bar height in px from the framework's status_bar_height dimen, or 24dp in px
 * when that id is not found.
 */
package com.torviria.core.utils;

import android.content.Context;

/**
 * The status bar's height.
 */
public class VStatusBarUtils {

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : VPixelUtils.dp2Px(context, 24f);
    }
}
