/*
 * Holds the resource ID of the single about view layout, the rom13_5 one.
 */
package com.torviria.widget.about;

public final class R$layout {
    public static final int torviria_about_view_layout_rom13_5 = 2131493097;

    private R$layout() {
    }
}
