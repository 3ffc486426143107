/*
 * Groups the four RecommendItemView attribute identifiers into one array, with index constants
 * that locate each entry within it.
 */
package com.vivo.draritia;

public final class R$styleable {
    public static final int[] RecommendItemView = {
        2130968684, 
        2130969319, 
        2130969488, 
        2130969743
    };
    /**
     * Index 0 selects 2130968684, which equals R$attr.background; icon0, layout and name follow at
     * indices 1 to 3 in the same order.
     */
    public static final int RecommendItemView_background = 0;
    public static final int RecommendItemView_icon0 = 1;
    public static final int RecommendItemView_layout = 2;
    public static final int RecommendItemView_name = 3;

    private R$styleable() {
    }
}
