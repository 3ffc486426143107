/*
 * Holds one set of layout, spacing, text, animation and visibility values, together with a
 * ResponsiveCondition that decides which device states the set applies to. matchesState and
 * hasResponsiveState both delegate to that condition, so RxuiAttrs and RxuiStyle can pick a set
 * for the current device and test whether any set is conditional. Most setters return this so
 * values can be chained while parsing. setLayoutWeight, setTextColor, setTextSize,
 * setResponsiveState and the three default-height setters return void. The getters hand the stored
 * values back unchanged.
 */
package responsive.layout;

import app.util2.VLogUtils2;
import com.vivo.responsivecore.DeviceInfo2;
import app.lorrabex.ResponsiveCondition;

public class ResponseAttrs {

    /**
     * Log tag used only by setResponsiveState.
     */
    private final String tag = "ResponseAttrs";

    private boolean enabled;
    private boolean visible;

    /**
     * Starts as a ResponsiveCondition(0, 0, 0, 0) from the constructor. setResponsiveState can
     * replace it with any value. matchesState and hasResponsiveState dereference it without a null
     * check; toString checks for null first.
     */
    private ResponsiveCondition responsiveState;

    private int appearAnim;
    private int disappearAnim;
    private int numColumns;
    private int layoutWidth;
    private int layoutHeight;
    private float layoutWeight;
    private int minWidth;
    private int minHeight;
    private int layoutMargin;
    private int layoutMarginTop;
    private int layoutMarginBottom;
    private int layoutMarginStart;
    private int layoutMarginEnd;
    private int padding;
    private int paddingTop;
    private int paddingBottom;
    private int paddingStart;
    private int paddingEnd;
    private int background;
    private int gravity;
    // 字体颜色
    private int textColor;
    // 字体大小
    private int textSize;
    private int textGravity;
    private float alpha;
    /**
     * anchor and maxWidth start at -1, maxHeight at 0 and orderIndex at 1. Every other field keeps
     * the Java default of 0, 0.0, false or null until a setter runs.
     */
    private int anchor = -1;
    private int layoutMode;
    private int maxWidth = -1;
    private int maxHeight = 0;
    private int orientation;
    private float aspectRatio;
    private int orderIndex = 1;
    /**
     * May stay null. RxuiStyle.hasEnabledAnimation checks for null before calling isBannerAdapt on
     * it.
     */
    private BannerConfig transition;

    public ResponseAttrs() {
        // Gives every new instance a condition object, so matchesState and hasResponsiveState can
        // be called straight after construction.
        responsiveState = new ResponsiveCondition(0, 0, 0, 0);
    }

    public int getPaddingStart() {
        return paddingStart;
    }

    public int getPaddingTop() {
        return paddingTop;
    }

    public ResponsiveCondition getResponsiveState() {
        return responsiveState;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getTextSize() {
        return textSize;
    }

    public int getTextGravity() {
        return textGravity;
    }

    /**
     * Returns whatever the condition's matches gives for this device. RxuiAttrs.findResponseAttrs
     * and RxuiStyle.findMatchingResponseAttrs use it to choose which set applies.
     */
    public boolean matchesState(DeviceInfo2 deviceInfo2) {
        ResponsiveCondition responseState = this.responsiveState;
        return responseState.matches(deviceInfo2);
    }

    /**
     * RxuiAttrs.isResponsive and RxuiStyle.hasAnyResponsiveState use this to tell conditional sets
     * apart from plain ones.
     */
    public boolean hasResponsiveState() {
        return responsiveState.hasConstraints();
    }

    /**
     * Returns this, so calls chain, for example new
     * ResponseAttrs().setEnabled(true).setGravity(g).
     */
    public ResponseAttrs setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public ResponseAttrs setAppearAnim(int appearAnim) {
        this.appearAnim = appearAnim;
        return this;
    }

    public ResponseAttrs setBackground(int background) {
        this.background = background;
        return this;
    }

    public ResponseAttrs setTransition(BannerConfig transition) {
        this.transition = transition;
        return this;
    }

    public ResponseAttrs setAnchor(int anchor) {
        this.anchor = anchor;
        return this;
    }

    public ResponseAttrs setLayoutMode(int layoutMode) {
        this.layoutMode = layoutMode;
        return this;
    }

    public ResponseAttrs setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public ResponseAttrs setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
        return this;
    }

