/*
 * Holds the GridLayout style resource id; not instantiable.
 */
package com.torviria.widget.recyclerview;

public final class R$style {
    public static final int GridLayout = 0x7f100125;

    private R$style() {
    }
}
