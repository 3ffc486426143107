/*
 * Holds the integer identifier of one style resource, EditTextStyle.
 */
package com.vivo.draritia;

public final class R$style {
    public static final int EditTextStyle = 2131755299;

    private R$style() {
    }
}
