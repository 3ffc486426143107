/*
 * Moves a view by requested top and left offsets measured from the position captured at layout.
 * captureLayout records the laid-out top, left and height. The setters store a new offset and call
 * applyOffsets, which shifts the view by the difference between the wanted offset and its current
 * displacement, so repeated calls do not add up. getOrCreate keeps one helper per view in a view
 * tag.
 */
package com.torviria.widget.vcoordinatorlayout.resources;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.RestrictTo;

import com.torviria.core.utils.VCollectionUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VStringUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.widget.vcoordinatorlayout.R;
import com.torviria.widget.vcoordinatorlayout.VAppBarLayout;
import app.collapse.CollapsingUtils;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
public class ViewOffsetHelper {

    private final View view;
    private int topAndBottomOffset;
    private int leftAndRightOffset;
    private int layoutHeight;

    private boolean verticalOffsetEnabled = true;
    private boolean horizontalOffsetEnabled = true;

    /**
     * Joins every frame of e's stack trace into one line, placing "[*]" after each frame, for the
     * debug log.
     */
    public static String stackTraceToString(Exception e) {
        StringBuffer stringBuffer = new StringBuffer();
        StackTraceElement[] stackTrace = e.getStackTrace();
        for (int i = 0; i < VCollectionUtils.size(stackTrace); i++) {
            stringBuffer.append(VCollectionUtils.getItem(stackTrace, i).toString() + "[*]");
        }
        return stringBuffer.toString();
    }

    /**
     * Cached as a tag under a fixed id, so repeated calls for the same view share one instance and
     * its offsets.
     */
    public static ViewOffsetHelper getOrCreate(View view) {
        int uniqueId = R.id.torviria_vcoordinatorlayout_view_offset_helper_rom14_0;
        Object tag = VViewUtils.getTag(view, uniqueId);
        if (tag instanceof ViewOffsetHelper) {
            return (ViewOffsetHelper) tag;
        }
        ViewOffsetHelper viewOffsetHelper = new ViewOffsetHelper(view);
        view.setTag(uniqueId, viewOffsetHelper);
        return viewOffsetHelper;
    }

    public ViewOffsetHelper(View view) {
        this.view = view;
    }

    public void applyOffsets() {
        // For example, with topAndBottomOffset 30, initialTop 100 and a current top of 110, the
        // view moves by 20 so that its top reaches 130.
        int offsetTopAndBottom = topAndBottomOffset - (view.getTop() - initialTop);
        int offsetLeftAndRight = leftAndRightOffset - (view.getLeft() - initialLeft);
        StringBuffer sb = new StringBuffer();
        boolean debug = CollapsingUtils.DEBUG_ENABLED;
        // The debug text is built only when debug logging is on, and it records the view's bounds
        // before and after the move.
        if (debug) {
            sb.append("sb = " + VStringUtils.getObjectSimpleName(view) + ";");
            sb.append("layoutHeight = " + layoutHeight + ";");
            sb.append("offsetTopAndBottom = " + offsetTopAndBottom + "  = [" + topAndBottomOffset + " - (" + view.getTop() + "-" + initialTop + ")];");
            sb.append("rectLayoutPre = " + new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom()) + ";");
        }
        view.offsetTopAndBottom(offsetTopAndBottom);
        view.offsetLeftAndRight(offsetLeftAndRight);
        if (debug) {
            sb.append("rectLayoutAft = " + new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom()) + ";");
            // For the app bar layout, the log also includes the caller's stack trace, taken from a
            // new exception.
            if (view instanceof VAppBarLayout) {
                VLogUtils.d("ViewOffsetHelper", "【0】applyOffsets: sb = " + sb + ";" + stackTraceToString(new Exception()) + ";");
            } else {
                VLogUtils.d("ViewOffsetHelper", "【1】applyOffsets: sb = " + sb);
            }
        }
    }

    private int initialTop;
    private int initialLeft;

    public int getInitialTop() {
        return initialTop;
    }

    public int getTopAndBottomOffset() {
        return topAndBottomOffset;
    }

    /**
     * Call after the view is laid out: applyOffsets measures displacement from these values, so
     * stale values move the view by the wrong amount.
     */
    public void captureLayout() {
        initialTop = view.getTop();
        initialLeft = view.getLeft();
        layoutHeight = view.getHeight();
    }

    public boolean setTopAndBottomOffset(int offset) {
        // Returns false without moving the view when vertical offsets are disabled or the offset
        // is unchanged.
        if (verticalOffsetEnabled && topAndBottomOffset != offset) {
            topAndBottomOffset = offset;
            applyOffsets();
            return true;
        }
        return false;
    }

    public boolean setLeftAndRightOffset(int offset) {
        // Same rule as the vertical setter, applied to the horizontal offset.
        if (horizontalOffsetEnabled && leftAndRightOffset != offset) {
            leftAndRightOffset = offset;
            applyOffsets();
            return true;
        }
        return false;
    }

}