    public ResponseAttrs setDisappearAnim(int disappearAnim) {
        this.disappearAnim = disappearAnim;
        return this;
    }

    public ResponseAttrs setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        return this;
    }

    public ResponseAttrs setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
        return this;
    }

    public ResponseAttrs setVisible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public ResponseAttrs setLayoutHeight(int layoutHeight) {
        this.layoutHeight = layoutHeight;
        return this;
    }

    public ResponseAttrs setLayoutMargin(int layoutMargin) {
        this.layoutMargin = layoutMargin;
        return this;
    }

    public ResponseAttrs setLayoutMarginBottom(int layoutMarginBottom) {
        this.layoutMarginBottom = layoutMarginBottom;
        return this;
    }

    public ResponseAttrs setLayoutMarginEnd(int layoutMarginEnd) {
        this.layoutMarginEnd = layoutMarginEnd;
        return this;
    }

    public ResponseAttrs setLayoutMarginStart(int layoutMarginStart) {
        this.layoutMarginStart = layoutMarginStart;
        return this;
    }

    public ResponseAttrs setLayoutMarginTop(int layoutMarginTop) {
        this.layoutMarginTop = layoutMarginTop;
        return this;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Returns void, unlike most setters here, so it cannot sit inside a setter chain.
     */
    public void setLayoutWeight(float layoutWeight) {
        this.layoutWeight = layoutWeight;
    }

    public int getAppearAnim() {
        return appearAnim;
    }

    public ResponseAttrs setLayoutWidth(int layoutWidth) {
        this.layoutWidth = layoutWidth;
        return this;
    }

    public int getBackground() {
        return background;
    }

    public ResponseAttrs setMinHeight(int minHeight) {
        this.minHeight = minHeight;
        return this;
    }

    public BannerConfig getTransition() {
        return transition;
    }

    public ResponseAttrs setMinWidth(int minWidth) {
        this.minWidth = minWidth;
        return this;
    }

    public int getAnchor() {
        return anchor;
    }

    public ResponseAttrs setNumColumns(int numColumns) {
        this.numColumns = numColumns;
        return this;
    }

    public int getLayoutMode() {
        return layoutMode;
    }

    public ResponseAttrs setOrientation(int orientation) {
        this.orientation = orientation;
        return this;
    }

    public int getGravity() {
        return gravity;
    }

    public ResponseAttrs setPadding(int padding) {
        this.padding = padding;
        return this;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public ResponseAttrs setPaddingBottom(int paddingBottom) {
        this.paddingBottom = paddingBottom;
        return this;
    }

    public int getDisappearAnim() {
        return disappearAnim;
    }

    public ResponseAttrs setPaddingEnd(int paddingEnd) {
        this.paddingEnd = paddingEnd;
        return this;
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public ResponseAttrs setPaddingStart(int paddingStart) {
        this.paddingStart = paddingStart;
        return this;
    }

    public boolean isVisible() {
        return visible;
    }

    public ResponseAttrs setPaddingTop(int paddingTop) {
        this.paddingTop = paddingTop;
        return this;
    }

    public int getLayoutHeight() {
        return layoutHeight;
    }

    /**
     * Stores the new condition first, then asks hasResponsiveState about it. A null argument
     * therefore throws NullPointerException here, after the field has already been overwritten.
     */
    public void setResponsiveState(ResponsiveCondition responseState) {
        this.responsiveState = responseState;
        if (hasResponsiveState()) {
            // The debug check stops toString from building the condition text when debugging is
            // off. A condition without constraints is never logged.
            if (VLogUtils2.isDebugEnabled()) {
                VLogUtils2.debugIfEnabled(tag, "setResponsiveState : " + responseState.toString());
            }
        }
    }

    public int getLayoutMargin() {
        return layoutMargin;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getLayoutMarginBottom() {
        return layoutMarginBottom;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public int getLayoutMarginEnd() {
        return layoutMarginEnd;
    }

    public ResponseAttrs setTextGravity(int textGravity) {
        this.textGravity = textGravity;
        return this;
    }

    public int getLayoutMarginStart() {
        return layoutMarginStart;
    }

    public ResponseAttrs setAlpha(float alpha) {
        this.alpha = alpha;
        return this;
    }

    public int getLayoutMarginTop() {
        return layoutMarginTop;
    }

    public float getLayoutWeight() {
        return layoutWeight;
    }

    public int getLayoutWidth() {
        return layoutWidth;
    }

    public int getMinHeight() {
        return minHeight;
    }

    public int getMinWidth() {
        return minWidth;
    }

    public int getNumColumns() {
        return numColumns;
    }

    public int getOrientation() {
        return orientation;
    }

    public int getPadding() {
        return padding;
    }

    public int getPaddingBottom() {
        return paddingBottom;
    }

    public int getPaddingEnd() {
        return paddingEnd;
    }

    /** Heights the hover handlers keep before resizing, to restore them afterwards. */
    private int contentDefaultHeight;
    /**
     * Stored and returned as they are, with no link to the layout fields above.
     */
    private int controllerDefaultHeight;
    private int firstChildHeight;

    public int getContentDefaultHeight() {
        return contentDefaultHeight;
    }

    public void setContentDefaultHeight(int contentDefaultHeight) {
        this.contentDefaultHeight = contentDefaultHeight;
    }

    public int getControllerDefaultHeight() {
        return controllerDefaultHeight;
    }

    public void setControllerDefaultHeight(int controllerDefaultHeight) {
        this.controllerDefaultHeight = controllerDefaultHeight;
    }

    public int getFirstChildHeight() {
        return firstChildHeight;
    }

    public void setFirstChildHeight(int firstChildHeight) {
        this.firstChildHeight = firstChildHeight;
    }

    @Override
    public String toString() {
        // Lists only the fields whose value passes its own test: most must be above 0, layoutWidth
        // and layoutHeight must differ from -3, and orientation must be 0 or more. For a fresh
        // instance whose condition has no constraints, the trace gives "{, layoutWidth=0,
        // layoutHeight=0, orientation=0}". Defaults of 0 pass the != -3 and >= 0 tests, and every
        // other field fails its test.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("{");
        // The null check lets toString work even after setResponsiveState was given null.
        if (responsiveState != null && responsiveState.hasConstraints()) {
            stringBuffer.append("responsiveState=" + responsiveState.toString());
        }
        if (numColumns > 0) stringBuffer.append("numColumns=" + numColumns);
        if (layoutWidth != -3) stringBuffer.append(", layoutWidth=" + layoutWidth);
        if (layoutHeight != -3) stringBuffer.append(", layoutHeight=" + layoutHeight);
        if (layoutWeight > 0) stringBuffer.append(", layoutWeight=" + layoutWeight);
        if (minWidth > 0) stringBuffer.append(", minWidth=" + minWidth);
        if (minHeight > 0) stringBuffer.append(", minHeight=" + minHeight);
        if (layoutMargin > 0) stringBuffer.append(", layoutMargin=" + layoutMargin);
        if (layoutMarginTop > 0) stringBuffer.append(", layoutMarginTop=" + layoutMarginTop);
        if (layoutMarginBottom > 0)
            stringBuffer.append(", layoutMarginBottom=" + layoutMarginBottom);
        if (layoutMarginStart > 0)
            stringBuffer.append(", layoutMarginStart=" + layoutMarginStart);
        if (layoutMarginEnd > 0) stringBuffer.append(", layoutMarginEnd=" + layoutMarginEnd);
        if (padding > 0) stringBuffer.append(", padding=" + padding);
        if (paddingTop > 0) stringBuffer.append(", paddingTop=" + paddingTop);
        if (paddingBottom > 0) stringBuffer.append(", paddingBottom=" + paddingBottom);
        if (paddingStart > 0) stringBuffer.append(", paddingStart=" + paddingStart);
        if (paddingEnd > 0) stringBuffer.append(", paddingEnd=" + paddingEnd);
        if (background > 0) stringBuffer.append(", background=" + background);
        if (orientation >= 0) stringBuffer.append(", orientation=" + orientation);
        if (appearAnim > 0) stringBuffer.append(", appearAnim=" + appearAnim);
        if (disappearAnim > 0) stringBuffer.append(", disappearAnim=" + disappearAnim);
        if (textColor > 0) stringBuffer.append(", textColor=" + textColor);
        if (textSize > 0) stringBuffer.append(", textSize=" + textSize);
        stringBuffer.append("}");
        String str = stringBuffer.toString();
        // Clearing the buffer does not change str, because toString has already copied the
        // contents into a new String.
        stringBuffer.setLength(0);
        return str;
    }
}
