/*
 * Attribute array for VRecyclerView plus each attribute's index in it. When reading a TypedArray
 * obtained with this array, an index constant such as VRecyclerView_vVFastScrollerEnable (2)
 * selects the matching value.
 */
package com.torviria.widget.recyclerview;

public final class R$styleable {
    /**
     * The element order must match the index constants below: vScrollClickable sits at 0 and
     * vVFastScrollerPaddingTop at 6. Reordering only one of the two makes reads return the wrong
     * attribute.
     */
    public static final int[] VRecyclerView = {R$attr.vScrollClickable, R$attr.vStatusBarScrollTopBack, R$attr.vVFastScrollerEnable, R$attr.vVFastScrollerPaddingBottom, R$attr.vVFastScrollerPaddingEnd, R$attr.vVFastScrollerPaddingStart, R$attr.vVFastScrollerPaddingTop};
    public static final int VRecyclerView_vScrollClickable = 0x00000000;
    public static final int VRecyclerView_vStatusBarScrollTopBack = 0x00000001;
    public static final int VRecyclerView_vVFastScrollerEnable = 0x00000002;
    public static final int VRecyclerView_vVFastScrollerPaddingBottom = 0x00000003;
    public static final int VRecyclerView_vVFastScrollerPaddingEnd = 0x00000004;
    public static final int VRecyclerView_vVFastScrollerPaddingStart = 0x00000005;
    public static final int VRecyclerView_vVFastScrollerPaddingTop = 0x00000006;

    private R$styleable() {
    }
}
