/*
 * Lists the dimension resource keys for the edit text widget, covering stroke and bottom line
 * heights, bottom padding, corner radii, minimum height, start and end padding, and text sizes.
 * Several names appear twice with only a rom13_5 or rom15_0 suffix between them, and tablet names
 * mirror the phone names next to them. Code reading a size picks one key from each such group.
 */
package com.torviria.widget.edittext;

/**
 * The 28 values run consecutively from 2131166980 to 2131167007 in declaration order, so a key
 * cannot be moved without changing the ones after it.
 */
public final class R$dimen {
    public static final int torviria_vedittext_bg_stroke_bottomline_height_5dp_paddingbottom_rom13_5 = 2131166980;
    public static final int torviria_vedittext_bg_stroke_bottomline_height_5dp_rom13_5 = 2131166981;
    public static final int torviria_vedittext_bg_stroke_bottomline_height_rom13_5 = 2131166982;
    public static final int torviria_vedittext_bg_stroke_bottomline_height_rom15_0 = 2131166983;
    public static final int torviria_vedittext_bg_stroke_bottomline_paddingbottom_rom13_5 = 2131166984;
    /**
     * The round height entries contrast with the bottomline heights above, and the 0dp variant
     * sits beside the plain one.
     */
    public static final int torviria_vedittext_bg_stroke_round_height_0dp_rom13_5 = 2131166985;
    public static final int torviria_vedittext_bg_stroke_round_height_rom13_5 = 2131166986;
    public static final int torviria_vedittext_bg_stroke_round_height_rom15_0 = 2131166987;
    public static final int torviria_vedittext_bg_tablet_stroke_bottomline_paddingbottom_rom13_5 = 2131166988;
    public static final int torviria_vedittext_bg_tablet_stroke_bottomline_paddingbottom_rom15_0 = 2131166989;
    /**
     * The leve0 to leve3 names form a graded set of corner radius keys, and the 0dp entry sits
     * before them.
     */
    public static final int torviria_vedittext_corner_radius_0dp_rom13_5 = 2131166990;
    public static final int torviria_vedittext_corner_radius_leve0_rom13_5 = 2131166991;
    public static final int torviria_vedittext_corner_radius_leve1_rom13_5 = 2131166992;
    public static final int torviria_vedittext_corner_radius_leve2_rom13_5 = 2131166993;
    public static final int torviria_vedittext_corner_radius_leve3_rom13_5 = 2131166994;
    /**
     * The fillet keys come in l, m, s and xl sizes and exist only with the rom15_0 suffix.
     */
    public static final int torviria_vedittext_fillet_l_value_rom15_0 = 2131166995;
    public static final int torviria_vedittext_fillet_m_value_rom15_0 = 2131166996;
    public static final int torviria_vedittext_fillet_s_value_rom15_0 = 2131166997;
    public static final int torviria_vedittext_fillet_xl_value_rom15_0 = 2131166998;
    public static final int torviria_vedittext_minheight_rom13_5 = 2131166999;
    public static final int torviria_vedittext_paddingstartend_noline_rom13_5 = 2131167000;
    public static final int torviria_vedittext_paddingtopbottom_line_rom13_5 = 2131167001;
    public static final int torviria_vedittext_tablet_bg_stroke_bottomline_height_rom13_5 = 2131167002;
    public static final int torviria_vedittext_tablet_bg_stroke_bottomline_height_rom15_0 = 2131167003;
    /**
     * The text size keys come in a tablet pair and a plain pair, each split by suffix.
     */
    public static final int torviria_vedittext_tablet_text_size_rom13_5 = 2131167004;
    public static final int torviria_vedittext_tablet_text_size_rom15_0 = 2131167005;
    public static final int torviria_vedittext_text_size_rom13_5 = 2131167006;
    public static final int torviria_vedittext_text_size_rom15_0 = 2131167007;

    /**
     * No instances can be created, since only the static keys are meant to be used.
     */
    private R$dimen() {
    }
}
