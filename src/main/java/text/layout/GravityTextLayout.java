/*
 * Mutable text placement settings: ratios, maximum length and lines, and an expanded flag,
 * alongside gravity, direction and mirroring fixed at construction. applyParams copies values from
 * a config, and computeOffset derives a horizontal shift.
 */
package text.layout;

import android.view.Gravity;

import teltano.TeltaNoConfig;

public class GravityTextLayout {

    /**
     * Shared by every user, so calling a setter on it changes the settings for all of them.
     */
    public static final GravityTextLayout DEFAULT = new GravityTextLayout(Gravity.CENTER, false, true);

    private float leftRatio = 0.5f;
    private float topRatio = 0.5f;
    private float rightRatio = 0.8f;
    private float maxLength = 60f;
    private Integer maxLines = null;

    private final int gravity;
    private final boolean rtl;
    private final boolean mirrored;
    private boolean expanded;

    public GravityTextLayout(int gravity, boolean rtl, boolean mirrored) {
        this.gravity = gravity;
        this.rtl = rtl;
        this.mirrored = mirrored;
    }

    public float getMaxLength() {
        return maxLength;
    }

    public float getLeftRatio() {
        return leftRatio;
    }

    public float getRightRatio() {
        return rightRatio;
    }

    public float getTopRatio() {
        return topRatio;
    }

    /**
     * For t = 100, t2 = 40 and leftPadding = 20, fs is 30. RTL with CENTER returns -10, END
     * returns -50, and left-to-right or any other gravity returns 30. The switch matches exact
     * values only, so a combined flag such as END | TOP falls to the default.
     */
    public float computeOffset(float leftPadding, float t, float t2) {
        float fs = (t - t2) / 2;
        if (!rtl) {
            return fs;
        }
        switch (gravity) {
            case Gravity.CENTER:
                return fs - (t - leftPadding) / 2;
            case Gravity.END:
                return fs - (t - leftPadding);
            default:
                return fs;
        }
    }

    public Integer getMaxLines() {
        return maxLines;
    }

    public boolean isMirrored() {
        return mirrored;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setMaxLength(float maxLength) {
        this.maxLength = maxLength;
    }

    public void setLeftRatio(float leftRatio) {
        this.leftRatio = leftRatio;
    }

    public void setRightRatio(float rightRatio) {
        this.rightRatio = rightRatio;
    }

    public void setTopRatio(float topRatio) {
        this.topRatio = topRatio;
    }

    public void setMaxLines(Integer maxLines) {
        this.maxLines = maxLines;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /**
     * Null leaves every setting as it is. Any expand mode above zero turns expansion on, and zero
     * or below turns it off.
     */
    public void applyParams(TeltaNoConfig params) {
        if (params == null) {
            return;
        }

        setExpanded(params.getExpandMode() > 0);
        setMaxLength(params.getMaxLength());
        setLeftRatio(params.getLeftRatio());
        setTopRatio(params.getTopRatio());
        setRightRatio(params.getRightRatio());
        setMaxLines(params.getMaxLines());
    }
}
