/*
 * Maps string resource names to the integer IDs that Android resource lookups such as
 * Context.getString or TextView.setText take. Each field is a public static final int with a
 * literal value, so it is a compile-time constant that javac copies into every class that reads
 * it. The class holds no state, has no methods, and needs no call order. All 209 values rise
 * strictly from top to bottom, so no two names share an ID and each name selects exactly one
 * string.
 */
package com.vivo.record;

/**
 * Declared final with a private constructor, so it serves only as a namespace for static constants
 * and never has an instance or subclass.
 */
public final class R$string {
    /**
     * Because javac inlines constant values, a class compiled against an older value keeps using
     * it until that class is recompiled. Changing a number here without rebuilding its readers
     * leaves them pointing at the old ID.
     */
    public static final int abc_action_bar_home_description = 2131689474;
    public static final int abc_action_bar_up_description = 2131689475;
    public static final int abc_action_menu_overflow_description = 2131689476;
    public static final int abc_action_mode_done = 2131689477;
    public static final int abc_activity_chooser_view_see_all = 2131689478;
    public static final int abc_activitychooserview_choose_application = 2131689479;
    /**
     * The off and on variants are adjacent IDs (2131689480 and 2131689481), so passing one where
     * the other was meant silently shows the other string instead of failing.
     */
    public static final int abc_capital_off = 2131689480;
    public static final int abc_capital_on = 2131689481;
    /**
     * Values 2131689482 through 2131689490 run without gaps across these nine shortcut label
     * names, but a contiguous run here is not something a caller may count on elsewhere.
     */
    public static final int abc_menu_alt_shortcut_label = 2131689482;
    public static final int abc_menu_ctrl_shortcut_label = 2131689483;
    public static final int abc_menu_delete_shortcut_label = 2131689484;
    public static final int abc_menu_enter_shortcut_label = 2131689485;
    public static final int abc_menu_function_shortcut_label = 2131689486;
    public static final int abc_menu_meta_shortcut_label = 2131689487;
    public static final int abc_menu_shift_shortcut_label = 2131689488;
    public static final int abc_menu_space_shortcut_label = 2131689489;
    public static final int abc_menu_sym_shortcut_label = 2131689490;
    public static final int abc_prepend_shortcut_label = 2131689491;
    public static final int abc_search_hint = 2131689492;
    public static final int abc_searchview_description_clear = 2131689493;
    public static final int abc_searchview_description_query = 2131689494;
    public static final int abc_searchview_description_search = 2131689495;
    public static final int abc_searchview_description_submit = 2131689496;
    public static final int abc_searchview_description_voice = 2131689497;
    public static final int abc_shareactionprovider_share_with = 2131689498;
    public static final int abc_shareactionprovider_share_with_application = 2131689499;
    /**
     * The block opening at abc_action_bar_home_description ends here: 27 names spanning 2131689474
     * to 2131689500, a difference of 26, so this run has no gaps.
     */
    public static final int abc_toolbar_collapse_description = 2131689500;
    /**
     * The value jumps from 2131689500 to 2131689508 here. That is why an ID cannot be derived by
     * adding an offset to a neighbour: abc_toolbar_collapse_description + 1 gives 2131689501,
     * which matches no constant in this class.
     */
    public static final int add_mark = 2131689508;
    /**
     * app_name is 64 above add_mark (2131689572 − 2131689508), so the position of a name in this
     * listing says nothing about its numeric distance from the one before it.
     */
    public static final int app_name = 2131689572;
    public static final int appbar_scrolling_view_behavior = 2131689576;
    public static final int bottom_sheet_behavior = 2131689597;
    public static final int bottomsheet_action_expand_halfway = 2131689600;
    public static final int call_not_record = 2131689610;
    public static final int character_counter_content_description = 2131689624;
    public static final int character_counter_overflowed_content_description = 2131689625;
    public static final int character_counter_pattern = 2131689626;
    public static final int chip_text = 2131689632;
    public static final int clear_text_end_icon_content_description = 2131689634;
    public static final int click_mark = 2131689635;
    public static final int continue_recording = 2131689674;
    public static final int convert_fail = 2131689678;
    public static final int done = 2131689767;
    public static final int ear_sound = 2131689769;
    public static final int error_icon_content_description = 2131689782;
    public static final int export_save_dir = 2131689793;
    public static final int export_save_dir_s = 2131689794;
    public static final int exposed_dropdown_menu_content_description = 2131689804;
    public static final int fab_transformation_scrim_behavior = 2131689806;
    public static final int fab_transformation_sheet_behavior = 2131689807;
    public static final int file_rename_not_exit = 2131689814;
    public static final int hide_bottom_view_on_scroll_behavior = 2131689840;
    public static final int icon_content_description = 2131689842;
    public static final int intelligent_naming_failure_hint = 2131689863;
    public static final int is_recording = 2131689867;
    public static final int item_view_role_description = 2131689868;
    public static final int kit_module_id = 2131689869;
    public static final int label = 2131689870;
    public static final int limit_mic = 2131689871;
    /**
     * The fifteen m3_ names from here to m3_sys_motion_easing_standard_decelerate run contiguously
     * from 2131689883 to 2131689897, a span of 14.
     */
    public static final int m3_ref_typeface_brand_medium = 2131689883;
    public static final int m3_ref_typeface_brand_regular = 2131689884;
    public static final int m3_ref_typeface_plain_medium = 2131689885;
    public static final int m3_ref_typeface_plain_regular = 2131689886;
    public static final int m3_sys_motion_easing_emphasized = 2131689887;
    public static final int m3_sys_motion_easing_emphasized_accelerate = 2131689888;
    public static final int m3_sys_motion_easing_emphasized_decelerate = 2131689889;
    public static final int m3_sys_motion_easing_emphasized_path_data = 2131689890;
    public static final int m3_sys_motion_easing_legacy = 2131689891;
    public static final int m3_sys_motion_easing_legacy_accelerate = 2131689892;
    public static final int m3_sys_motion_easing_legacy_decelerate = 2131689893;
    public static final int m3_sys_motion_easing_linear = 2131689894;
    public static final int m3_sys_motion_easing_standard = 2131689895;
    public static final int m3_sys_motion_easing_standard_accelerate = 2131689896;
    public static final int m3_sys_motion_easing_standard_decelerate = 2131689897;
    public static final int manager_title = 2131689899;
    /**
     * The manual_ names run from 2131689900 to 2131689914 with no gaps, fifteen entries in all.
     */
    public static final int manual_intelligent_naming_failure_hint = 2131689900;
    public static final int manual_smart_name_content_error = 2131689901;
    /**
     * Each _new name has its own ID, one above its plain twin (2131689901 vs 2131689902), so code
     * choosing between them must name the variant it wants explicitly.
     */
    public static final int manual_smart_name_content_error_new = 2131689902;
    public static final int manual_smart_name_text_less_error = 2131689903;
    public static final int manual_smart_name_text_less_error_new = 2131689904;
    public static final int manual_smart_naming_login_expired = 2131689905;
    public static final int manual_smart_naming_maintenance = 2131689906;
    public static final int manual_smart_naming_net_error = 2131689907;
    public static final int manual_smart_naming_not_login = 2131689908;
    public static final int manual_smart_naming_not_net_error = 2131689909;
    public static final int manual_smart_naming_server_busy = 2131689910;
    public static final int manual_smart_naming_server_error = 2131689911;
    public static final int manual_smart_naming_text_frequently = 2131689912;
    public static final int manual_smart_naming_text_limit = 2131689913;
    public static final int manual_smart_naming_unload_error = 2131689914;
    /**
     * The value skips from 2131689914 to 2131689916; no name in this class holds 2131689915.
     */
    public static final int manual_smart_naming_unload_older_new = 2131689916;
    public static final int mark_name_new = 2131689919;
    /**
     * The twenty material_ names from here to material_timepicker_text_input_mode_description
     * cover 2131689921 through 2131689940 with no gaps.
     */
    public static final int material_clock_display_divider = 2131689921;
    public static final int material_clock_toggle_content_description = 2131689922;
    public static final int material_hour_selection = 2131689923;
    public static final int material_hour_suffix = 2131689924;
    public static final int material_minute_selection = 2131689925;
    public static final int material_minute_suffix = 2131689926;
    public static final int material_motion_easing_accelerated = 2131689927;
    public static final int material_motion_easing_decelerated = 2131689928;
    public static final int material_motion_easing_emphasized = 2131689929;
    public static final int material_motion_easing_linear = 2131689930;
    public static final int material_motion_easing_standard = 2131689931;
    public static final int material_slider_range_end = 2131689932;
    public static final int material_slider_range_start = 2131689933;
    public static final int material_timepicker_am = 2131689934;
    public static final int material_timepicker_clock_mode_description = 2131689935;
    public static final int material_timepicker_hour = 2131689936;
    public static final int material_timepicker_minute = 2131689937;
    public static final int material_timepicker_pm = 2131689938;
    public static final int material_timepicker_select_time = 2131689939;
    public static final int material_timepicker_text_input_mode_description = 2131689940;
    /**
     * The mtrl_ names form the longest unbroken run in the class: 36 entries from 2131689963 to
     * 2131689998, a span of 35.
     */
    public static final int mtrl_badge_numberless_content_description = 2131689963;
    public static final int mtrl_chip_close_icon_content_description = 2131689964;
    public static final int mtrl_exceed_max_badge_number_content_description = 2131689965;
    public static final int mtrl_exceed_max_badge_number_suffix = 2131689966;
    public static final int mtrl_picker_a11y_next_month = 2131689967;
    public static final int mtrl_picker_a11y_prev_month = 2131689968;
    public static final int mtrl_picker_announce_current_selection = 2131689969;
    public static final int mtrl_picker_cancel = 2131689970;
    public static final int mtrl_picker_confirm = 2131689971;
    public static final int mtrl_picker_date_header_selected = 2131689972;
    public static final int mtrl_picker_date_header_title = 2131689973;
    public static final int mtrl_picker_date_header_unselected = 2131689974;
    public static final int mtrl_picker_day_of_week_column_header = 2131689975;
    public static final int mtrl_picker_invalid_format = 2131689976;
    public static final int mtrl_picker_invalid_format_example = 2131689977;
    public static final int mtrl_picker_invalid_format_use = 2131689978;
    public static final int mtrl_picker_invalid_range = 2131689979;
    public static final int mtrl_picker_navigate_to_year_description = 2131689980;
    public static final int mtrl_picker_out_of_range = 2131689981;
    public static final int mtrl_picker_range_header_only_end_selected = 2131689982;
    public static final int mtrl_picker_range_header_only_start_selected = 2131689983;
    public static final int mtrl_picker_range_header_selected = 2131689984;
    public static final int mtrl_picker_range_header_title = 2131689985;
    public static final int mtrl_picker_range_header_unselected = 2131689986;
    public static final int mtrl_picker_save = 2131689987;
    public static final int mtrl_picker_text_input_date_hint = 2131689988;
    public static final int mtrl_picker_text_input_date_range_end_hint = 2131689989;
    public static final int mtrl_picker_text_input_date_range_start_hint = 2131689990;
    public static final int mtrl_picker_text_input_day_abbr = 2131689991;
    public static final int mtrl_picker_text_input_month_abbr = 2131689992;
    public static final int mtrl_picker_text_input_year_abbr = 2131689993;
    public static final int mtrl_picker_toggle_to_calendar_input_mode = 2131689994;
    public static final int mtrl_picker_toggle_to_day_selection = 2131689995;
    public static final int mtrl_picker_toggle_to_text_input_mode = 2131689996;
    public static final int mtrl_picker_toggle_to_year_selection = 2131689997;
    public static final int mtrl_timepicker_confirm = 2131689998;
    /**
     * After mtrl_timepicker_confirm at 2131689998 the next value is 2131690005, a step of 7.
     */
    public static final int network_connected_error = 2131690005;
    public static final int new_mark_name = 2131690007;
    public static final int new_recording = 2131690008;
    public static final int no_sdcard_or_busy = 2131690015;
    public static final int not_translate_role = 2131690031;
    /**
     * These three notification names hold the consecutive IDs 2131690034, 2131690035 and
     * 2131690036, each a separate string.
     */
    public static final int notification_record_finish_click_to_detail = 2131690034;
    public static final int notification_record_finish_not_smart_naming = 2131690035;
    public static final int notification_record_finish_smart_naming = 2131690036;
    public static final int offline_covert_go_now = 2131690055;
    /**
     * The largest step between neighbours is here: 2131690177 − 2131690055 = 122.
     */
    public static final int pad_mtp_space_expired_smartkey = 2131690177;
    public static final int password_toggle_content_description = 2131690181;
    /**
     * The four path_password names hold 2131690182 through 2131690185 without gaps.
     */
    public static final int path_password_eye = 2131690182;
    public static final int path_password_eye_mask_strike_through = 2131690183;
    public static final int path_password_eye_mask_visible = 2131690184;
    public static final int path_password_strike_through = 2131690185;
    public static final int pause = 2131690186;
    public static final int permission_hint_default = 2131690191;
    public static final int phone_mtp_space_expired_smartkey = 2131690205;
    public static final int record_cn = 2131690267;
    public static final int record_pause = 2131690279;
    public static final int record_pause_cn = 2131690280;
    public static final int record_sdcard_pull_out_inform = 2131690282;
    public static final int recording_cn = 2131690290;
    public static final int role = 2131690313;
    public static final int rtot_crop = 2131690331;
    public static final int rtot_crop_page_continuing = 2131690332;
    public static final int rtot_not_support_convert = 2131690348;
    public static final int save = 2131690375;
    public static final int save_fail = 2131690377;
    public static final int search_menu_title = 2131690396;
    /**
     * Unlike the manual_ run, the smart_naming names are scattered: 2131690446, then 2131690450,
     * then 2131690452, so only the names are a reliable guide, never the arithmetic.
     */
    public static final int smart_naming_content_error = 2131690446;
    public static final int smart_naming_in_progress = 2131690450;
    public static final int smart_naming_in_progress_try = 2131690452;
    public static final int smart_naming_login_error = 2131690455;
    /**
     * smart_naming_login_error and its _new twin are one apart (2131690455 and 2131690456), yet
     * callers must pick one by name.
     */
    public static final int smart_naming_login_error_new = 2131690456;
    public static final int smart_naming_login_expired_errorvivo_new = 2131690458;
    public static final int smart_naming_maintenance = 2131690459;
    public static final int smart_naming_net_error = 2131690460;
    public static final int smart_naming_not_net_error = 2131690462;
    public static final int smart_naming_server_busy_new = 2131690467;
    public static final int smart_naming_service_error_new = 2131690470;
    public static final int smart_naming_text_frequently = 2131690472;
    public static final int smart_naming_text_less_error = 2131690473;
    public static final int smart_naming_text_limit = 2131690475;
    public static final int smart_naming_unload_error = 2131690479;
    public static final int smart_naming_unload_older_new = 2131690481;
    public static final int smart_not_open_offline_fail = 2131690485;
    public static final int smart_not_open_offline_fail_save = 2131690486;
    public static final int smart_offline_result_start = 2131690491;
    public static final int smart_online_end_search = 2131690492;
    public static final int smart_online_result_start = 2131690503;
    public static final int smart_vcode_content_small = 2131690520;
    public static final int smart_vcode_model_exception = 2131690521;
    public static final int speaker_sound = 2131690547;
    public static final int status_bar_notification_info_overflow = 2131690550;
    /**
     * The hour, minute and second names are 2131690596, 2131690601 and 2131690617; each unit is a
     * separate resource, not one ID plus an index.
     */
    public static final int talkback_hour = 2131690596;
    public static final int talkback_min = 2131690601;
    public static final int talkback_second = 2131690617;
    public static final int talkback_v_core_pause = 2131690629;
    public static final int talkback_v_core_recording = 2131690630;
    public static final int unable_to_record = 2131690712;
    /**
     * The highest value in the class: from 2131689474 up to 2131690752 the 209 names span 1278, so
     * most integers in that range belong to no name here.
     */
    public static final int vipc_name = 2131690752;

    /**
     * Private and empty, so code outside this class cannot create an instance with new; fields are
     * read only through the class name.
     */
    private R$string() {
    }
}
