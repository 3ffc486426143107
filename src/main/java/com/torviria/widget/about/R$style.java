/*
 * Holds the resource IDs of three about view styles: domestic, its rom15_0 variant, and overseas.
 */
package com.torviria.widget.about;

public final class R$style {
    public static final int VAboutViewDomestic = 2131755858;
    public static final int VAboutViewDomestic_Rom15_0 = 2131755859;
    public static final int VAboutViewOverseas = 2131755860;

    private R$style() {
    }
}
