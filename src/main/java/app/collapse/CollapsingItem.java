package app.collapse;

import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

/**
 * How one view of the app bar changes while the bar collapses: its size and position move from the
 * expanded values to the collapsed ones with the collapse progress (0 expanded, 1 collapsed).
 */
public class CollapsingItem {
    private final View targetView;
    private final float[] expandedSize = new float[2];
    private final float[] collapsedSize = new float[2];
    private final float[] expandedPosition = new float[2];
    private final float[] collapsedPosition = new float[2];
    private float collapseProgress;

    public CollapsingItem(View targetView) {
        this.targetView = targetView;
    }

    public View getTargetView() {
        return targetView;
    }

    /** The unit text sizes are given in; -9999 when the target shows no text. */
    public int getTextSizeUnit() {
        return targetView instanceof TextView ? TypedValue.COMPLEX_UNIT_PX : -9999;
    }

    public boolean shouldApplyTextSize() {
        return targetView instanceof TextView;
    }

    /** Size (width, height) and position (x, y) of the item when the bar is expanded. */
    public void setExpandedState(float width, float height, float x, float y) {
        set(expandedSize, width, height);
        set(expandedPosition, x, y);
    }

    /** Size (width, height) and position (x, y) of the item when the bar is collapsed. */
    public void setCollapsedState(float width, float height, float x, float y) {
        set(collapsedSize, width, height);
        set(collapsedPosition, x, y);
    }

    public void setCollapseProgress(float collapseProgress) {
        this.collapseProgress = collapseProgress;
    }

    /** The current width and height. */
    public float[] getSize() {
        return lerp(expandedSize, collapsedSize);
    }

    /** The current x and y. */
    public float[] getPosition() {
        return lerp(expandedPosition, collapsedPosition);
    }

    /** The current width over the expanded width. */
    public float getScale() {
        return expandedSize[0] == 0 ? 1f : getSize()[0] / expandedSize[0];
    }

    /** The point the item scales about: the middle of its start edge. */
    public float[] getScalePivot() {
        float[] size = getSize();
        boolean rtl = targetView != null && targetView.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        return new float[]{rtl ? size[0] : 0f, size[1] / 2f};
    }

    private float[] lerp(float[] expanded, float[] collapsed) {
        return new float[]{expanded[0] + (collapsed[0] - expanded[0]) * collapseProgress,
                expanded[1] + (collapsed[1] - expanded[1]) * collapseProgress};
    }

    private static void set(float[] out, float a, float b) {
        out[0] = a;
        out[1] = b;
    }
}
