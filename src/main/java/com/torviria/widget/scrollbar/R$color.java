/*
 * Holds integer identifiers under color names; the private constructor blocks instances.
 */
package com.torviria.widget.scrollbar;

public final class R$color {
    private R$color() {
    }

    /**
     * Left blank here and assigned in the static block, so unlike the inline-initialized fields it
     * is not a compile-time constant: it cannot be a switch case label, and other classes read it
     * at run time instead of copying the value in.
     */
    public static final int torviria_vscrollbar_fastThumbDrawable_color_rom13_5;
    public static final int torviria_vscrollbar_fastThumbDrawable_color_rom16_0 = 2131100866;
    public static final int torviria_vscrollbar_fastThumbDrawable_color_vos6_0 = 2131100867;
    public static final int torviria_vscrollbar_fastThumbDrawable_color_vos7_0 = 2131100868;
    public static final int torviria_vscrollbar_popupView_text_color_rom13_5;
    public static final int torviria_vscrollbar_popupView_text_color_rom16_0 = 2131100870;
    public static final int torviria_vscrollbar_popupView_text_color_special_rom14_0;
    public static final int torviria_vscrollbar_popupView_text_color_vos6_0;
    public static final int torviria_vscrollbar_thumbDrawable_color_rom13_5;
    public static final int torviria_vscrollbar_thumbDrawable_color_rom16_0 = 2131100874;
    public static final int torviria_vscrollbar_thumbDrawable_color_vos6_0 = 2131100875;

    static {
        // Runs once when the class initializes, before any of these fields can be read.
        torviria_vscrollbar_fastThumbDrawable_color_rom13_5 = 2131100865;
        torviria_vscrollbar_popupView_text_color_rom13_5 = 2131100869;
        torviria_vscrollbar_popupView_text_color_special_rom14_0 = 2131100871;
        torviria_vscrollbar_popupView_text_color_vos6_0 = 2131100872;
        torviria_vscrollbar_thumbDrawable_color_rom13_5 = 2131100873;
    }
}
