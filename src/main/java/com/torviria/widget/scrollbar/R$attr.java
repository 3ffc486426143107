/*
 * Holds two named integer constants; the private constructor blocks instances.
 */
package com.torviria.widget.scrollbar;

public final class R$attr {
    private R$attr() {
    }

    public static final int vIntentStyle = 2130970423;
    public static final int vIsGridIndent = 2130970434;
}
