/*
 * Attribute resource ids for this package's widgets. R$styleable.VRecyclerView is built from seven
 * of them, and the private constructor blocks instantiation.
 */
package com.torviria.widget.recyclerview;

public final class R$attr {
    public static final int vIntentStyle = 0x7f040737;
    public static final int vIsGridIndent = 0x7f040742;
    public static final int vScrollClickable = 0x7f040785;
    public static final int vStatusBarScrollTopBack = 0x7f040796;
    public static final int vVFastScrollerEnable = 0x7f0407a4;
    public static final int vVFastScrollerPaddingBottom = 0x7f0407a5;
    public static final int vVFastScrollerPaddingEnd = 0x7f0407a6;
    public static final int vVFastScrollerPaddingStart = 0x7f0407a7;
    public static final int vVFastScrollerPaddingTop = 0x7f0407a8;

    private R$attr() {
    }
}
