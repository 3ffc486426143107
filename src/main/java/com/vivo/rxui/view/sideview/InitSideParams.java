/*
 * Mutable holder for the inputs SideWidthCalculator uses to choose a side view's show state and
 * width. Each setter returns this, so a caller can build the object in one chained expression, for
 * example new InitSideParams().setShowType(0).setEdit(true).setSupply(false). Fields left unset
 * keep Java defaults: 0, false, or null for sideView.
 */
package com.vivo.rxui.view.sideview;

public class InitSideParams {
    /**
     * Compared with 1 and 0 in resolveShowState; any other value leaves the result to the edit
     * flag alone.
     */
    private int showType;
    private boolean enableSlide;
    private boolean edit;
    private boolean multStateChanged;
    /**
     * When this is 6 or 7, resolveShowState forces state 0 for show type 1, and also for show type
     * 0 at any rotation other than 1.
     */
    private int compressState;
    /**
     * When this is 2 or 3, the triad rule in resolveShowState can apply.
     */
    private int lastState;
    private boolean supply = false;
    private boolean triad = false;
    /**
     * Chosen by getMainSideWidth when the rotation is not 2; the landscape width is used only for
     * rotation 2.
     */
    private int portraitSideWidth;
    private int landscapeSideWidth;
    private float phoneSupplySideWidthProp;
    /**
     * The triad rule in resolveShowState checks only whether this view's side is showing; a null
     * value skips that check.
     */
    private SideView sideView;

    public int getCompressState() {
        return compressState;
    }

    public int getLandscapeSideWidth() {
        return landscapeSideWidth;
    }

    public int getLastState() {
        return lastState;
    }

    public SideView getSideView() {
        return sideView;
    }

    public int getPortraitSideWidth() {
        return portraitSideWidth;
    }

    public int getShowType() {
        return showType;
    }

    public boolean isEdit() {
        return edit;
    }

    public boolean isEnableSlide() {
        return enableSlide;
    }

    public boolean isMultStateChanged() {
        return multStateChanged;
    }

    public boolean isSupply() {
        return supply;
    }

    public boolean isTriad() {
        return triad;
    }

    public InitSideParams setCompressState(int compressState) {
        this.compressState = compressState;
        return this;
    }

    public InitSideParams setEdit(boolean edit) {
        this.edit = edit;
        return this;
    }

    public InitSideParams setEnableSlide(boolean enableSlide) {
        this.enableSlide = enableSlide;
        return this;
    }

    public InitSideParams setLandscapeSideWidth(int landscapeSideWidth) {
        this.landscapeSideWidth = landscapeSideWidth;
        return this;
    }

    public InitSideParams setLastState(int lastState) {
        this.lastState = lastState;
        return this;
    }

    public InitSideParams setMultStateChanged(boolean multStateChanged) {
        this.multStateChanged = multStateChanged;
        return this;
    }

    public InitSideParams setSideView(SideView sideView) {
        this.sideView = sideView;
        return this;
    }

    public InitSideParams setPhoneSupplySideWidthProp(float phoneSupplySideWidthProp) {
        this.phoneSupplySideWidthProp = phoneSupplySideWidthProp;
        return this;
    }

    public InitSideParams setPortraitSideWidth(int portraitSideWidth) {
        this.portraitSideWidth = portraitSideWidth;
        return this;
    }

    public InitSideParams setShowType(int showType) {
        this.showType = showType;
        return this;
    }

    public InitSideParams setSupply(boolean supply) {
        this.supply = supply;
        return this;
    }

    public InitSideParams setTriad(boolean triad) {
        this.triad = triad;
        return this;
    }

    @Override
    public String toString() {
        // Prints every field except sideView.
        return "InitSideParam" + "{" +
                "showType=" + showType +
                ", enableSlide=" + enableSlide +
                ", edit=" + edit +
                ", multStateChanged=" + multStateChanged +
                ", compressState=" + compressState +
                ", lastState=" + lastState +
                ", isSupply=" + supply +
                ", isTriad=" + triad +
                ", portraitSideWidth=" + portraitSideWidth +
                ", landscapeSideWidth=" + landscapeSideWidth +
                ", phoneSupplySideWidthProp=" + phoneSupplySideWidthProp +
                '}';
    }
}
