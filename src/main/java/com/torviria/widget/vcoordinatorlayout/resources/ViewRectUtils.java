/*
 * Fills out with the descendant's rectangle by passing parent, descendant and out unchanged to
 * VViewUtils.getDescendantRect.
 */
package com.torviria.widget.vcoordinatorlayout.resources;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.RestrictTo;

import com.torviria.core.utils.VViewUtils;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
public class ViewRectUtils {

    public static void getDescendantRect(ViewGroup parent, View descendant, Rect out) {
        VViewUtils.getDescendantRect(parent, descendant, out);
    }

}
