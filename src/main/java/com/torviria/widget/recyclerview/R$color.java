/*
 * Color resource ids for the recycler view item highlight background, one per ROM suffix; not
 * instantiable.
 */
package com.torviria.widget.recyclerview;

public final class R$color {
    public static final int torviria_vrecyclerview_item_high_light_background_rom13_5 = 0x7f0604bf;
    public static final int torviria_vrecyclerview_item_high_light_background_rom15_0 = 0x7f0604c0;

    private R$color() {
    }
}
