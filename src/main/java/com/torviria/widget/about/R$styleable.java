/*
 * Ties the VAboutView attribute array to its index constants. VAboutView lists R$attr IDs, and
 * each VAboutView_ constant gives the position of one attribute in that array. A TypedArray
 * obtained with VAboutView is therefore read with these indices. The array order and the index
 * values must stay in step, because inserting an attribute shifts every later index.
 */
package com.torviria.widget.about;

public final class R$styleable {
    public static final int VAboutView_agreementMarginBottom = 0;
    public static final int VAboutView_agreementMarginTop = 1;
    public static final int VAboutView_agreementTextSize = 2;
    public static final int VAboutView_appIconMarginTop = 3;
    public static final int VAboutView_appIconWidthHeight = 4;
    public static final int VAboutView_appNameMarginTop = 5;
    public static final int VAboutView_appNameTextSize = 6;
    public static final int VAboutView_appVersionMarginTop = 7;
    public static final int VAboutView_appVersionTextColor = 8;
    public static final int VAboutView_appVersionTextSize = 9;
    public static final int VAboutView_copyRightMarginBottom = 10;
    public static final int VAboutView_copyRightTextColor = 11;
    public static final int VAboutView_copyRightTextViewLineExtra = 12;
    public static final int VAboutView_icpTextViewDrawable = 13;
    /**
     * Index 14 maps to R$attr.isInModalDialog, which is the only attribute name here that reads as
     * a flag rather than a size, color or drawable.
     */
    public static final int VAboutView_isInModalDialog = 14;
    public static final int VAboutView_preferenceListMarginTop = 15;
    public static final int VAboutView_rootViewMarginStartEnd = 16;
    /**
     * The array has seventeen entries, and position i holds the attribute whose constant has the
     * value i; for example, index 13 is R$attr.icpTextViewDrawable.
     */
    public static final int[] VAboutView = new int[]{R$attr.agreementMarginBottom, R$attr.agreementMarginTop, R$attr.agreementTextSize, R$attr.appIconMarginTop, R$attr.appIconWidthHeight, R$attr.appNameMarginTop, R$attr.appNameTextSize, R$attr.appVersionMarginTop, R$attr.appVersionTextColor, R$attr.appVersionTextSize, R$attr.copyRightMarginBottom, R$attr.copyRightTextColor, R$attr.copyRightTextViewLineExtra, R$attr.icpTextViewDrawable, R$attr.isInModalDialog, R$attr.preferenceListMarginTop, R$attr.rootViewMarginStartEnd};

    private R$styleable() {
    }
}
