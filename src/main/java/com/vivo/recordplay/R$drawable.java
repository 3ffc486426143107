/*
 * Lists integer IDs for drawable resources, all with type byte 0x08 and strictly rising 16-bit
 * entry indexes from 0x023b to 0x05eb. Code hands these numbers to platform drawable lookups or
 * view setters; a constant carries no image data of its own. Because the fields are compile-time
 * constants, a changed value reaches other classes only after they are recompiled.
 */
package com.vivo.recordplay;

/**
 * Declared final with a private constructor, so it can be neither subclassed nor instantiated and
 * serves only as a holder for static constants.
 */
public final class R$drawable{
    /**
     * The packing worked through: 0x7f08023b splits into 0x7f, type 0x08 and entry 0x023b, which
     * is 571 in decimal, so the entries listed in this class do not start at zero.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 0x7f08023b;
    public static final int abc_action_bar_item_background_material = 0x7f08023c;
    public static final int abc_btn_borderless_material = 0x7f08023d;
    public static final int abc_btn_check_material = 0x7f08023e;
    public static final int abc_btn_check_material_anim = 0x7f08023f;
    public static final int abc_btn_check_to_on_mtrl_000 = 0x7f080240;
    public static final int abc_btn_check_to_on_mtrl_015 = 0x7f080241;
    public static final int abc_btn_colored_material = 0x7f080242;
    public static final int abc_btn_default_mtrl_shape = 0x7f080243;
    public static final int abc_btn_radio_material = 0x7f080244;
    public static final int abc_btn_radio_material_anim = 0x7f080245;
    public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f080246;
    public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f080247;
    /**
     * These two constants are one index apart, 0x248 and 0x249, even though their name suffixes
     * 00001 and 00012 differ by eleven, so a suffix says nothing about how far apart two IDs lie.
     */
    public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f080248;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f080249;
    public static final int abc_cab_background_internal_bg = 0x7f08024a;
    public static final int abc_cab_background_top_material = 0x7f08024b;
    public static final int abc_cab_background_top_mtrl_alpha = 0x7f08024c;
    public static final int abc_control_background_material = 0x7f08024d;
    public static final int abc_dialog_material_background = 0x7f08024e;
    public static final int abc_edit_text_material = 0x7f08024f;
    public static final int abc_ic_ab_back_material = 0x7f080250;
    public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f080251;
    public static final int abc_ic_clear_material = 0x7f080252;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f080253;
    public static final int abc_ic_go_search_api_material = 0x7f080254;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f080255;
    public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f080256;
    public static final int abc_ic_menu_overflow_material = 0x7f080257;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f080258;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f080259;
    public static final int abc_ic_menu_share_mtrl_alpha = 0x7f08025a;
    public static final int abc_ic_search_api_material = 0x7f08025b;
    public static final int abc_ic_voice_search_api_material = 0x7f08025c;
    public static final int abc_item_background_holo_dark = 0x7f08025d;
    public static final int abc_item_background_holo_light = 0x7f08025e;
    public static final int abc_list_divider_material = 0x7f08025f;
    public static final int abc_list_divider_mtrl_alpha = 0x7f080260;
    public static final int abc_list_focused_holo = 0x7f080261;
    public static final int abc_list_longpressed_holo = 0x7f080262;
    public static final int abc_list_pressed_holo_dark = 0x7f080263;
    public static final int abc_list_pressed_holo_light = 0x7f080264;
    public static final int abc_list_selector_background_transition_holo_dark = 0x7f080265;
    public static final int abc_list_selector_background_transition_holo_light = 0x7f080266;
    public static final int abc_list_selector_disabled_holo_dark = 0x7f080267;
    public static final int abc_list_selector_disabled_holo_light = 0x7f080268;
    public static final int abc_list_selector_holo_dark = 0x7f080269;
    public static final int abc_list_selector_holo_light = 0x7f08026a;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f08026b;
    public static final int abc_popup_background_mtrl_mult = 0x7f08026c;
    public static final int abc_ratingbar_indicator_material = 0x7f08026d;
    public static final int abc_ratingbar_material = 0x7f08026e;
    public static final int abc_ratingbar_small_material = 0x7f08026f;
    public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f080270;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f080271;
    /**
     * The _000 and _005 frames here sit on adjacent indexes 0x271 and 0x272, just as the _000 and
     * _015 pairs above do; each frame is still its own ID that a caller must name.
     */
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f080272;
    public static final int abc_scrubber_primary_mtrl_alpha = 0x7f080273;
    public static final int abc_scrubber_track_mtrl_alpha = 0x7f080274;
    public static final int abc_seekbar_thumb_material = 0x7f080275;
    public static final int abc_seekbar_tick_mark_material = 0x7f080276;
    public static final int abc_seekbar_track_material = 0x7f080277;
    public static final int abc_spinner_mtrl_am_alpha = 0x7f080278;
    public static final int abc_spinner_textfield_background_material = 0x7f080279;
    public static final int abc_star_black_48dp = 0x7f08027a;
    public static final int abc_star_half_black_48dp = 0x7f08027b;
    public static final int abc_switch_thumb_material = 0x7f08027c;
    public static final int abc_switch_track_mtrl_alpha = 0x7f08027d;
    public static final int abc_tab_indicator_material = 0x7f08027e;
    public static final int abc_tab_indicator_mtrl_alpha = 0x7f08027f;
    public static final int abc_text_cursor_material = 0x7f080280;
    public static final int abc_text_select_handle_left_mtrl = 0x7f080281;
    public static final int abc_text_select_handle_middle_mtrl = 0x7f080282;
    public static final int abc_text_select_handle_right_mtrl = 0x7f080283;
    public static final int abc_textfield_activated_mtrl_alpha = 0x7f080284;
    public static final int abc_textfield_default_mtrl_alpha = 0x7f080285;
    public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f080286;
    public static final int abc_textfield_search_default_mtrl_alpha = 0x7f080287;
    public static final int abc_textfield_search_material = 0x7f080288;
    /**
     * After this entry at 0x289 the next value is 0x2a5, a jump of 28, so an ID can only be taken
     * from its name and never computed by offset from a neighbour.
     */
    public static final int abc_vector_test = 0x7f080289;
    public static final int avd_hide_password = 0x7f0802a5;
    public static final int avd_show_password = 0x7f0802a6;
    public static final int banner_focus_dot = 0x7f0802a7;
    public static final int banner_normal_dot = 0x7f0802a8;
    /**
     * Indexes keep rising strictly through the whole list, so each value appears once and any two
     * names here refer to different drawables.
     */
    public static final int bt_detail_mark_red = 0x7f0802b0;
    public static final int btn_checkbox_checked_mtrl = 0x7f0802be;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f0802bf;
    public static final int btn_checkbox_unchecked_mtrl = 0x7f0802c0;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f0802c1;
    public static final int btn_listitem_control_pause_selector = 0x7f0802c6;
    public static final int btn_listitem_control_play_selector = 0x7f0802c7;
    public static final int btn_listitem_play_delete_selector = 0x7f0802c8;
    /**
     * From here each plain name is followed by an _os2 name on the next index, for example 0x2cb
     * and 0x2cc; they are separate IDs, and this class gives no rule for choosing between them.
     */
    public static final int btn_notification_add_mark_selector = 0x7f0802cb;
    public static final int btn_notification_add_mark_selector_os2 = 0x7f0802cc;
    public static final int btn_notification_status_finish_selector = 0x7f0802cd;
    public static final int btn_notification_status_finish_selector_os2 = 0x7f0802ce;
    public static final int btn_notification_status_pause_selector = 0x7f0802cf;
    public static final int btn_notification_status_pause_selector_os2 = 0x7f0802d0;
    public static final int btn_notification_status_play_selector = 0x7f0802d1;
    public static final int btn_notification_status_play_selector_os2 = 0x7f0802d2;
    public static final int btn_radio_off_mtrl = 0x7f0802d3;
    public static final int btn_radio_off_to_on_mtrl_animation = 0x7f0802d4;
    public static final int btn_radio_on_mtrl = 0x7f0802d5;
    public static final int btn_radio_on_to_off_mtrl_animation = 0x7f0802d6;
    /**
     * This entry sits at 0x2d7 and the next constant jumps to 0x2ea, 19 indexes later.
     */
    public static final int center_red_line = 0x7f0802d7;
    public static final int design_fab_background = 0x7f0802ea;
    public static final int design_ic_visibility = 0x7f0802eb;
    public static final int design_ic_visibility_off = 0x7f0802ec;
    public static final int design_password_eye = 0x7f0802ed;
    public static final int design_snackbar_background = 0x7f0802ee;
    /**
     * Each press name takes the index right after its base name, 0x2f1 then 0x2f2 and 0x2f3 then
     * 0x2f4, yet it remains a separate ID that must be named explicitly.
     */
    public static final int detail_back_svg = 0x7f0802f1;
    public static final int detail_back_svg_press = 0x7f0802f2;
    public static final int detail_fast_svg = 0x7f0802f3;
    public static final int detail_fast_svg_press = 0x7f0802f4;
    /**
     * Index 0x329 is 809 in decimal, 238 above the first entry at 571, while 113 constants precede
     * it here, so an index reflects the resource numbering and not the position in this list.
     */
    public static final int ic_arrow_down_24dp = 0x7f080329;
    public static final int ic_clock_black_24dp = 0x7f080331;
    public static final int ic_detail_convert = 0x7f080333;
    public static final int ic_detail_converting = 0x7f080334;
    public static final int ic_keyboard_black_24dp = 0x7f080336;
    public static final int ic_m3_chip_check = 0x7f080337;
    public static final int ic_m3_chip_checked_circle = 0x7f080338;
    public static final int ic_m3_chip_close = 0x7f080339;
    public static final int ic_mtrl_checked_circle = 0x7f08033a;
    public static final int ic_mtrl_chip_checked_black = 0x7f08033b;
    public static final int ic_mtrl_chip_checked_circle = 0x7f08033c;
    public static final int ic_mtrl_chip_close_circle = 0x7f08033d;
    public static final int ic_side_switch = 0x7f08033f;
    public static final int ic_sound_recorder_logo = 0x7f080341;
    public static final int ic_sound_recorder_logo_ex = 0x7f080342;
    public static final int icon_drag = 0x7f080352;
    public static final int item_control_pause_nor_svg = 0x7f080357;
    public static final int item_control_play_nor_svg = 0x7f080358;
    public static final int item_list_delete_press_svg = 0x7f080359;
    public static final int item_list_delete_svg = 0x7f08035a;
    /**
     * The eight m3_ constants fill 0x37b through 0x382 and mark_item_bg follows at 0x383 with no
     * gap, so a change of name prefix marks no boundary in the indexes.
     */
    public static final int m3_appbar_background = 0x7f08037b;
    public static final int m3_popupmenu_background_overlay = 0x7f08037c;
    public static final int m3_radiobutton_ripple = 0x7f08037d;
    public static final int m3_selection_control_ripple = 0x7f08037e;
    public static final int m3_tabs_background = 0x7f08037f;
    public static final int m3_tabs_line_indicator = 0x7f080380;
    public static final int m3_tabs_rounded_line_indicator = 0x7f080381;
    public static final int m3_tabs_transparent_background = 0x7f080382;
    public static final int mark_item_bg = 0x7f080383;
    public static final int material_cursor_drawable = 0x7f08038c;
    /**
     * This run spans 0x390 to 0x398, nine consecutive indexes, after the skip from 0x38c.
     */
    public static final int material_ic_calendar_black_24dp = 0x7f080390;
    public static final int material_ic_clear_black_24dp = 0x7f080391;
    public static final int material_ic_edit_black_24dp = 0x7f080392;
    public static final int material_ic_keyboard_arrow_left_black_24dp = 0x7f080393;
    public static final int material_ic_keyboard_arrow_next_black_24dp = 0x7f080394;
    public static final int material_ic_keyboard_arrow_previous_black_24dp = 0x7f080395;
    public static final int material_ic_keyboard_arrow_right_black_24dp = 0x7f080396;
    public static final int material_ic_menu_arrow_down_black_24dp = 0x7f080397;
    public static final int material_ic_menu_arrow_up_black_24dp = 0x7f080398;
    /**
     * At 0x3aa this entry lies 0x12, or 18, above the previous value 0x398.
     */
    public static final int mtrl_dialog_background = 0x7f0803aa;
    public static final int mtrl_dropdown_arrow = 0x7f0803ab;
    public static final int mtrl_ic_arrow_drop_down = 0x7f0803ac;
    public static final int mtrl_ic_arrow_drop_up = 0x7f0803ad;
    public static final int mtrl_ic_cancel = 0x7f0803ae;
    public static final int mtrl_ic_error = 0x7f0803af;
    public static final int mtrl_navigation_bar_item_background = 0x7f0803b0;
    public static final int mtrl_popupmenu_background = 0x7f0803b1;
    public static final int mtrl_popupmenu_background_overlay = 0x7f0803b2;
    public static final int mtrl_tabs_default_indicator = 0x7f0803b3;
    public static final int navigation_empty_icon = 0x7f0803b4;
    /**
     * The twelve notification_ constants from here run 0x3c0 to 0x3cb without a gap, and the list
     * resumes at 0x3d7, twelve indexes further on.
     */
    public static final int notification_action_background = 0x7f0803c0;
    public static final int notification_add_mark = 0x7f0803c1;
    public static final int notification_add_mark_os2 = 0x7f0803c2;
    public static final int notification_add_mark_press = 0x7f0803c3;
    public static final int notification_add_mark_press_os2 = 0x7f0803c4;
    public static final int notification_bg = 0x7f0803c5;
    public static final int notification_bg_low = 0x7f0803c6;
    public static final int notification_bg_low_normal = 0x7f0803c7;
    public static final int notification_bg_low_pressed = 0x7f0803c8;
    public static final int notification_bg_normal = 0x7f0803c9;
    public static final int notification_bg_normal_pressed = 0x7f0803ca;
    public static final int notification_icon_background = 0x7f0803cb;
    public static final int notification_template_icon_bg = 0x7f0803d7;
    public static final int notification_template_icon_low_bg = 0x7f0803d8;
    public static final int notification_tile_bg = 0x7f0803d9;
    /**
     * Each _os5 trio takes three consecutive indexes in the order plain, press, selector, as
     * 0x3da, 0x3db and 0x3dc; the selector has its own ID, and nothing in this class links it to
     * the other two.
     */
    public static final int notify_add_mark_svg_os5 = 0x7f0803da;
    public static final int notify_add_mark_svg_press_os5 = 0x7f0803db;
    public static final int notify_add_mark_svg_selector_os5 = 0x7f0803dc;
    public static final int notify_close_svg_os5 = 0x7f0803dd;
    public static final int notify_close_svg_press_os5 = 0x7f0803de;
    public static final int notify_close_svg_selector_os5 = 0x7f0803df;
    /**
     * This value is three indexes past the preceding 0x3df.
     */
    public static final int notify_panel_notification_icon_bg = 0x7f0803e3;
    public static final int notify_small_white_o = 0x7f0803e4;
    public static final int notify_status_finish_os2 = 0x7f0803e5;
    public static final int notify_status_finish_press = 0x7f0803e6;
    public static final int notify_status_finish_press_os2 = 0x7f0803e7;
    public static final int notify_status_finish_svg = 0x7f0803e8;
    public static final int notify_status_pause_os2 = 0x7f0803e9;
    public static final int notify_status_pause_press = 0x7f0803ea;
    public static final int notify_status_pause_press_os2 = 0x7f0803eb;
    public static final int notify_status_pause_svg = 0x7f0803ec;
    public static final int notify_status_pause_svg_os5 = 0x7f0803ed;
    public static final int notify_status_pause_svg_press_os5 = 0x7f0803ee;
    public static final int notify_status_pause_svg_selector_os5 = 0x7f0803ef;
    public static final int notify_status_play_os2 = 0x7f0803f0;
    public static final int notify_status_play_svg = 0x7f0803f1;
    public static final int notify_status_play_svg_os5 = 0x7f0803f2;
    public static final int notify_status_play_svg_press = 0x7f0803f3;
    public static final int notify_status_play_svg_press_os5 = 0x7f0803f4;
    public static final int notify_status_play_svg_selector_os5 = 0x7f0803f5;
    /**
     * Entry 0x3f9 is followed by 0x48d, a jump of 148 indexes, the widest in this class; the list
     * is ordered by value, which is why the torviria_ names come before preference_ below.
     */
    public static final int torviria_anim_fab_rom14_0 = 0x7f0803f9;
    public static final int torviria_vtablayout_background_rom13_0 = 0x7f08048d;
    public static final int torviria_vtablayout_background_vos5_0 = 0x7f08048e;
    public static final int torviria_vtablayout_default_indicator_rom13_0 = 0x7f08048f;
    public static final int torviria_vtablayout_icon_mask_bg_rom13_0 = 0x7f080490;
    /**
     * This entry is 0x4eb, or 1259; alphabetically it would precede the names just above, which
     * shows again that the list is sorted by number.
     */
    public static final int preference_list_divider_material = 0x7f0804eb;
    public static final int progress_thum_svg = 0x7f0804ed;
    /**
     * The value 0x519 lies 44 indexes past progress_thum_svg at 0x4ed, so the two are distinct
     * drawables and swapping the constants changes what a caller loads.
     */
    public static final int seekbar_thumb = 0x7f080519;
    public static final int test_custom_background = 0x7f08053a;
    public static final int tooltip_frame_dark = 0x7f08054a;
    public static final int tooltip_frame_light = 0x7f08054b;
    public static final int view_text_bg = 0x7f080556;
    public static final int view_text_converting_bg = 0x7f080557;
    /**
     * The vigour_icon_arrow constants fill 0x57d through 0x584, eight consecutive indexes, each a
     * separate ID.
     */
    public static final int vigour_icon_arrow_dark = 0x7f08057d;
    public static final int vigour_icon_arrow_disable_dark = 0x7f08057e;
    public static final int vigour_icon_arrow_disable_light = 0x7f08057f;
    public static final int vigour_icon_arrow_light = 0x7f080580;
    public static final int vigour_icon_arrow_normal_dark = 0x7f080581;
    public static final int vigour_icon_arrow_normal_light = 0x7f080582;
    public static final int vigour_icon_arrow_pressed_dark = 0x7f080583;
    public static final int vigour_icon_arrow_pressed_light = 0x7f080584;
    public static final int vigour_icon_edit_clear = 0x7f080585;
    public static final int vigour_preference_dialog_text_background = 0x7f080586;
    public static final int vigour_preference_dialog_text_background_rom16 = 0x7f080587;
    public static final int vigour_preference_edit_text_cursor_background = 0x7f080588;
    /**
     * This value jumps to 0x5e2 from 0x588, 90 indexes on.
     */
    public static final int wave_mark_svg = 0x7f0805e2;
    public static final int widget_dialog_bg = 0x7f0805e7;
    public static final int widget_gray_bg = 0x7f0805e8;
    /**
     * The last and highest entry, 0x5eb or 1515, is 944 above the first at 571, yet the class
     * holds only 232 constants, so the index range cannot be used to count them or to loop over
     * them.
     */
    public static final int yin = 0x7f0805eb;

    private R$drawable() {}
}
