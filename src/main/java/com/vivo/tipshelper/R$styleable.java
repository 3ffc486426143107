package com.vivo.tipshelper;

/**
 * Groups the attribute identifiers of the MaxHeightListView styleable together with indexes into
 * that group.
 */
public final class R$styleable {
    /**
     * Index 0 selects the maxHeight entry of the array below, which is the position read from the
     * styled attributes obtained with that array.
     */
    public static final int MaxHeightListView_maxHeight = 0;
    /**
     * Its only element equals R$attr.maxHeight, so the index above and the attribute identifier
     * must stay in step.
     */
    public static final int[] MaxHeightListView = {2130969684};

    private R$styleable() {
    }
}
