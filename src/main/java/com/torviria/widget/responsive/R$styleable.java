/*
 * Maps the grid layout attributes to their positions in the GridLayout array, so styled attributes
 * obtained with that array can be read by index. Each index constant must equal the position of
 * the matching attribute id in the array. The private constructor keeps this a constant holder.
 */
package com.torviria.widget.responsive;

public final class R$styleable {
    /**
     * Indices run from 0 to 21 in the same order as the array entries, one per attribute.
     */
    public static final int GridLayout_vCustomDefaultIndent = 0;
    public static final int GridLayout_vFoldPageMargin = 1;
    public static final int GridLayout_vGridAdapter = 2;
    public static final int GridLayout_vGridColumn = 3;
    public static final int GridLayout_vGridGutter = 4;
    public static final int GridLayout_vGridIndentOffset = 5;
    public static final int GridLayout_vGridMargin = 6;
    public static final int GridLayout_vGridReference = 7;
    public static final int GridLayout_vIndentType = 8;
    public static final int GridLayout_vIntentStyle = 9;
    public static final int GridLayout_vIsCardStyle = 10;
    public static final int GridLayout_vIsFormattingEnabled = 11;
    public static final int GridLayout_vIsGridIndent = 12;
    public static final int GridLayout_vIsLeftSplitScreen = 13;
    public static final int GridLayout_vIsSplitScreen = 14;
    public static final int GridLayout_vLargeOp = 15;
    public static final int GridLayout_vMaxOp = 16;
    public static final int GridLayout_vMediumOp = 17;
    public static final int GridLayout_vMinOp = 18;
    public static final int GridLayout_vSmallOp = 19;
    public static final int GridLayout_vUseDisplayCutout = 20;
    public static final int GridLayout_vUseFullColumn = 21;
    /**
     * Reordering the entries here shifts which attribute each index constant reads.
     */
    public static final int[] GridLayout = {R$attr.vCustomDefaultIndent, R$attr.vFoldPageMargin, R$attr.vGridAdapter, R$attr.vGridColumn, R$attr.vGridGutter, R$attr.vGridIndentOffset, R$attr.vGridMargin, R$attr.vGridReference, R$attr.vIndentType, R$attr.vIntentStyle, R$attr.vIsCardStyle, R$attr.vIsFormattingEnabled, R$attr.vIsGridIndent, R$attr.vIsLeftSplitScreen, R$attr.vIsSplitScreen, R$attr.vLargeOp, R$attr.vMaxOp, R$attr.vMediumOp, R$attr.vMinOp, R$attr.vSmallOp, R$attr.vUseDisplayCutout, R$attr.vUseFullColumn};

    private R$styleable() {
    }
}
