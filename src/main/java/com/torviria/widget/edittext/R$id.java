/*
 * Holds view id keys, two of them short generic names and one for the widget's line content view.
 */
package com.torviria.widget.edittext;

public final class R$id {
    public static final int error = 2131296682;
    public static final int info = 2131296807;
    public static final int torviria_vedittext_line_content = 2131297146;

    /**
     * Construction is blocked because only the static ids are read.
     */
    private R$id() {
    }
}
