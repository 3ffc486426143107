package teltano;

import android.view.Gravity;

/**
 * Settings of a number change (VMotionNumberTextView, NumberChangeTask): text direction, sign
 * mode (0 until the new text holds a digit), gravity and span of the digit layout, and the
 * layout's expand mode, blur length and ratios (GravityTextLayout.applyParams). DEFAULT is shared.
 */
public class TeltaNoConfig {

    public static final TeltaNoConfig DEFAULT = new TeltaNoConfig();

    private boolean rtl;
    private int signMode;
    private int gravity = Gravity.CENTER;
    private boolean spanEnabled = true;
    private int expandMode;
    private float maxLength = 60f;
    private float leftRatio = 0.5f;
    private float topRatio = 0.5f;
    private float rightRatio = 0.8f;
    private Integer maxLines;

    public boolean isRtl() {
        return rtl;
    }

    public int getSignMode() {
        return signMode;
    }

    public void setSignMode(int signMode) {
        this.signMode = signMode;
    }

    public int getGravity() {
        return gravity;
    }

    public boolean isSpanEnabled() {
        return spanEnabled;
    }

    public int getExpandMode() {
        return expandMode;
    }

    public float getMaxLength() {
        return maxLength;
    }

    public float getLeftRatio() {
        return leftRatio;
    }

    public float getTopRatio() {
        return topRatio;
    }

    public float getRightRatio() {
        return rightRatio;
    }

    public Integer getMaxLines() {
        return maxLines;
    }
}
