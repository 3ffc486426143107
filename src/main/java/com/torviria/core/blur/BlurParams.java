/*
 * Holds the settings of one blurred background as plain values with getters and setters.
 * VBlurUtils reads the alpha, the clip flag and the corner radii when it applies a material, and
 * setBlurEffectCustomized takes the blur type as the material.
 */
package com.torviria.core.blur;

/**
 * What a blurred background looks like: its kind, strength, scrim and corners.
 */
public class BlurParams {

    /**
     * Starts at 1, so params whose alpha is never set leave the blur fully shown.
     */
    private float alpha = 1.0f;
    private int bgRatio;
    private BlurConfig blurConfig;
    /**
     * The corners VBlurUtils passes to setBlurCornerRadius, in top-left, top-right, bottom-right,
     * bottom-left order; when null, no corner call is made.
     */
    private BlurConfig cornerRadius;
    private int blurContentType;
    private int blurMode;
    /**
     * Used by setBlurEffectCustomized as the material id; an unset value is 0.
     */
    private int blurType;
    private int contentType;
    /**
     * Passed to setMaterialClip once a material has been set.
     */
    private boolean materialClip;
    private int scrimColor;
    private boolean useGradientBlur;

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public int getBgRatio() {
        return bgRatio;
    }

    public void setBgRatio(int bgRatio) {
        this.bgRatio = bgRatio;
    }

    public BlurConfig getBlurConfig() {
        return blurConfig;
    }

    public void setBlurConfig(BlurConfig blurConfig) {
        this.blurConfig = blurConfig;
    }

    public BlurConfig getCornerRadius() {
        return cornerRadius;
    }

    public void setCornerRadius(BlurConfig cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    public int getBlurContentType() {
        return blurContentType;
    }

    public void setBlurContentType(int blurContentType) {
        this.blurContentType = blurContentType;
    }

    public int getBlurMode() {
        return blurMode;
    }

    public void setBlurMode(int blurMode) {
        this.blurMode = blurMode;
    }

    public int getBlurType() {
        return blurType;
    }

    public void setBlurType(int blurType) {
        this.blurType = blurType;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public boolean isMaterialClip() {
        return materialClip;
    }

    public void setMaterialClip(boolean materialClip) {
        this.materialClip = materialClip;
    }

    public int getScrimColor() {
        return scrimColor;
    }

    public void setScrimColor(int scrimColor) {
        this.scrimColor = scrimColor;
    }

    public boolean isUseGradientBlur() {
        return useGradientBlur;
    }

    public void setUseGradientBlur(boolean useGradientBlur) {
        this.useGradientBlur = useGradientBlur;
    }
}
