package app.collapse;

import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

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
    private boolean collapsingEnable = true;
    /** Text sizes in px at the two ends of the collapse; -9999 while no text size is given. */
    private float expandedTextSize = -9999f;
    private float collapsedTextSize = -9999f;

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

    /** The app bar's collapse percent: 0 expanded, -1 collapsed (the negated progress). */
    public void setPercent(float percent) {
        this.collapseProgress = -percent;
    }

    public float getCollapsingPercent() {
        return -collapseProgress;
    }

    public View getView() {
        return targetView;
    }

    public boolean isCollapsingEnable() {
        return collapsingEnable;
    }

    public void setCollapsingEnable(boolean collapsingEnable) {
        this.collapsingEnable = collapsingEnable;
    }

    /** Width and height follow the collapse when the two ends differ in size. */
    public boolean isCollapseViewWidthHeightEnable() {
        return expandedSize[0] != collapsedSize[0] || expandedSize[1] != collapsedSize[1];
    }

    public float[] getLerpViewWidthHeight() {
        return getSize();
    }

    public boolean isCollapseTextSizeEnable() {
        return targetView instanceof TextView && expandedTextSize != -9999f && collapsedTextSize != -9999f;
    }

    public float getExpandedTextSize() {
        return expandedTextSize;
    }

    public float getCollapsedTextSize() {
        return collapsedTextSize;
    }

    public float getLerpTextSize() {
        return expandedTextSize + (collapsedTextSize - expandedTextSize) * collapseProgress;
    }

    public boolean isCloseExpanded() {
        return collapseProgress < 0.5f;
    }

    public boolean isCloseCollapsed() {
        return !isCloseExpanded();
    }

    /** The end text size nearer to the current progress; the drawn text is scaled from it. */
    public float getCloseTextSize() {
        return isCloseExpanded() ? expandedTextSize : collapsedTextSize;
    }

    /** The current text size over the nearer end size. */
    public float getTextSizeScale() {
        float close = getCloseTextSize();
        return close <= 0 ? 1f : getLerpTextSize() / close;
    }

    public float getLerpTextSizeScaleRadio() {
        return getTextSizeScale();
    }

    public boolean isAutoSizeEnabled() {
        return targetView instanceof TextView
                && TextViewCompat.getAutoSizeTextType((TextView) targetView) != TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE;
    }

    public float getAutoSizeMinTextSize() {
        return targetView instanceof TextView ? TextViewCompat.getAutoSizeMinTextSize((TextView) targetView) : -9999f;
    }

    public float getAutoSizeMaxTextSize() {
        return targetView instanceof TextView ? TextViewCompat.getAutoSizeMaxTextSize((TextView) targetView) : -9999f;
    }

    /** The text moves sideways by the start-edge distance between the two ends. */
    public float getOffsetDistance() {
        return expandedPosition[0] - collapsedPosition[0];
    }

    public boolean isOffsetDisabled() {
        return getOffsetDistance() == 0;
    }

    public CharSequence getCollapsedTitle() {
        return targetView instanceof TextView ? ((TextView) targetView).getText() : null;
    }

    /** 0: the text is clipped to its own bounds (2 would widen the clip while shrinking). */
    public int getClipMode() {
        return 0;
    }

    /** 2: the scale anchor is the middle of the start edge, as {@link #getScalePivot()} gives. */
    public int getScaleAnchor() {
        return 2;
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
