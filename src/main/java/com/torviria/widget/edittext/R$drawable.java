/*
 * Holds the keys for the widget's default background drawable and default text cursor drawable.
 */
package com.torviria.widget.edittext;

public final class R$drawable {
    public static final int torviria_vedittext_default_background_rom13_5 = 2131231814;
    public static final int torviria_vedittext_default_text_cursor_rom13_5 = 2131231815;

    /**
     * Constant holder only, so construction is blocked.
     */
    private R$drawable() {
    }
}
