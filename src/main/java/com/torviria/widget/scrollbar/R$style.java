/*
 * Holds two integer identifiers under style names, both assigned in the static block rather than
 * inline.
 */
package com.torviria.widget.scrollbar;

public final class R$style {
    private R$style() {
    }

    public static final int Torviria_VScrollbar_Indent;
    public static final int Torviria_VScrollbar_VGridView_Indent;

    static {
        Torviria_VScrollbar_Indent = 2131755362;
        Torviria_VScrollbar_VGridView_Indent = 2131755363;
    }
}
