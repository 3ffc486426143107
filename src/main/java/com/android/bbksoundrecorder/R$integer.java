/*
 * Maps names to the IDs of integer resources, type byte 0x0A under package 0x7F, with entry
 * indices rising by one from 0x0000 to 0x0073. Each field holds only an ID;
 * Resources.getInteger(id) fetches the number itself, and that number may differ by configuration.
 * An ID missing from the packaged table makes the lookup throw Resources.NotFoundException. The
 * fields are compile-time constants, so they can label switch cases and are inlined into callers.
 */
package com.android.bbksoundrecorder;

/**
 * The class has no state or methods besides constants, so reading a field never touches Resources
 * until the ID is passed to it.
 */
public final class R$integer {

    /**
     * Decodes as package 0x7F, type 0x0A, entry 0x0000, the first integer ID.
     */
    public static final int abc_config_activityDefaultDur = 0x7F0A0000;

    public static final int abc_config_activityShortDur = 0x7F0A0001;

    public static final int app_bar_elevation_anim_duration = 0x7F0A0002;

    public static final int bottom_sheet_slide_duration = 0x7F0A0003;

    public static final int cancel_button_image_alpha = 0x7F0A0004;

    public static final int config_tooltipAnimTime = 0x7F0A0005;

    public static final int design_snackbar_text_max_lines = 0x7F0A0006;

    public static final int design_tab_indicator_anim_duration_ms = 0x7F0A0007;

    /**
     * This is entry 8. Timing code should use the number that getInteger returns, never this ID.
     */
    public static final int down_duration = 0x7F0A0008;

    public static final int hide_password_duration = 0x7F0A0009;

    public static final int m3_btn_anim_delay_ms = 0x7F0A000A;

    public static final int m3_btn_anim_duration_ms = 0x7F0A000B;

    public static final int m3_card_anim_delay_ms = 0x7F0A000C;

    public static final int m3_card_anim_duration_ms = 0x7F0A000D;

    public static final int m3_chip_anim_duration = 0x7F0A000E;

    public static final int m3_sys_motion_duration_100 = 0x7F0A000F;

    /**
     * The 1000 in this name is not the field's value. The field is 0x7F0A0010, entry 16, and the
     * duration number comes only from getInteger.
     */
    public static final int m3_sys_motion_duration_1000 = 0x7F0A0010;

    public static final int m3_sys_motion_duration_150 = 0x7F0A0011;

    public static final int m3_sys_motion_duration_200 = 0x7F0A0012;

    public static final int m3_sys_motion_duration_250 = 0x7F0A0013;

    public static final int m3_sys_motion_duration_300 = 0x7F0A0014;

    public static final int m3_sys_motion_duration_350 = 0x7F0A0015;

    public static final int m3_sys_motion_duration_400 = 0x7F0A0016;

    public static final int m3_sys_motion_duration_450 = 0x7F0A0017;

    /**
     * Entry 0x0018 (24) comes after the 450 entry, so the order of these IDs does not follow the
     * number in each name.
     */
    public static final int m3_sys_motion_duration_50 = 0x7F0A0018;

    public static final int m3_sys_motion_duration_500 = 0x7F0A0019;

    public static final int m3_sys_motion_duration_550 = 0x7F0A001A;

    public static final int m3_sys_motion_duration_600 = 0x7F0A001B;

    public static final int m3_sys_motion_duration_700 = 0x7F0A001C;

    public static final int m3_sys_motion_duration_800 = 0x7F0A001D;

    public static final int m3_sys_motion_duration_900 = 0x7F0A001E;

    public static final int m3_sys_motion_path = 0x7F0A001F;

    public static final int material_motion_duration_long_1 = 0x7F0A0020;

    public static final int material_motion_duration_long_2 = 0x7F0A0021;

    public static final int material_motion_duration_medium_1 = 0x7F0A0022;

    public static final int material_motion_duration_medium_2 = 0x7F0A0023;

    public static final int material_motion_duration_short_1 = 0x7F0A0024;

    public static final int material_motion_duration_short_2 = 0x7F0A0025;

