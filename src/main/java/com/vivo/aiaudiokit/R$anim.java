/*
 * Holds integer identifiers for animation resources, one public static final int per resource,
 * which callers hand to the Android resource system, for example an animation loader, instead of
 * naming a file. Nothing here runs: the class has no methods, no mutable state and no call order.
 * Each field is a compile-time constant, so the compiler copies its value into every class that
 * reads it. A changed value therefore reaches a caller only after that caller is recompiled.
 */
package com.vivo.aiaudiokit;

/**
 * Final, with only a private constructor, so it can be neither subclassed nor instantiated; every
 * member is read statically, as R$anim.abc_fade_in.
 */
public final class R$anim {
    /**
     * abc_fade_in is 2130771968 and abc_fade_out 2130771969; the values climb in declaration
     * order, but callers should treat each one as an opaque key, since the difference between two
     * of them carries no meaning in this code.
     */
    public static final int abc_fade_in = 2130771968;
    public static final int abc_fade_out = 2130771969;
    public static final int abc_grow_fade_in_from_bottom = 2130771970;
    public static final int abc_popup_enter = 2130771971;
    public static final int abc_popup_exit = 2130771972;
    public static final int abc_shrink_fade_out_from_bottom = 2130771973;
    public static final int abc_slide_in_bottom = 2130771974;
    public static final int abc_slide_in_top = 2130771975;
    public static final int abc_slide_out_bottom = 2130771976;
    public static final int abc_slide_out_top = 2130771977;
    public static final int abc_tooltip_enter = 2130771978;
    public static final int abc_tooltip_exit = 2130771979;
    /**
     * add_layout_scale_interpolator, the two alpha_anim touch interpolators and the checkbox and
     * radio entries after them are each a separate identifier, so renaming one field does not
     * rename any related one.
     */
    public static final int add_layout_scale_interpolator = 2130771980;
    public static final int alpha_anim_touch_down_interpolator = 2130771981;
    public static final int alpha_anim_touch_up_interpolator = 2130771982;
    public static final int btn_checkbox_to_checked_box_inner_merged_animation = 2130771983;
    public static final int btn_checkbox_to_checked_box_outer_merged_animation = 2130771984;
    public static final int btn_checkbox_to_checked_icon_null_animation = 2130771985;
    public static final int btn_checkbox_to_unchecked_box_inner_merged_animation = 2130771986;
    public static final int btn_checkbox_to_unchecked_check_path_merged_animation = 2130771987;
    public static final int btn_checkbox_to_unchecked_icon_null_animation = 2130771988;
    public static final int btn_radio_to_off_mtrl_dot_group_animation = 2130771989;
    public static final int btn_radio_to_off_mtrl_ring_outer_animation = 2130771990;
    public static final int btn_radio_to_off_mtrl_ring_outer_path_animation = 2130771991;
    public static final int btn_radio_to_on_mtrl_dot_group_animation = 2130771992;
    public static final int btn_radio_to_on_mtrl_ring_outer_animation = 2130771993;
    public static final int btn_radio_to_on_mtrl_ring_outer_path_animation = 2130771994;
    public static final int design_bottom_sheet_slide_in = 2130771995;
    public static final int design_bottom_sheet_slide_out = 2130771996;
    public static final int design_snackbar_in = 2130771997;
    public static final int design_snackbar_out = 2130771998;
    /**
     * The sequence jumps here: design_snackbar_out is 2130771998 while dialog_slide_down is
     * 2130772001, so neighbouring fields need not differ by one and an identifier must never be
     * computed by adding an offset to another.
     */
    public static final int dialog_slide_down = 2130772001;
    public static final int dialog_slide_up = 2130772002;
    public static final int enter_right = 2130772005;
    public static final int exit_left = 2130772006;
    public static final int finish_enter_left = 2130772007;
    public static final int finish_exit_right = 2130772008;
    /**
     * fragment_fade_enter and fragment_fade_exit reuse names found in R$animator, yet this
     * fragment_fade_enter is 2130772013 and that one 2130837553; the same name in two classes is
     * two different resources, so the class qualifier must not be dropped or swapped.
     */
    public static final int fragment_fade_enter = 2130772013;
    public static final int fragment_fade_exit = 2130772014;
    public static final int fragment_fast_out_extra_slow_in = 2130772015;
    public static final int fragment_sound_recorder_translate_enter = 2130772016;
    public static final int mtrl_bottom_sheet_slide_in = 2130772022;
    public static final int mtrl_bottom_sheet_slide_out = 2130772023;
    public static final int mtrl_card_lowers_interpolator = 2130772024;
    /**
     * Suffixes such as rom13_0, rom13_5 and rom14_0 are kept verbatim and nothing here interprets
     * them; torviria_dialog_menu_exit_interpolator_rom13_5 (2130772040) and
     * torviria_dialog_menu_exit_interpolator_rom14_0 (2130772041) are separate resources, and
     * choosing between them is up to the caller.
     */
    public static final int torviria_anim_fab_down_rom14_0 = 2130772025;
    public static final int torviria_anim_fab_up_rom14_0 = 2130772026;
    public static final int torviria_anim_touch_down_interpolator_rom13_0 = 2130772027;
    public static final int torviria_anim_touch_up_interpolator_rom13_0 = 2130772028;
    public static final int torviria_dialog_center_window_enter_interpolator_rom13_5 = 2130772029;
    public static final int torviria_dialog_center_window_enter_interpolator_rom13_5_loading = 2130772030;
    public static final int torviria_dialog_center_window_enter_interpolator_second_rom13_5 = 2130772031;
    public static final int torviria_dialog_center_window_enter_rom_13_5 = 2130772032;
    public static final int torviria_dialog_center_window_enter_rom_13_5_loading = 2130772033;
    public static final int torviria_dialog_center_window_exit_interpolator_rom13_5 = 2130772034;
    public static final int torviria_dialog_center_window_exit_rom13_5 = 2130772035;
    public static final int torviria_dialog_center_window_exit_rom13_5_loading = 2130772036;
    public static final int torviria_dialog_center_window_interpolator_rom13_5 = 2130772037;
    public static final int torviria_dialog_menu_enter_interpolator_rom13_5 = 2130772038;
    public static final int torviria_dialog_menu_enter_interpolator_rom14_0_ime = 2130772039;
    public static final int torviria_dialog_menu_exit_interpolator_rom13_5 = 2130772040;
    public static final int torviria_dialog_menu_exit_interpolator_rom14_0 = 2130772041;
    public static final int torviria_dialog_menu_exit_interpolator_rom14_0_ime = 2130772042;
    public static final int torviria_dialog_menu_exit_interpolator_rom14_0_ime_alpha = 2130772043;
    public static final int torviria_dialog_menu_window_enter_rom13_5 = 2130772044;
    public static final int torviria_dialog_menu_window_enter_rom14_0_ime = 2130772045;
    /**
     * Unlike its neighbours, this entry and torviria_dialog_menu_window_exit_special carry no rom
     * suffix, so any name pattern built from such a suffix will not match them.
     */
    public static final int torviria_dialog_menu_window_enter_special = 2130772046;
    public static final int torviria_dialog_menu_window_enter_spring_back_interpolator_rom13_5 = 2130772047;
    public static final int torviria_dialog_menu_window_exit_rom13_5 = 2130772048;
    public static final int torviria_dialog_menu_window_exit_rom14_0 = 2130772049;
    public static final int torviria_dialog_menu_window_exit_rom14_0_ime = 2130772050;
    public static final int torviria_dialog_menu_window_exit_special = 2130772051;
    public static final int torviria_dialog_menu_window_exit_spring_back_interpolator_rom13_5 = 2130772052;
    public static final int torviria_seekbar_popup_dismiss_rom14_0 = 2130772053;
    public static final int torviria_seekbar_popup_interpolator_rom14_0 = 2130772054;
    public static final int torviria_seekbar_popup_show_rom14_0 = 2130772055;
    public static final int torviria_seekbar_popup_view_dismiss_rom14_0 = 2130772056;
    public static final int torviria_seekbar_popup_view_show_rom14_0 = 2130772057;
    public static final int torviria_seekbar_shrink_interpolator_rom13_5 = 2130772058;
    public static final int torviria_seekbar_strengthen_interpolator_rom13_5 = 2130772059;
    /**
     * The two thumb animation fields drop the suffix used by the other seekbar entries and spell
     * their states out in the name instead; their values, 2130772060 and 2130772061, still follow
     * the same running sequence.
     */
    public static final int torviria_seekbar_thumb_pressed_to_unpressed_thumb_animation = 2130772060;
    public static final int torviria_seekbar_thumb_unpressed_to_pressed_thumb_0_animation = 2130772061;
    public static final int torviria_seekbar_translate_interpolar_rom14_0 = 2130772062;
    /**
     * The digit groups in these originui_vcheckbox names are part of the identifier only; no code
     * here parses them and they bear no relation to the value, for example
     * originui_vcheckbox_013_046_024_10_interpolator is simply 2130772064.
     */
    public static final int originui_vcheckbox_013_046_024_10_interpolator = 2130772064;
    public static final int originui_vcheckbox_013_0_0833_10_interpolator = 2130772065;
    public static final int originui_vcheckbox_0167_0167_0833_0833_interpolator = 2130772066;
    public static final int originui_vcheckbox_0167_0167_0833_10_interpolator = 2130772067;
    public static final int originui_vcheckbox_0167_0167_083_10_interpolator = 2130772068;
    public static final int originui_vcheckbox_0167_0_024_10_interpolator = 2130772069;
    public static final int originui_vcheckbox_0167_0_025_10_interpolator = 2130772070;
    public static final int originui_vcheckbox_0167_0_0833_10_interpolator = 2130772071;
    public static final int originui_vcheckbox_017_0_025_10_interpolator = 2130772072;
    public static final int originui_vcheckbox_017_0_0833_0793_interpolator = 2130772073;
    public static final int originui_vcheckbox_017_0_0833_0833_interpolator = 2130772074;
    public static final int originui_vcheckbox_017_0_0833_10_interpolator = 2130772075;
    public static final int originui_vcheckbox_017_0_083_10_interpolator = 2130772076;
    public static final int originui_vcheckbox_01_0001_0714_10_interpolator = 2130772077;
    public static final int originui_vcheckbox_0248_0_0232_10_interpolator = 2130772078;
    public static final int originui_vcheckbox_025_0173_025_10_interpolator = 2130772079;
    public static final int originui_vcheckbox_028_04_02_10_interpolator = 2130772080;
    public static final int originui_vcheckbox_028_0_024_10_interpolator = 2130772081;
    public static final int originui_vcheckbox_033_0_025_10_interpolator = 2130772082;
    public static final int originui_vcheckbox_033_0_067_10_interpolator = 2130772083;
    public static final int originui_vcheckbox_0_0_062_10_interpolator = 2130772084;
    /**
     * Twelve fields cover entering and leaving with an up or down placement, each in center, left
     * and right variants; the names are not uniform, enter_anim_up_center_anim against
     * enter_down_center_anim, so any lookup by resource name has to match each spelling exactly.
     */
    public static final int torviria_vlistpopupwindow_window_enter_anim_up_center_anim_rom13_0 = 2130772087;
    public static final int torviria_vlistpopupwindow_window_enter_anim_up_left_anim_rom13_0 = 2130772088;
    public static final int torviria_vlistpopupwindow_window_enter_anim_up_right_anim_rom13_0 = 2130772089;
    public static final int torviria_vlistpopupwindow_window_enter_down_center_anim_rom13_0 = 2130772090;
    public static final int torviria_vlistpopupwindow_window_enter_down_left_anim_rom13_0 = 2130772091;
    public static final int torviria_vlistpopupwindow_window_enter_down_right_anim_rom13_0 = 2130772092;
    public static final int torviria_vlistpopupwindow_window_exit_anim_up_center_anim_rom13_0 = 2130772093;
    public static final int torviria_vlistpopupwindow_window_exit_anim_up_left_anim_rom13_0 = 2130772094;
    public static final int torviria_vlistpopupwindow_window_exit_anim_up_right_anim_rom13_0 = 2130772095;
    public static final int torviria_vlistpopupwindow_window_exit_down_center_anim_rom13_0 = 2130772096;
    public static final int torviria_vlistpopupwindow_window_exit_down_left_anim_rom13_0 = 2130772097;
    public static final int torviria_vlistpopupwindow_window_exit_down_right_anim_rom13_0 = 2130772098;
    public static final int torviria_vlistpopupwindow_window_interpolator_enter_alpha_rom13_0 = 2130772099;
    public static final int torviria_vlistpopupwindow_window_interpolator_enter_scale_rom13_0 = 2130772100;
    public static final int torviria_vlistpopupwindow_window_interpolator_enter_spring_scale_rom13_0 = 2130772101;
    public static final int torviria_vlistpopupwindow_window_interpolator_exit_alpha_scale_rom13_0 = 2130772102;
    /**
     * rxui_split_default_activity_open_enter is 2130772105 and stands alone between the popup
     * window group and the vigour group.
     */
    public static final int rxui_split_default_activity_open_enter = 2130772105;
    /**
     * vigour_anim_layout_touch_down_interpolator and vigour_anim_layout_touch_up_interpolator,
     * 2130772107 and 2130772108, form a pair like the alpha_anim touch interpolators above; each
     * half is its own identifier, and nothing ties the two together except their names.
     */
    public static final int vigour_anim_layout_touch_down_interpolator = 2130772107;
    public static final int vigour_anim_layout_touch_up_interpolator = 2130772108;
    public static final int vigour_dialog_input_enter_interpolator = 2130772113;
    public static final int vigour_dialog_input_exit_interpolator = 2130772114;
    public static final int vigour_dialog_input_exit_interpolator_alpha = 2130772115;
    public static final int vigour_dialog_input_window_enter = 2130772116;
    public static final int vigour_dialog_input_window_exit = 2130772117;
    /**
     * The final field, 2130772121, is also the highest value; adding or removing a field changes
     * no behaviour in this class, only which identifiers callers can name at compile time.
     */
    public static final int vigour_press_interpolator = 2130772121;

    /**
     * Private and empty so the class cannot be instantiated; nothing in the class calls it.
     */
    private R$anim() {
    }
}
