/*
 * Holds the integer ids of the custom attributes for the grid layouts, which
 * R$styleable.GridLayout lists in the order its index constants expect. The private constructor
 * makes the class a pure holder of constants.
 */
package com.torviria.widget.responsive;

public final class R$attr {
    /**
     * Each id is used only as an opaque key; nothing here derives meaning from its numeric value.
     */
    public static final int vCustomDefaultIndent = 2130970402;
    public static final int vFoldPageMargin = 2130970411;
    public static final int vGridAdapter = 2130970415;
    public static final int vGridColumn = 2130970416;
    public static final int vGridGutter = 2130970417;
    public static final int vGridIndentOffset = 2130970418;
    public static final int vGridMargin = 2130970419;
    public static final int vGridReference = 2130970420;
    public static final int vIndentType = 2130970421;
    public static final int vIntentStyle = 2130970423;
    public static final int vIsCardStyle = 2130970429;
    public static final int vIsFormattingEnabled = 2130970432;
    public static final int vIsGridIndent = 2130970434;
    public static final int vIsLeftSplitScreen = 2130970436;
    public static final int vIsSplitScreen = 2130970442;
    public static final int vLargeOp = 2130970451;
    public static final int vMaxOp = 2130970456;
    public static final int vMediumOp = 2130970457;
    public static final int vMinOp = 2130970458;
    public static final int vSmallOp = 2130970517;
    public static final int vUseDisplayCutout = 2130970529;
    public static final int vUseFullColumn = 2130970530;

    private R$attr() {
    }
}
