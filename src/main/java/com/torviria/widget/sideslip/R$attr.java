/*
 * Holds integer IDs of five side-slip attributes, in the same order as the VSideSlipEditorMode
 * array in R$styleable.
 */
package com.torviria.widget.sideslip;

public final class R$attr {
    public static final int vSideSlipCheckMark = 2130970512;
    public static final int vSideSlipLeftPadding = 2130970513;
    public static final int vSideSlipLtr = 2130970514;
    public static final int vSideSlipRightPadding = 2130970515;
    public static final int vSideSlipTopPadding = 2130970516;

    private R$attr() {
    }
}
