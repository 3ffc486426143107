/*
 * Holds one integer resource key, used for the widget's text font weight.
 */
package com.torviria.widget.edittext;

public final class R$integer {
    public static final int torviria_vedittext_text_fontweight_rom13_5 = 2131361854;

    /**
     * No instance is ever needed.
     */
    private R$integer() {
    }
}
