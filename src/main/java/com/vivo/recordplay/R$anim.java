/*
 * Holds integer resource IDs for the view-animation resources named here, as constants that code
 * passes to Android resource-loading calls instead of file names. Each value packs three fields:
 * the top byte 0x7f that Android gives an app's own resources, the type byte 0x01 shared by every
 * entry here, and a 16-bit entry index in the low half. For example, abc_fade_in at 0x7f010000 is
 * entry 0 and abc_tooltip_exit at 0x7f01000b is entry 11.
 */
package com.vivo.recordplay;

/**
 * Every field is a static final int set by a constant expression, so Java copies the number into
 * each calling class at compile time; a caller built against an older value keeps it until it is
 * recompiled.
 */
public final class R$anim{
    public static final int abc_fade_in = 0x7f010000;
    public static final int abc_fade_out = 0x7f010001;
    public static final int abc_grow_fade_in_from_bottom = 0x7f010002;
    public static final int abc_popup_enter = 0x7f010003;
    public static final int abc_popup_exit = 0x7f010004;
    public static final int abc_shrink_fade_out_from_bottom = 0x7f010005;
    public static final int abc_slide_in_bottom = 0x7f010006;
    public static final int abc_slide_in_top = 0x7f010007;
    public static final int abc_slide_out_bottom = 0x7f010008;
    public static final int abc_slide_out_top = 0x7f010009;
    public static final int abc_tooltip_enter = 0x7f01000a;
    public static final int abc_tooltip_exit = 0x7f01000b;
    /**
     * Entry indexes are not consecutive: the previous constant is entry 0x0b (11) and this one is
     * 0x0d (13), so code must use the named constant rather than add an offset to a neighbour.
     */
    public static final int alpha_anim_touch_down_interpolator = 0x7f01000d;
    public static final int alpha_anim_touch_up_interpolator = 0x7f01000e;
    public static final int btn_checkbox_to_checked_box_inner_merged_animation = 0x7f01000f;
    public static final int btn_checkbox_to_checked_box_outer_merged_animation = 0x7f010010;
    public static final int btn_checkbox_to_checked_icon_null_animation = 0x7f010011;
    public static final int btn_checkbox_to_unchecked_box_inner_merged_animation = 0x7f010012;
    public static final int btn_checkbox_to_unchecked_check_path_merged_animation = 0x7f010013;
    public static final int btn_checkbox_to_unchecked_icon_null_animation = 0x7f010014;
    public static final int btn_radio_to_off_mtrl_dot_group_animation = 0x7f010015;
    public static final int btn_radio_to_off_mtrl_ring_outer_animation = 0x7f010016;
    public static final int btn_radio_to_off_mtrl_ring_outer_path_animation = 0x7f010017;
    public static final int btn_radio_to_on_mtrl_dot_group_animation = 0x7f010018;
    public static final int btn_radio_to_on_mtrl_ring_outer_animation = 0x7f010019;
    public static final int btn_radio_to_on_mtrl_ring_outer_path_animation = 0x7f01001a;
    public static final int design_bottom_sheet_slide_in = 0x7f01001b;
    public static final int design_bottom_sheet_slide_out = 0x7f01001c;
    public static final int design_snackbar_in = 0x7f01001d;
    public static final int design_snackbar_out = 0x7f01001e;
    public static final int dialog_slide_down = 0x7f010021;
    public static final int dialog_slide_up = 0x7f010022;
    public static final int enter_right = 0x7f010025;
    public static final int exit_left = 0x7f010026;
    public static final int finish_enter_left = 0x7f010027;
    public static final int finish_exit_right = 0x7f010028;
    public static final int fragment_fade_enter = 0x7f01002d;
    public static final int fragment_fade_exit = 0x7f01002e;
    public static final int fragment_fast_out_extra_slow_in = 0x7f01002f;
    public static final int mtrl_bottom_sheet_slide_in = 0x7f010036;
    public static final int mtrl_bottom_sheet_slide_out = 0x7f010037;
    public static final int mtrl_card_lowers_interpolator = 0x7f010038;
    public static final int torviria_anim_fab_down_rom14_0 = 0x7f010039;
    public static final int torviria_anim_fab_up_rom14_0 = 0x7f01003a;
    public static final int torviria_anim_touch_down_interpolator_rom13_0 = 0x7f01003b;
    public static final int torviria_anim_touch_up_interpolator_rom13_0 = 0x7f01003c;
    /**
     * The index jumps from 0x3c (60) to 0x89 (137), and this name sorts before the torviria_ names
     * above it, so the list follows the value rather than the alphabet; values rise strictly, so
     * no two names share an ID.
     */
    public static final int rxui_split_default_activity_open_enter = 0x7f010089;

    /**
     * Being private, this constructor keeps the class from ever being instantiated, leaving it a
     * holder for static constants only.
     */
    private R$anim() {}
}
