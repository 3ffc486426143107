/*
 * Holds one view ID constant, assigned in a static initializer.
 */
package com.torviria.widget.sideslip;

public final class R$id {
    public static final int torviria_slipitem_button_id;

    private R$id() {
    }

    static {
        torviria_slipitem_button_id = 2131297098;
    }
}
