/*
 * Lists the colour resource keys the edit text widget can use for its background fill, stroke,
 * warning line, hint and text. Most names come in pairs that differ only in a rom13_5 or rom15_0
 * suffix, and code picks one key of each pair.
 */
package com.torviria.widget.edittext;

/**
 * All 22 values run consecutively from 2131100762 to 2131100783 in the order declared here, so
 * inserting a name shifts every later value.
 */
public final class R$color {
    /**
     * The disenable entries are the fill colours paired with the vbackgroundSolidColorDisenable
     * attribute in R$attr.
     */
    public static final int torviria_vedittext_bg_solid_disenable_rom13_5 = 2131100762;
    public static final int torviria_vedittext_bg_solid_disenable_rom15_0 = 2131100763;
    public static final int torviria_vedittext_bg_solid_red_rom13_5 = 2131100764;
    public static final int torviria_vedittext_bg_solid_red_rom15_0 = 2131100765;
    public static final int torviria_vedittext_bg_solid_rom13_5 = 2131100766;
    public static final int torviria_vedittext_bg_solid_rom15_0 = 2131100767;
    public static final int torviria_vedittext_bg_stroke_rom13_5 = 2131100768;
    public static final int torviria_vedittext_bg_stroke_rom15_0 = 2131100769;
    /**
     * The names here add an edittext segment and a disable or normal state, and one of them ends
     * in rom16_0 rather than rom13_5 or rom15_0, unlike the other pairs.
     */
    public static final int torviria_vedittext_edittext_bg_disable_solid_rom13_5 = 2131100770;
    public static final int torviria_vedittext_edittext_bg_normal_solid_rom13_5 = 2131100771;
    public static final int torviria_vedittext_edittext_bg_normal_solid_rom16_0 = 2131100772;
    public static final int torviria_vedittext_edittext_bg_normal_stroke_rom13_5 = 2131100773;
    public static final int torviria_vedittext_hintcolor_rom13_5 = 2131100774;
    public static final int torviria_vedittext_hintcolor_rom15_0 = 2131100775;
    public static final int torviria_vedittext_line_color_red_rom13_5 = 2131100776;
    public static final int torviria_vedittext_padtablet_hintcolor_rom13_5 = 2131100777;
    public static final int torviria_vedittext_padtablet_hintcolor_rom15_0 = 2131100778;
    public static final int torviria_vedittext_padtablet_textcolor_rom13_0 = 2131100779;
    public static final int torviria_vedittext_round_textcolor_hint_normal_rom13_5 = 2131100780;
    public static final int torviria_vedittext_round_textcolor_rom13_5 = 2131100781;
    public static final int torviria_vedittext_textcolor_rom13_5 = 2131100782;
    public static final int torviria_vedittext_textcolor_rom15_0 = 2131100783;

    /**
     * No instances are needed because every member is a static constant.
     */
    private R$color() {
    }
}