    public static final int material_motion_path = 0x7F0A0026;

    public static final int modelDark = 0x7F0A0027;

    /**
     * The name says count, but the field is the ID 0x7F0A0028 (entry 40). Comparing it directly
     * with a character count would compare against the ID, not the stored maximum.
     */
    public static final int mtrl_badge_max_character_count = 0x7F0A0028;

    public static final int mtrl_btn_anim_delay_ms = 0x7F0A0029;

    public static final int mtrl_btn_anim_duration_ms = 0x7F0A002A;

    public static final int mtrl_calendar_header_orientation = 0x7F0A002B;

    public static final int mtrl_calendar_selection_text_lines = 0x7F0A002C;

    public static final int mtrl_calendar_year_selector_span = 0x7F0A002D;

    public static final int mtrl_card_anim_delay_ms = 0x7F0A002E;

    public static final int mtrl_card_anim_duration_ms = 0x7F0A002F;

    public static final int mtrl_chip_anim_duration = 0x7F0A0030;

    public static final int mtrl_tab_indicator_anim_duration_ms = 0x7F0A0031;

    /**
     * These three IDs, entries 50 to 52, are not the View visibility constants themselves. A
     * caller must read the stored integer with getInteger before comparing it with View.GONE,
     * View.INVISIBLE or View.VISIBLE.
     */
    public static final int mtrl_view_gone = 0x7F0A0032;

    public static final int mtrl_view_invisible = 0x7F0A0033;

    public static final int mtrl_view_visible = 0x7F0A0034;

    /**
     * Entry 0x0035 is 53. From here each ID still rises by exactly one, so the prefix on these
     * names does not change the numbering.
     */
    public static final int torviria_button_down_duration_rom13_0 = 0x7F0A0035;

    public static final int torviria_button_sub_text_font_rom13_0 = 0x7F0A0036;

    public static final int torviria_button_text_font_rom13_0 = 0x7F0A0037;

    public static final int torviria_button_up_duration_rom13_0 = 0x7F0A0038;

    public static final int torviria_seekbar_translate_time = 0x7F0A0039;

    public static final int torviria_vbadge_max_character_count_rom13_5 = 0x7F0A003A;

    public static final int torviria_vcoordinatorlayout_subtitle_maxline_vos5_0 = 0x7F0A003B;

    public static final int torviria_vcoordinatorlayout_title_maxline_vos5_0 = 0x7F0A003C;

    public static final int torviria_vcoordinatorlayout_vappbarlayout_elevation_anim_duration_vos_5 = 0x7F0A003D;

    public static final int torviria_vedittext_text_fontweight_rom13_5 = 0x7F0A003E;

    public static final int torviria_vlinearmenu_down_duration_rom13_5 = 0x7F0A003F;

    public static final int torviria_vlinearmenu_item_title_maxline_rom13_5 = 0x7F0A0040;

    public static final int torviria_vlinearmenu_item_title_maxline_vos5_0 = 0x7F0A0041;

    public static final int torviria_vlinearmenu_max_itemcount_rom13_5 = 0x7F0A0042;

    /**
     * These two IDs, 0x7F0A0043 and 0x7F0A0044, differ only by a name suffix. They are separate
     * entries, and getInteger may return a different number for each.
     */
    public static final int torviria_vlinearmenu_tabletpad_max_itemcount_rom13 = 0x7F0A0043;

    public static final int torviria_vlinearmenu_tabletpad_max_itemcount_rom13_5 = 0x7F0A0044;

    public static final int torviria_vlinearmenu_up_duration_rom13_5 = 0x7F0A0045;

    public static final int torviria_vlistpopupwindow_animation_step_duration_exit_rom13_5 = 0x7F0A0046;

    public static final int torviria_vlistpopupwindow_animation_step_duration_rom13_5 = 0x7F0A0047;

    public static final int torviria_vlistpopupwindow_item_maxlines_rom13_5 = 0x7F0A0048;

    public static final int torviria_vtoolbar_menu_show_maxcount_rom13_5 = 0x7F0A0049;

