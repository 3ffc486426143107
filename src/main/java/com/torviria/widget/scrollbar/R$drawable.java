/*
 * Holds two integer identifiers under drawable names; the second is assigned in the static block
 * rather than inline.
 */
package com.torviria.widget.scrollbar;

public final class R$drawable {
    private R$drawable() {
    }

    public static final int torviria_scrollbar_handle_vertical_rom13_0 = 2131231741;
    public static final int torviria_scrollbar_vigour_fastscroll_thumb_light_rom13_0;

    static {
        torviria_scrollbar_vigour_fastscroll_thumb_light_rom13_0 = 2131231742;
    }
}