    public static final int torviria_vtoolbar_padtablet_menu_show_maxcount_rom16_0 = 0x7F0A004A;

    public static final int torviria_vtoolbar_subtitle_maxlines_rom13_5 = 0x7F0A004B;

    public static final int torviria_vtoolbar_title_maxlines_rom13_5 = 0x7F0A004C;

    /**
     * The detail and header weights are two separate IDs. Any ratio between them comes from the
     * integers read at run time, not from these ID values.
     */
    public static final int preferences_detail_pane_weight = 0x7F0A004D;

    public static final int preferences_header_pane_weight = 0x7F0A004E;

    public static final int rotation = 0x7F0A004F;

    public static final int show_password_duration = 0x7F0A0050;

    public static final int status_bar_notification_info_maxnum = 0x7F0A0051;

    public static final int tab_effect_transition_x = 0x7F0A0052;

    public static final int tab_effect_transition_y = 0x7F0A0053;

    /**
     * tab_main_height and its suffixed, landscape and pad variants take entries 84 to 90 as
     * distinct IDs. getInteger resolves only the one ID it is given, so choosing among them is up
     * to the calling code.
     */
    public static final int tab_main_height = 0x7F0A0054;

    public static final int tab_main_height_forced_expanded_rom16_0 = 0x7F0A0055;

    public static final int tab_main_height_forced_expanded_vos7_0 = 0x7F0A0056;

    public static final int tab_main_height_landscape = 0x7F0A0057;

    public static final int tab_main_height_pad = 0x7F0A0058;

    public static final int tab_main_height_rom16_0 = 0x7F0A0059;

    public static final int tab_main_height_vos7_0 = 0x7F0A005A;

    public static final int tab_main_text_weight_rom13_0 = 0x7F0A005B;

    public static final int tab_main_text_weight_rom14_0 = 0x7F0A005C;

    public static final int tab_main_text_weight_rom16_0 = 0x7F0A005D;

    public static final int tab_main_title_start_over_padding_bottom = 0x7F0A005E;

    public static final int tab_sub_button_style_height = 0x7F0A005F;

    public static final int tab_sub_button_style_height_rom16_0 = 0x7F0A0060;

    public static final int tab_sub_button_style_height_vos7_0 = 0x7F0A0061;

    /**
     * The sub height follows the same pattern, with five IDs from 0x7F0A0062 through 0x7F0A0066.
     */
    public static final int tab_sub_height = 0x7F0A0062;

    public static final int tab_sub_height_rom15_0 = 0x7F0A0063;

    public static final int tab_sub_height_rom16_0 = 0x7F0A0064;

    public static final int tab_sub_height_vos5_0 = 0x7F0A0065;

    public static final int tab_sub_height_vos7_0 = 0x7F0A0066;

    public static final int up_duration = 0x7F0A0067;

    public static final int useFlipType = 0x7F0A0068;

    public static final int vigour_picture_alpha_change = 0x7F0A0069;

    public static final int vigour_seekbar_shrengthen_time = 0x7F0A006A;

    public static final int vigour_seekbar_shrink_time = 0x7F0A006B;

    public static final int vivo_upgrade_2 = 0x7F0A006C;

    public static final int vivo_upgrade_default_alpha = 0x7F0A006D;

    public static final int vivo_upgrade_down_duration = 0x7F0A006E;

    public static final int vivo_upgrade_os11_negative_bg_alpha_day = 0x7F0A006F;

    public static final int vivo_upgrade_os11_negative_bg_alpha_day_night = 0x7F0A0070;

    public static final int vivo_upgrade_os11_negative_bg_alpha_night = 0x7F0A0071;

    public static final int vivo_upgrade_up_duration = 0x7F0A0072;

    /**
     * This is the last entry, index 0x0073 = 115, so the class defines 116 integer IDs.
     */
    public static final int vivo_upgrade_version_pre_visiable = 0x7F0A0073;

    /**
     * The private constructor blocks instances. Every member is static, so the class is used only
     * through its constants.
     */
    private R$integer() {}
}
