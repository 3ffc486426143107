/*
 * Maps each color resource name to an int id that Android code hands to Resources or a view to
 * fetch the real color; no value here is itself an ARGB color. The class has no methods and no
 * mutable state, so the only flow is a caller reading a field and passing it on. Most fields are
 * initialized where declared, which makes them compile-time constants that javac copies into each
 * calling class. The rest are declared blank and filled in by the static block near the end, so
 * callers read those from this class at run time. Fields are listed by increasing id, and every
 * value shares the 0x7f06 prefix.
 */
package com.vivo.aiaudiokit;

/**
 * Final, with a private constructor, so the class is never subclassed or instantiated and callers
 * only read static fields such as R$color.white. Under Android's package-type-entry layout for
 * resource ids, the shared 0x7f06 prefix puts all these values in one package and one type, and
 * only the low 16 bits tell them apart.
 */
public final class R$color {
  /**
   * The name spells hex digits, but the value 0x7f060000 is an id, the lowest in the class.
   * Passing this int straight to setTextColor or a Paint would treat the id bits as a color, so
   * resolve it first with Context.getColor or Resources.getColor.
   */
  public static final int D9D9D9 = 0x7f060000;

  /**
   * Dark and light variants are separate ids one apart, 0x7f060001 and 0x7f060002. Nothing in this
   * class chooses between them, so the caller must name the variant it wants.
   */
  public static final int abc_background_cache_hint_selector_material_dark = 0x7f060001;

  public static final int abc_background_cache_hint_selector_material_light = 0x7f060002;

  /**
   * Values rise by exactly one through this run, from 0x7f060003 to 0x7f06001b. That is only how
   * these ids fall, not a rule: later runs jump, so never compute a neighbour's id by adding to
   * this one.
   */
  public static final int abc_btn_colored_borderless_text_material = 0x7f060003;

  public static final int abc_btn_colored_text_material = 0x7f060004;

  public static final int abc_color_highlight_material = 0x7f060005;

  public static final int abc_decor_view_status_guard = 0x7f060006;

  public static final int abc_decor_view_status_guard_light = 0x7f060007;

  public static final int abc_hint_foreground_material_dark = 0x7f060008;

  public static final int abc_hint_foreground_material_light = 0x7f060009;

  public static final int abc_primary_text_disable_only_material_dark = 0x7f06000a;

  public static final int abc_primary_text_disable_only_material_light = 0x7f06000b;

  public static final int abc_primary_text_material_dark = 0x7f06000c;

  public static final int abc_primary_text_material_light = 0x7f06000d;

  public static final int abc_search_url_text = 0x7f06000e;

  public static final int abc_search_url_text_normal = 0x7f06000f;

  public static final int abc_search_url_text_pressed = 0x7f060010;

  public static final int abc_search_url_text_selected = 0x7f060011;

  public static final int abc_secondary_text_material_dark = 0x7f060012;

  public static final int abc_secondary_text_material_light = 0x7f060013;

  public static final int abc_tint_btn_checkable = 0x7f060014;

  public static final int abc_tint_default = 0x7f060015;

  public static final int abc_tint_edittext = 0x7f060016;

  public static final int abc_tint_seek_thumb = 0x7f060017;

  public static final int abc_tint_spinner = 0x7f060018;

  public static final int abc_tint_switch_track = 0x7f060019;

  public static final int accent_material_dark = 0x7f06001a;

  public static final int accent_material_light = 0x7f06001b;

  /**
   * The sequence jumps from 0x7f06001b to 0x7f06001d here, the first of several gaps. A lookup
   * table keyed on id must not assume that the range from 0x7f060000 up to the highest value is
   * dense.
   */
  public static final int ai_aigc_hint_grey = 0x7f06001d;

  public static final int ai_black = 0x7f06001e;

  public static final int ai_button_bg_color = 0x7f06001f;

  public static final int ai_button_text_color = 0x7f060020;

  public static final int ai_close_btn_color = 0x7f060021;

  public static final int ai_cmd_item_background = 0x7f060022;

  public static final int ai_cmd_item_text_color = 0x7f060023;

  public static final int ai_cmd_item_title_color = 0x7f060024;

  public static final int ai_commend_label_bg = 0x7f060025;

  public static final int ai_commend_list_color_end = 0x7f060026;

  public static final int ai_commend_list_color_start = 0x7f060027;

  public static final int ai_creation_panel_background = 0x7f060028;

  public static final int ai_fold_unfold_cmd_icon_color = 0x7f060029;

  public static final int ai_fold_unfold_cmd_text_color = 0x7f06002a;

  public static final int ai_generating_text_color = 0x7f06002b;

  public static final int ai_icon_color_1 = 0x7f06002c;

  public static final int ai_icon_color_2 = 0x7f06002d;

  public static final int ai_input_color = 0x7f06002e;

  public static final int ai_input_hint_color = 0x7f06002f;

  public static final int ai_output_scrollbar = 0x7f060030;

  public static final int ai_output_text_black = 0x7f060031;

  public static final int ai_panel_cmd_item_hover_bg_color = 0x7f060032;

  public static final int ai_panel_generated_highlight_bg_color = 0x7f060033;

  /**
   * The _24 suffix names a distinct resource with its own id, 0x7f060034, against 0x7f060033 for
   * the plain name. The number is part of the name, not a parameter applied to the base color.
   */
  public static final int ai_panel_generated_highlight_bg_color_24 = 0x7f060034;

  public static final int ai_panel_headline_text_color = 0x7f060035;

  public static final int ai_panel_input_background = 0x7f060036;

  public static final int ai_panel_out_background = 0x7f060037;

  public static final int ai_recommend_item_background = 0x7f060038;

  public static final int ai_recommend_item_error_text_color = 0x7f060039;

  public static final int ai_recommend_item_loading_data_text_color = 0x7f06003a;

  public static final int ai_recommend_item_retry_text_color = 0x7f06003b;

  public static final int ai_recommend_item_text_color = 0x7f06003c;

  /**
   * Ids skip 0x7f06003d and 0x7f06003e between the previous field and this one, so a field's
   * position in the list does not give its entry index.
   */
  public static final int ai_selected_cmd_text_color = 0x7f06003f;

  public static final int ai_summary_icon_background_color = 0x7f060040;

  /**
   * The _background_os6 and _forground_os6 names are used as spelled. Java resolves these fields
   * by name at compile time, so renaming one breaks every caller that refers to it.
   */
  public static final int ai_summary_icon_background_color_background_os6 = 0x7f060041;

  public static final int ai_summary_icon_background_color_forground_os6 = 0x7f060042;

  /**
   * Declared without an initializer, so it is a blank final that the static block sets to
   * 0x7f060043. Such a field is not a constant expression: it cannot be a switch case label or an
   * annotation element, and callers load it from this class at run time instead of having the
   * number copied in.
   */
  public static final int ai_summary_panel_border_color;

  public static final int ai_summary_panel_insert_button_background_color = 0x7f060044;

  public static final int ai_summary_panel_insert_button_text_color = 0x7f060045;

  public static final int ai_summary_panel_quit_button_background_color = 0x7f060046;

  public static final int ai_summary_panel_quit_button_text_color = 0x7f060047;

  public static final int ai_summary_panel_root_view_background_color = 0x7f060048;

  /**
   * This field and the next are blank finals that the static block sets to 0x7f060049 and
   * 0x7f06004a. That keeps them between their neighbours 0x7f060048 and 0x7f06004b in id order,
   * even though the numbers are not written here.
   */
  public static final int ai_summary_panel_stop_button_background_color;

  public static final int ai_summary_panel_stop_button_text_color;

  /**
   * The name breaks the alphabetical run of ai_ and androidx_ entries, yet its id 0x7f06004b fits
   * the rising sequence, and 0x7f06004c is skipped after it. The list follows id order, so use the
   * numbers, not name order, to see where an entry sits.
   */
  public static final int draritia_icon_normal = 0x7f06004b;

  public static final int androidx_core_ripple_material_light = 0x7f06004d;

  public static final int androidx_core_secondary_text_default_material_light = 0x7f06004e;

  public static final int animbutton_background = 0x7f06004f;

  public static final int arrow_color = 0x7f060050;

  /**
   * The floating and plain backgrounds each get a dark id and a light id (0x7f060051/0x7f060052
   * and 0x7f060053/0x7f060054). Code that switches on night mode has to pick the field itself.
   */
  public static final int background_floating_material_dark = 0x7f060051;

  public static final int background_floating_material_light = 0x7f060052;

  public static final int background_material_dark = 0x7f060053;

  public static final int background_material_light = 0x7f060054;

  public static final int batton_background_press = 0x7f060055;

  public static final int bg_begin_color = 0x7f060056;

  public static final int bg_end_color = 0x7f060057;

  public static final int bg_mark_up_view_enable = 0x7f060058;

  public static final int bg_white = 0x7f060059;

  /**
   * Ids pass over 0x7f06005a between bg_white and this entry.
   */
  public static final int bottom_sheet_hint_text_color = 0x7f06005b;

  public static final int bottom_sheet_rate_text_color = 0x7f06005c;

  public static final int bottom_sheet_rate_text_color_os6 = 0x7f06005d;

  public static final int bright_foreground_disabled_material_dark = 0x7f06005e;

  public static final int bright_foreground_disabled_material_light = 0x7f06005f;

  public static final int bright_foreground_inverse_material_dark = 0x7f060060;

  public static final int bright_foreground_inverse_material_light = 0x7f060061;

  public static final int bright_foreground_material_dark = 0x7f060062;

  public static final int bright_foreground_material_light = 0x7f060063;

  public static final int btn_item_text_color = 0x7f060064;

  public static final int button_background_color = 0x7f060066;

  public static final int button_item_text = 0x7f060067;

  public static final int button_material_dark = 0x7f060068;

  public static final int button_material_light = 0x7f060069;

  public static final int button_progress_color = 0x7f06006a;

  public static final int button_reject_color = 0x7f06006b;

  public static final int call_notification_answer_color = 0x7f06006c;

  public static final int call_notification_decline_color = 0x7f06006d;

  public static final int can_click_text_color_highlight = 0x7f06006e;

  /**
   * The _alpha_30 name is its own resource, 0x7f06006f. Nothing in this class derives it from the
   * base color 0x7f06006e or applies any alpha.
   */
  public static final int can_click_text_color_highlight_alpha_30 = 0x7f06006f;

  public static final int card_iqoo = 0x7f060070;

  public static final int cardview_dark_background = 0x7f060071;

  public static final int cardview_light_background = 0x7f060072;

  public static final int cardview_shadow_end_color = 0x7f060073;

  public static final int cardview_shadow_start_color = 0x7f060074;

  /**
   * Ids skip 0x7f060075 before this entry.
   */
  public static final int centre_line = 0x7f060076;

  public static final int checkbox_themeable_attribute_color = 0x7f060077;

  public static final int circle_bg_color = 0x7f060078;

  public static final int close_button_color = 0x7f060079;

  /**
   * colorAccent, colorPrimary and colorPrimaryDark keep camel case because each field name is the
   * resource name itself. Their ids are 0x7f06007a to 0x7f06007c.
   */
  public static final int colorAccent = 0x7f06007a;

  public static final int colorPrimary = 0x7f06007b;

  public static final int colorPrimaryDark = 0x7f06007c;

  /**
   * A blank final that the static block sets to 0x7f06007d. Like color_ff000000 below, the name
   * looks like a color literal, but the field holds an id and still has to be resolved through
   * Resources before it can be used as ARGB.
   */
  public static final int color_33579CF8;

  public static final int color_black = 0x7f06007e;

  /**
   * Set to 0x7f06007f in the static block. Because callers read the value here rather than
   * inlining it, a change there reaches them without recompiling them. That is not true of the
   * initialized fields, whose numbers javac copies into each caller.
   */
  public static final int color_ff000000;

  public static final int color_ff888888 = 0x7f060080;

  public static final int content_mantle_background_color = 0x7f060081;

  public static final int convert_icon_text_choose = 0x7f060082;

  /**
   * A blank final set to 0x7f060083, which sits between convert_icon_text_choose (0x7f060082) and
   * convert_progress_text (0x7f060084). Each line in the static block targets only its own field,
   * so reordering those lines changes nothing.
   */
  public static final int convert_icon_text_os6;

  public static final int convert_progress_text = 0x7f060084;

  public static final int covert_bg = 0x7f060085;

  public static final int default_fragment_mask = 0x7f060086;

  public static final int default_shadow_color = 0x7f060087;

  public static final int default_shadowback_color = 0x7f060088;

  public static final int default_side_mask = 0x7f060089;

  public static final int default_sideview_line = 0x7f06008a;

  public static final int delete_bg = 0x7f06008b;

  public static final int delete_page_top_hint_background_color = 0x7f06008c;

  /**
   * The design_dark_default_* and design_default_* sets list the same thirteen role names in the
   * same order. Each dark id is therefore 13 below its default counterpart: error is 0x7f060090
   * against 0x7f06009d. That offset holds only while the two sets keep matching names.
   */
  public static final int design_bottom_navigation_shadow_color = 0x7f06008d;

  public static final int design_box_stroke_color = 0x7f06008e;

  public static final int design_dark_default_color_background = 0x7f06008f;

  public static final int design_dark_default_color_error = 0x7f060090;

  public static final int design_dark_default_color_on_background = 0x7f060091;

  public static final int design_dark_default_color_on_error = 0x7f060092;

  public static final int design_dark_default_color_on_primary = 0x7f060093;

  public static final int design_dark_default_color_on_secondary = 0x7f060094;

  public static final int design_dark_default_color_on_surface = 0x7f060095;

  public static final int design_dark_default_color_primary = 0x7f060096;

  public static final int design_dark_default_color_primary_dark = 0x7f060097;

  public static final int design_dark_default_color_primary_variant = 0x7f060098;

  public static final int design_dark_default_color_secondary = 0x7f060099;

  public static final int design_dark_default_color_secondary_variant = 0x7f06009a;

  public static final int design_dark_default_color_surface = 0x7f06009b;

  public static final int design_default_color_background = 0x7f06009c;

  public static final int design_default_color_error = 0x7f06009d;

  public static final int design_default_color_on_background = 0x7f06009e;

  public static final int design_default_color_on_error = 0x7f06009f;

  public static final int design_default_color_on_primary = 0x7f0600a0;

  public static final int design_default_color_on_secondary = 0x7f0600a1;

  public static final int design_default_color_on_surface = 0x7f0600a2;

  public static final int design_default_color_primary = 0x7f0600a3;

  public static final int design_default_color_primary_dark = 0x7f0600a4;

  public static final int design_default_color_primary_variant = 0x7f0600a5;

  public static final int design_default_color_secondary = 0x7f0600a6;

  public static final int design_default_color_secondary_variant = 0x7f0600a7;

  public static final int design_default_color_surface = 0x7f0600a8;

  public static final int design_error = 0x7f0600a9;

  /**
   * Within a shared prefix, ids follow name sort order, so the shadow stops come out as end
   * 0x7f0600aa, mid 0x7f0600ab and start 0x7f0600ac. Walking these ids upward to build a gradient
   * would give the stops reversed. The stroke colors after them likewise sort end before top.
   */
  public static final int design_fab_shadow_end_color = 0x7f0600aa;

  public static final int design_fab_shadow_mid_color = 0x7f0600ab;

  public static final int design_fab_shadow_start_color = 0x7f0600ac;

  public static final int design_fab_stroke_end_inner_color = 0x7f0600ad;

  public static final int design_fab_stroke_end_outer_color = 0x7f0600ae;

  public static final int design_fab_stroke_top_inner_color = 0x7f0600af;

  public static final int design_fab_stroke_top_outer_color = 0x7f0600b0;

  public static final int design_icon_tint = 0x7f0600b1;

  public static final int design_snackbar_background_color = 0x7f0600b2;

  public static final int detail_wave_line_night = 0x7f0600b3;

  public static final int detail_wave_night = 0x7f0600b4;

  /**
   * A blank final that the static block sets to 0x7f0600b5. Reading it, or any other blank field,
   * is what makes the JVM run R$color's static block, which assigns all the blank fields at once.
   */
  public static final int dialog_alert_os4_color;

  public static final int dialog_privacy_content_color = 0x7f0600b6;

  public static final int dialog_privacy_hint_color = 0x7f0600b7;

  public static final int dim_foreground_disabled_material_dark = 0x7f0600b8;

  public static final int dim_foreground_disabled_material_light = 0x7f0600b9;

  public static final int dim_foreground_material_dark = 0x7f0600ba;

  public static final int dim_foreground_material_light = 0x7f0600bb;

  public static final int drag_share_text_color = 0x7f0600bc;

  public static final int edit_border_line = 0x7f0600bd;

  public static final int edit_border_line_x50 = 0x7f0600be;

  /**
   * Set to 0x7f0600c0 in the static block. The field before it is 0x7f0600be, so 0x7f0600bf is
   * skipped.
   */
  public static final int edit_note_speech_animate_color;

  public static final int edit_select_background = 0x7f0600c1;

  public static final int edit_select_background_night = 0x7f0600c2;

  public static final int edit_select_background_original = 0x7f0600c3;

  public static final int edit_select_wave_line_night = 0x7f0600c4;

  public static final int edit_unselect_wave_line_night = 0x7f0600c5;

  public static final int end_tint_color = 0x7f0600c6;

  public static final int error_color_material_dark = 0x7f0600c7;

  public static final int error_color_material_light = 0x7f0600c8;

  /**
   * After 0x7f0600c8 the ids jump to 0x7f0600cc, skipping three values.
   */
  public static final int flip_center_red = 0x7f0600cc;

  public static final int flip_center_time_mark_black = 0x7f0600cd;

  public static final int flip_center_time_normal_black = 0x7f0600ce;

  public static final int flip_center_time_pause_black = 0x7f0600cf;

  public static final int flip_left_red = 0x7f0600d0;

  public static final int flip_mark_color_black = 0x7f0600d1;

  public static final int flip_permisission_color = 0x7f0600d2;

  /**
   * 0x7f0600d3 is skipped before this entry.
   */
  public static final int flip_record_wave_black = 0x7f0600d4;

  public static final int flip_timer_top_right = 0x7f0600d5;

  public static final int flip_timer_top_right_black = 0x7f0600d6;

  public static final int flip_top_right_text_color = 0x7f0600d7;

  public static final int flip_window_background = 0x7f0600d8;

  public static final int folder_item_more = 0x7f0600d9;

  public static final int foreground_material_dark = 0x7f0600da;

  public static final int foreground_material_light = 0x7f0600db;

  public static final int full_wave_time_line = 0x7f0600dc;

  /**
   * A blank final that the static block sets to 0x7f0600dd.
   */
  public static final int full_wave_unselect_background;

  public static final int get_gray_code = 0x7f0600de;

  public static final int handset_button_item_text = 0x7f0600df;

  public static final int header_bg_color = 0x7f0600e0;

  public static final int header_border_color = 0x7f0600e1;

  public static final int help_guide_learn_more_color = 0x7f0600e2;

  public static final int highlighted_text_material_dark = 0x7f0600e3;

  public static final int highlighted_text_material_light = 0x7f0600e4;

  public static final int hightlight_background_color = 0x7f0600e5;

  public static final int icon_color = 0x7f0600e6;

  public static final int init_gradient_middle_right_rom_9_1 = 0x7f0600e7;

  public static final int item_mark_name_text = 0x7f0600e8;

  /**
   * A blank final that the static block sets to 0x7f0600e9, one above item_mark_name_text.
   */
  public static final int item_mark_name_text_no;

  public static final int item_select_background = 0x7f0600ea;

  public static final int item_text_color = 0x7f0600eb;

  /**
   * A blank final set to 0x7f0600ec. The next field jumps to 0x7f0600f6, so nine values,
   * 0x7f0600ed to 0x7f0600f5, fall between them.
   */
  public static final int item_time_color;

  public static final int linearmenuview_background_color = 0x7f0600f6;

  public static final int linearmenuview_background_stroke = 0x7f0600f7;

  public static final int linearmenuview_icon_color_select = 0x7f0600f8;

  public static final int linearmenuview_icon_normal = 0x7f0600f9;

  public static final int linearmenuview_icon_selected = 0x7f0600fa;

  public static final int linearmenuview_icon_spot_shadow = 0x7f0600fb;

  public static final int linearmenuview_icon_spot_shadow_navgationbar = 0x7f0600fc;

  public static final int linearmenuview_text_normal = 0x7f0600fd;

  public static final int linearmenuview_text_selected = 0x7f0600fe;

  public static final int linearmenuview_title_color_select = 0x7f0600ff;

  public static final int list_ai_summary_color_bg = 0x7f060100;

  public static final int list_ai_summary_content_color = 0x7f060101;

  public static final int list_ai_summary_content_color_os6 = 0x7f060102;

  public static final int list_ai_summary_title_color = 0x7f060103;

  /**
   * A blank final set to 0x7f060104, directly after the base title color 0x7f060103. Its sibling
   * list_ai_summary_content_color_os6 is initialized inline at 0x7f060102.
   */
  public static final int list_ai_summary_title_color_os6;

  public static final int list_icon_color = 0x7f060105;

  /**
   * Ids skip 0x7f060106 before this entry and 0x7f060108 before the next.
   */
  public static final int list_item_duration_time_color = 0x7f060107;

  public static final int list_item_time_color = 0x7f060109;

  public static final int list_mark_color = 0x7f06010a;

  public static final int list_record_bottom_bg = 0x7f06010b;

  public static final int list_textview_playtime_color = 0x7f06010c;

  /**
   * The m3_ entries start at 0x7f06010f, after a jump over 0x7f06010d and 0x7f06010e.
   */
  public static final int m3_appbar_overlay_color = 0x7f06010f;

  public static final int m3_assist_chip_icon_tint_color = 0x7f060110;

  public static final int m3_assist_chip_stroke_color = 0x7f060111;

  public static final int m3_button_background_color_selector = 0x7f060112;

  public static final int m3_button_foreground_color_selector = 0x7f060113;

  public static final int m3_button_outline_color_selector = 0x7f060114;

  public static final int m3_button_ripple_color = 0x7f060115;

  public static final int m3_button_ripple_color_selector = 0x7f060116;

  public static final int m3_calendar_item_disabled_text = 0x7f060117;

  public static final int m3_calendar_item_stroke_color = 0x7f060118;

  public static final int m3_card_foreground_color = 0x7f060119;

  public static final int m3_card_ripple_color = 0x7f06011a;

  public static final int m3_card_stroke_color = 0x7f06011b;

  public static final int m3_chip_assist_text_color = 0x7f06011c;

  public static final int m3_chip_background_color = 0x7f06011d;

  public static final int m3_chip_ripple_color = 0x7f06011e;

  public static final int m3_chip_stroke_color = 0x7f06011f;

  public static final int m3_chip_text_color = 0x7f060120;

  public static final int m3_dark_default_color_primary_text = 0x7f060121;

  public static final int m3_dark_default_color_secondary_text = 0x7f060122;

  public static final int m3_dark_highlighted_text = 0x7f060123;

  public static final int m3_dark_hint_foreground = 0x7f060124;

  public static final int m3_dark_primary_text_disable_only = 0x7f060125;

  public static final int m3_default_color_primary_text = 0x7f060126;

  public static final int m3_default_color_secondary_text = 0x7f060127;

  public static final int m3_dynamic_dark_default_color_primary_text = 0x7f060128;

  public static final int m3_dynamic_dark_default_color_secondary_text = 0x7f060129;

  public static final int m3_dynamic_dark_highlighted_text = 0x7f06012a;

  public static final int m3_dynamic_dark_hint_foreground = 0x7f06012b;

  public static final int m3_dynamic_dark_primary_text_disable_only = 0x7f06012c;

  public static final int m3_dynamic_default_color_primary_text = 0x7f06012d;

  public static final int m3_dynamic_default_color_secondary_text = 0x7f06012e;

  public static final int m3_dynamic_highlighted_text = 0x7f06012f;

  public static final int m3_dynamic_hint_foreground = 0x7f060130;

  public static final int m3_dynamic_primary_text_disable_only = 0x7f060131;

  public static final int m3_elevated_chip_background_color = 0x7f060132;

  public static final int m3_highlighted_text = 0x7f060133;

  public static final int m3_hint_foreground = 0x7f060134;

  public static final int m3_navigation_bar_item_with_indicator_icon_tint = 0x7f060135;

  public static final int m3_navigation_bar_item_with_indicator_label_tint = 0x7f060136;

  public static final int m3_navigation_bar_ripple_color_selector = 0x7f060137;

  public static final int m3_navigation_item_background_color = 0x7f060138;

  public static final int m3_navigation_item_icon_tint = 0x7f060139;

  public static final int m3_navigation_item_ripple_color = 0x7f06013a;

  public static final int m3_navigation_item_text_color = 0x7f06013b;

  public static final int m3_popupmenu_overlay_color = 0x7f06013c;

  public static final int m3_primary_text_disable_only = 0x7f06013d;

  public static final int m3_radiobutton_ripple_tint = 0x7f06013e;

  /**
   * Black at 0x7f06013f opens the reference palette entries and white at 0x7f0601cf closes them,
   * with every tonal palette between the two.
   */
  public static final int m3_ref_palette_black = 0x7f06013f;

  /**
   * Tone suffixes sort as text, so the ids run neutral0 0x7f060140, neutral10 0x7f060141,
   * neutral100 0x7f060142, neutral20 0x7f060143, putting tone 100 between 10 and 20. Each palette
   * below repeats this 0, 10, 100, 20 … 90, 95, 99 order, so an id offset does not map to a tone.
   */
  public static final int m3_ref_palette_dynamic_neutral0 = 0x7f060140;

  public static final int m3_ref_palette_dynamic_neutral10 = 0x7f060141;

  public static final int m3_ref_palette_dynamic_neutral100 = 0x7f060142;

  public static final int m3_ref_palette_dynamic_neutral20 = 0x7f060143;

  public static final int m3_ref_palette_dynamic_neutral30 = 0x7f060144;

  public static final int m3_ref_palette_dynamic_neutral40 = 0x7f060145;

  public static final int m3_ref_palette_dynamic_neutral50 = 0x7f060146;

  public static final int m3_ref_palette_dynamic_neutral60 = 0x7f060147;

  public static final int m3_ref_palette_dynamic_neutral70 = 0x7f060148;

  public static final int m3_ref_palette_dynamic_neutral80 = 0x7f060149;

  public static final int m3_ref_palette_dynamic_neutral90 = 0x7f06014a;

  public static final int m3_ref_palette_dynamic_neutral95 = 0x7f06014b;

  public static final int m3_ref_palette_dynamic_neutral99 = 0x7f06014c;

  public static final int m3_ref_palette_dynamic_neutral_variant0 = 0x7f06014d;

  public static final int m3_ref_palette_dynamic_neutral_variant10 = 0x7f06014e;

  public static final int m3_ref_palette_dynamic_neutral_variant100 = 0x7f06014f;

  public static final int m3_ref_palette_dynamic_neutral_variant20 = 0x7f060150;

  public static final int m3_ref_palette_dynamic_neutral_variant30 = 0x7f060151;

  public static final int m3_ref_palette_dynamic_neutral_variant40 = 0x7f060152;

  public static final int m3_ref_palette_dynamic_neutral_variant50 = 0x7f060153;

  public static final int m3_ref_palette_dynamic_neutral_variant60 = 0x7f060154;

  public static final int m3_ref_palette_dynamic_neutral_variant70 = 0x7f060155;

  public static final int m3_ref_palette_dynamic_neutral_variant80 = 0x7f060156;

  public static final int m3_ref_palette_dynamic_neutral_variant90 = 0x7f060157;

  public static final int m3_ref_palette_dynamic_neutral_variant95 = 0x7f060158;

  public static final int m3_ref_palette_dynamic_neutral_variant99 = 0x7f060159;

  /**
   * Primary starts at 0x7f06015a, which is 13 above neutral_variant0 at 0x7f06014d, one id for
   * each of the thirteen tones per palette.
   */
  public static final int m3_ref_palette_dynamic_primary0 = 0x7f06015a;

  public static final int m3_ref_palette_dynamic_primary10 = 0x7f06015b;

  public static final int m3_ref_palette_dynamic_primary100 = 0x7f06015c;

  public static final int m3_ref_palette_dynamic_primary20 = 0x7f06015d;

  public static final int m3_ref_palette_dynamic_primary30 = 0x7f06015e;

  public static final int m3_ref_palette_dynamic_primary40 = 0x7f06015f;

  public static final int m3_ref_palette_dynamic_primary50 = 0x7f060160;

  public static final int m3_ref_palette_dynamic_primary60 = 0x7f060161;

  public static final int m3_ref_palette_dynamic_primary70 = 0x7f060162;

  public static final int m3_ref_palette_dynamic_primary80 = 0x7f060163;

  public static final int m3_ref_palette_dynamic_primary90 = 0x7f060164;

  public static final int m3_ref_palette_dynamic_primary95 = 0x7f060165;

  public static final int m3_ref_palette_dynamic_primary99 = 0x7f060166;

  public static final int m3_ref_palette_dynamic_secondary0 = 0x7f060167;

  public static final int m3_ref_palette_dynamic_secondary10 = 0x7f060168;

  public static final int m3_ref_palette_dynamic_secondary100 = 0x7f060169;

  public static final int m3_ref_palette_dynamic_secondary20 = 0x7f06016a;

  public static final int m3_ref_palette_dynamic_secondary30 = 0x7f06016b;

  public static final int m3_ref_palette_dynamic_secondary40 = 0x7f06016c;

  public static final int m3_ref_palette_dynamic_secondary50 = 0x7f06016d;

  public static final int m3_ref_palette_dynamic_secondary60 = 0x7f06016e;

  public static final int m3_ref_palette_dynamic_secondary70 = 0x7f06016f;

  public static final int m3_ref_palette_dynamic_secondary80 = 0x7f060170;

  public static final int m3_ref_palette_dynamic_secondary90 = 0x7f060171;

  public static final int m3_ref_palette_dynamic_secondary95 = 0x7f060172;

  public static final int m3_ref_palette_dynamic_secondary99 = 0x7f060173;

  public static final int m3_ref_palette_dynamic_tertiary0 = 0x7f060174;

  public static final int m3_ref_palette_dynamic_tertiary10 = 0x7f060175;

  public static final int m3_ref_palette_dynamic_tertiary100 = 0x7f060176;

  public static final int m3_ref_palette_dynamic_tertiary20 = 0x7f060177;

  public static final int m3_ref_palette_dynamic_tertiary30 = 0x7f060178;

  public static final int m3_ref_palette_dynamic_tertiary40 = 0x7f060179;

  public static final int m3_ref_palette_dynamic_tertiary50 = 0x7f06017a;

  public static final int m3_ref_palette_dynamic_tertiary60 = 0x7f06017b;

  public static final int m3_ref_palette_dynamic_tertiary70 = 0x7f06017c;

  public static final int m3_ref_palette_dynamic_tertiary80 = 0x7f06017d;

  public static final int m3_ref_palette_dynamic_tertiary90 = 0x7f06017e;

  public static final int m3_ref_palette_dynamic_tertiary95 = 0x7f06017f;

  public static final int m3_ref_palette_dynamic_tertiary99 = 0x7f060180;

  /**
   * The error palette spans 0x7f060181 to 0x7f06018d: thirteen ids for the thirteen tones 0
   * through 99, in the same text order as the palettes above.
   */
  public static final int m3_ref_palette_error0 = 0x7f060181;

  public static final int m3_ref_palette_error10 = 0x7f060182;

  public static final int m3_ref_palette_error100 = 0x7f060183;

  public static final int m3_ref_palette_error20 = 0x7f060184;

  public static final int m3_ref_palette_error30 = 0x7f060185;

  public static final int m3_ref_palette_error40 = 0x7f060186;

  public static final int m3_ref_palette_error50 = 0x7f060187;

  public static final int m3_ref_palette_error60 = 0x7f060188;

  public static final int m3_ref_palette_error70 = 0x7f060189;

  public static final int m3_ref_palette_error80 = 0x7f06018a;

  public static final int m3_ref_palette_error90 = 0x7f06018b;

  public static final int m3_ref_palette_error95 = 0x7f06018c;

  public static final int m3_ref_palette_error99 = 0x7f06018d;

  public static final int m3_ref_palette_neutral0 = 0x7f06018e;

  public static final int m3_ref_palette_neutral10 = 0x7f06018f;

  public static final int m3_ref_palette_neutral100 = 0x7f060190;

  public static final int m3_ref_palette_neutral20 = 0x7f060191;

  public static final int m3_ref_palette_neutral30 = 0x7f060192;

  public static final int m3_ref_palette_neutral40 = 0x7f060193;

  public static final int m3_ref_palette_neutral50 = 0x7f060194;

  public static final int m3_ref_palette_neutral60 = 0x7f060195;

  public static final int m3_ref_palette_neutral70 = 0x7f060196;

  public static final int m3_ref_palette_neutral80 = 0x7f060197;

  public static final int m3_ref_palette_neutral90 = 0x7f060198;

  public static final int m3_ref_palette_neutral95 = 0x7f060199;

  public static final int m3_ref_palette_neutral99 = 0x7f06019a;

  public static final int m3_ref_palette_neutral_variant0 = 0x7f06019b;

  public static final int m3_ref_palette_neutral_variant10 = 0x7f06019c;

  public static final int m3_ref_palette_neutral_variant100 = 0x7f06019d;

  public static final int m3_ref_palette_neutral_variant20 = 0x7f06019e;

  public static final int m3_ref_palette_neutral_variant30 = 0x7f06019f;

  public static final int m3_ref_palette_neutral_variant40 = 0x7f0601a0;

  public static final int m3_ref_palette_neutral_variant50 = 0x7f0601a1;

  public static final int m3_ref_palette_neutral_variant60 = 0x7f0601a2;

  public static final int m3_ref_palette_neutral_variant70 = 0x7f0601a3;

  public static final int m3_ref_palette_neutral_variant80 = 0x7f0601a4;

  public static final int m3_ref_palette_neutral_variant90 = 0x7f0601a5;

  public static final int m3_ref_palette_neutral_variant95 = 0x7f0601a6;

  public static final int m3_ref_palette_neutral_variant99 = 0x7f0601a7;

  public static final int m3_ref_palette_primary0 = 0x7f0601a8;

  public static final int m3_ref_palette_primary10 = 0x7f0601a9;

  public static final int m3_ref_palette_primary100 = 0x7f0601aa;

  public static final int m3_ref_palette_primary20 = 0x7f0601ab;

  public static final int m3_ref_palette_primary30 = 0x7f0601ac;

  public static final int m3_ref_palette_primary40 = 0x7f0601ad;

  public static final int m3_ref_palette_primary50 = 0x7f0601ae;

  public static final int m3_ref_palette_primary60 = 0x7f0601af;

  public static final int m3_ref_palette_primary70 = 0x7f0601b0;

  public static final int m3_ref_palette_primary80 = 0x7f0601b1;

  public static final int m3_ref_palette_primary90 = 0x7f0601b2;

  public static final int m3_ref_palette_primary95 = 0x7f0601b3;

  public static final int m3_ref_palette_primary99 = 0x7f0601b4;

  public static final int m3_ref_palette_secondary0 = 0x7f0601b5;

  public static final int m3_ref_palette_secondary10 = 0x7f0601b6;

  public static final int m3_ref_palette_secondary100 = 0x7f0601b7;

  public static final int m3_ref_palette_secondary20 = 0x7f0601b8;

  public static final int m3_ref_palette_secondary30 = 0x7f0601b9;

  public static final int m3_ref_palette_secondary40 = 0x7f0601ba;

  public static final int m3_ref_palette_secondary50 = 0x7f0601bb;

  public static final int m3_ref_palette_secondary60 = 0x7f0601bc;

  public static final int m3_ref_palette_secondary70 = 0x7f0601bd;

  public static final int m3_ref_palette_secondary80 = 0x7f0601be;

  public static final int m3_ref_palette_secondary90 = 0x7f0601bf;

  public static final int m3_ref_palette_secondary95 = 0x7f0601c0;

  public static final int m3_ref_palette_secondary99 = 0x7f0601c1;

  public static final int m3_ref_palette_tertiary0 = 0x7f0601c2;

  public static final int m3_ref_palette_tertiary10 = 0x7f0601c3;

  public static final int m3_ref_palette_tertiary100 = 0x7f0601c4;

  public static final int m3_ref_palette_tertiary20 = 0x7f0601c5;

  public static final int m3_ref_palette_tertiary30 = 0x7f0601c6;

  public static final int m3_ref_palette_tertiary40 = 0x7f0601c7;

  public static final int m3_ref_palette_tertiary50 = 0x7f0601c8;

  public static final int m3_ref_palette_tertiary60 = 0x7f0601c9;

  public static final int m3_ref_palette_tertiary70 = 0x7f0601ca;

  public static final int m3_ref_palette_tertiary80 = 0x7f0601cb;

  public static final int m3_ref_palette_tertiary90 = 0x7f0601cc;

  public static final int m3_ref_palette_tertiary95 = 0x7f0601cd;

  public static final int m3_ref_palette_tertiary99 = 0x7f0601ce;

  public static final int m3_ref_palette_white = 0x7f0601cf;

  public static final int m3_selection_control_button_tint = 0x7f0601d0;

  public static final int m3_selection_control_ripple_color_selector = 0x7f0601d1;

  public static final int m3_slider_active_track_color = 0x7f0601d2;

  public static final int m3_slider_halo_color = 0x7f0601d3;

  public static final int m3_slider_inactive_track_color = 0x7f0601d4;

  public static final int m3_slider_thumb_color = 0x7f0601d5;

  public static final int m3_switch_thumb_tint = 0x7f0601d6;

  public static final int m3_switch_track_tint = 0x7f0601d7;

  /**
   * The dark system roles start at 0x7f0601d8. Each role name here has a light counterpart with
   * the same suffix further down, for example m3_sys_color_dark_primary 0x7f0601ea and
   * m3_sys_color_light_primary 0x7f060230.
   */
  public static final int m3_sys_color_dark_background = 0x7f0601d8;

  public static final int m3_sys_color_dark_error = 0x7f0601d9;

  public static final int m3_sys_color_dark_error_container = 0x7f0601da;

  public static final int m3_sys_color_dark_inverse_on_surface = 0x7f0601db;

  public static final int m3_sys_color_dark_inverse_primary = 0x7f0601dc;

  public static final int m3_sys_color_dark_inverse_surface = 0x7f0601dd;

  public static final int m3_sys_color_dark_on_background = 0x7f0601de;

  public static final int m3_sys_color_dark_on_error = 0x7f0601df;

  public static final int m3_sys_color_dark_on_error_container = 0x7f0601e0;

  public static final int m3_sys_color_dark_on_primary = 0x7f0601e1;

  public static final int m3_sys_color_dark_on_primary_container = 0x7f0601e2;

  public static final int m3_sys_color_dark_on_secondary = 0x7f0601e3;

  public static final int m3_sys_color_dark_on_secondary_container = 0x7f0601e4;

  public static final int m3_sys_color_dark_on_surface = 0x7f0601e5;

  public static final int m3_sys_color_dark_on_surface_variant = 0x7f0601e6;

  public static final int m3_sys_color_dark_on_tertiary = 0x7f0601e7;

  public static final int m3_sys_color_dark_on_tertiary_container = 0x7f0601e8;

  public static final int m3_sys_color_dark_outline = 0x7f0601e9;

  public static final int m3_sys_color_dark_primary = 0x7f0601ea;

  public static final int m3_sys_color_dark_primary_container = 0x7f0601eb;

  public static final int m3_sys_color_dark_secondary = 0x7f0601ec;

  public static final int m3_sys_color_dark_secondary_container = 0x7f0601ed;

  public static final int m3_sys_color_dark_surface = 0x7f0601ee;

  public static final int m3_sys_color_dark_surface_variant = 0x7f0601ef;

  public static final int m3_sys_color_dark_tertiary = 0x7f0601f0;

  public static final int m3_sys_color_dark_tertiary_container = 0x7f0601f1;

  /**
   * Unlike the dark set, the dynamic dark names include no error roles, so the two sets differ in
   * size. The id offset between matching names therefore changes partway through: 26 for
   * background (0x7f0601d8 to 0x7f0601f2) but 24 for inverse_on_surface (0x7f0601db to
   * 0x7f0601f3).
   */
  public static final int m3_sys_color_dynamic_dark_background = 0x7f0601f2;

  public static final int m3_sys_color_dynamic_dark_inverse_on_surface = 0x7f0601f3;

  public static final int m3_sys_color_dynamic_dark_inverse_primary = 0x7f0601f4;

  public static final int m3_sys_color_dynamic_dark_inverse_surface = 0x7f0601f5;

  public static final int m3_sys_color_dynamic_dark_on_background = 0x7f0601f6;

  public static final int m3_sys_color_dynamic_dark_on_primary = 0x7f0601f7;

  public static final int m3_sys_color_dynamic_dark_on_primary_container = 0x7f0601f8;

  public static final int m3_sys_color_dynamic_dark_on_secondary = 0x7f0601f9;

  public static final int m3_sys_color_dynamic_dark_on_secondary_container = 0x7f0601fa;

  public static final int m3_sys_color_dynamic_dark_on_surface = 0x7f0601fb;

  public static final int m3_sys_color_dynamic_dark_on_surface_variant = 0x7f0601fc;

  public static final int m3_sys_color_dynamic_dark_on_tertiary = 0x7f0601fd;

  public static final int m3_sys_color_dynamic_dark_on_tertiary_container = 0x7f0601fe;

  public static final int m3_sys_color_dynamic_dark_outline = 0x7f0601ff;

  public static final int m3_sys_color_dynamic_dark_primary = 0x7f060200;

  public static final int m3_sys_color_dynamic_dark_primary_container = 0x7f060201;

  public static final int m3_sys_color_dynamic_dark_secondary = 0x7f060202;

  public static final int m3_sys_color_dynamic_dark_secondary_container = 0x7f060203;

  public static final int m3_sys_color_dynamic_dark_surface = 0x7f060204;

  public static final int m3_sys_color_dynamic_dark_surface_variant = 0x7f060205;

  public static final int m3_sys_color_dynamic_dark_tertiary = 0x7f060206;

  public static final int m3_sys_color_dynamic_dark_tertiary_container = 0x7f060207;

  /**
   * Dynamic light mirrors dynamic dark name for name across 22 entries. dynamic_dark_background
   * (0x7f0601f2) and dynamic_light_background (0x7f060208) differ by 22, and so does every later
   * pair in the two lists.
   */
  public static final int m3_sys_color_dynamic_light_background = 0x7f060208;

  public static final int m3_sys_color_dynamic_light_inverse_on_surface = 0x7f060209;

  public static final int m3_sys_color_dynamic_light_inverse_primary = 0x7f06020a;

  public static final int m3_sys_color_dynamic_light_inverse_surface = 0x7f06020b;

  public static final int m3_sys_color_dynamic_light_on_background = 0x7f06020c;

  public static final int m3_sys_color_dynamic_light_on_primary = 0x7f06020d;

  public static final int m3_sys_color_dynamic_light_on_primary_container = 0x7f06020e;

  public static final int m3_sys_color_dynamic_light_on_secondary = 0x7f06020f;

  public static final int m3_sys_color_dynamic_light_on_secondary_container = 0x7f060210;

  public static final int m3_sys_color_dynamic_light_on_surface = 0x7f060211;

  public static final int m3_sys_color_dynamic_light_on_surface_variant = 0x7f060212;

  public static final int m3_sys_color_dynamic_light_on_tertiary = 0x7f060213;

  public static final int m3_sys_color_dynamic_light_on_tertiary_container = 0x7f060214;

  public static final int m3_sys_color_dynamic_light_outline = 0x7f060215;

  public static final int m3_sys_color_dynamic_light_primary = 0x7f060216;

  public static final int m3_sys_color_dynamic_light_primary_container = 0x7f060217;

  public static final int m3_sys_color_dynamic_light_secondary = 0x7f060218;

  public static final int m3_sys_color_dynamic_light_secondary_container = 0x7f060219;

  public static final int m3_sys_color_dynamic_light_surface = 0x7f06021a;

  public static final int m3_sys_color_dynamic_light_surface_variant = 0x7f06021b;

  public static final int m3_sys_color_dynamic_light_tertiary = 0x7f06021c;

  public static final int m3_sys_color_dynamic_light_tertiary_container = 0x7f06021d;

  /**
   * Like plain dark, the plain light set includes error, error_container, on_error and
   * on_error_container, which gives it 26 names from 0x7f06021e to 0x7f060237.
   */
  public static final int m3_sys_color_light_background = 0x7f06021e;

  public static final int m3_sys_color_light_error = 0x7f06021f;

  public static final int m3_sys_color_light_error_container = 0x7f060220;

  public static final int m3_sys_color_light_inverse_on_surface = 0x7f060221;

  public static final int m3_sys_color_light_inverse_primary = 0x7f060222;

  public static final int m3_sys_color_light_inverse_surface = 0x7f060223;

  public static final int m3_sys_color_light_on_background = 0x7f060224;

  public static final int m3_sys_color_light_on_error = 0x7f060225;

  public static final int m3_sys_color_light_on_error_container = 0x7f060226;

  public static final int m3_sys_color_light_on_primary = 0x7f060227;

  public static final int m3_sys_color_light_on_primary_container = 0x7f060228;

  public static final int m3_sys_color_light_on_secondary = 0x7f060229;

  public static final int m3_sys_color_light_on_secondary_container = 0x7f06022a;

  public static final int m3_sys_color_light_on_surface = 0x7f06022b;

  public static final int m3_sys_color_light_on_surface_variant = 0x7f06022c;

  public static final int m3_sys_color_light_on_tertiary = 0x7f06022d;

  public static final int m3_sys_color_light_on_tertiary_container = 0x7f06022e;

  public static final int m3_sys_color_light_outline = 0x7f06022f;

  public static final int m3_sys_color_light_primary = 0x7f060230;

  public static final int m3_sys_color_light_primary_container = 0x7f060231;

  public static final int m3_sys_color_light_secondary = 0x7f060232;

  public static final int m3_sys_color_light_secondary_container = 0x7f060233;

  public static final int m3_sys_color_light_surface = 0x7f060234;

  public static final int m3_sys_color_light_surface_variant = 0x7f060235;

  public static final int m3_sys_color_light_tertiary = 0x7f060236;

  public static final int m3_sys_color_light_tertiary_container = 0x7f060237;

  public static final int m3_tabs_icon_color = 0x7f060238;

  public static final int m3_tabs_ripple_color = 0x7f060239;

  public static final int m3_text_button_background_color_selector = 0x7f06023a;

  public static final int m3_text_button_foreground_color_selector = 0x7f06023b;

  public static final int m3_text_button_ripple_color_selector = 0x7f06023c;

  public static final int m3_textfield_filled_background_color = 0x7f06023d;

  public static final int m3_textfield_indicator_text_color = 0x7f06023e;

  public static final int m3_textfield_input_text_color = 0x7f06023f;

  public static final int m3_textfield_label_color = 0x7f060240;

  public static final int m3_textfield_stroke_color = 0x7f060241;

  public static final int m3_timepicker_button_background_color = 0x7f060242;

  public static final int m3_timepicker_button_ripple_color = 0x7f060243;

  public static final int m3_timepicker_button_text_color = 0x7f060244;

  public static final int m3_timepicker_clock_text_color = 0x7f060245;

  public static final int m3_timepicker_display_background_color = 0x7f060246;

  public static final int m3_timepicker_display_ripple_color = 0x7f060247;

  public static final int m3_timepicker_display_stroke_color = 0x7f060248;

  public static final int m3_timepicker_display_text_color = 0x7f060249;

  public static final int m3_timepicker_secondary_text_button_ripple_color = 0x7f06024a;

  public static final int m3_timepicker_secondary_text_button_text_color = 0x7f06024b;

  public static final int m3_tonal_button_ripple_color_selector = 0x7f06024c;

  public static final int mainstream_iqoo = 0x7f06024d;

  public static final int mantle_background_color = 0x7f06024e;

  /**
   * 0x7f06024f to 0x7f060251 are skipped before this entry.
   */
  public static final int mark_item_bg = 0x7f060252;

  /**
   * A blank final set to 0x7f060253, one above mark_item_bg and one below mark_splite_line.
   */
  public static final int mark_line_color;

  public static final int mark_splite_line = 0x7f060254;

  /**
   * A blank final that the static block sets to 0x7f060255.
   */
  public static final int mark_time_item_detail_color;

  public static final int material_blue_grey_800 = 0x7f060256;

  public static final int material_blue_grey_900 = 0x7f060257;

  public static final int material_blue_grey_950 = 0x7f060258;

  public static final int material_cursor_color = 0x7f060259;

  public static final int material_deep_teal_200 = 0x7f06025a;

  public static final int material_deep_teal_500 = 0x7f06025b;

  public static final int material_divider_color = 0x7f06025c;

  /**
   * The material_dynamic_* names follow m3_ref_palette_dynamic_* tone for tone, but they are
   * separate resources with separate ids: 0x7f06025d here against 0x7f060140 for
   * m3_ref_palette_dynamic_neutral0. This class does not say whether the two resolve to the same
   * color.
   */
  public static final int material_dynamic_neutral0 = 0x7f06025d;

  public static final int material_dynamic_neutral10 = 0x7f06025e;

  public static final int material_dynamic_neutral100 = 0x7f06025f;

  public static final int material_dynamic_neutral20 = 0x7f060260;

  public static final int material_dynamic_neutral30 = 0x7f060261;

  public static final int material_dynamic_neutral40 = 0x7f060262;

  public static final int material_dynamic_neutral50 = 0x7f060263;

  public static final int material_dynamic_neutral60 = 0x7f060264;

  public static final int material_dynamic_neutral70 = 0x7f060265;

  public static final int material_dynamic_neutral80 = 0x7f060266;

  public static final int material_dynamic_neutral90 = 0x7f060267;

  public static final int material_dynamic_neutral95 = 0x7f060268;

  public static final int material_dynamic_neutral99 = 0x7f060269;

  public static final int material_dynamic_neutral_variant0 = 0x7f06026a;

  public static final int material_dynamic_neutral_variant10 = 0x7f06026b;

  public static final int material_dynamic_neutral_variant100 = 0x7f06026c;

  public static final int material_dynamic_neutral_variant20 = 0x7f06026d;

  public static final int material_dynamic_neutral_variant30 = 0x7f06026e;

  public static final int material_dynamic_neutral_variant40 = 0x7f06026f;

  public static final int material_dynamic_neutral_variant50 = 0x7f060270;

  public static final int material_dynamic_neutral_variant60 = 0x7f060271;

  public static final int material_dynamic_neutral_variant70 = 0x7f060272;

  public static final int material_dynamic_neutral_variant80 = 0x7f060273;

  public static final int material_dynamic_neutral_variant90 = 0x7f060274;

  public static final int material_dynamic_neutral_variant95 = 0x7f060275;

  public static final int material_dynamic_neutral_variant99 = 0x7f060276;

  public static final int material_dynamic_primary0 = 0x7f060277;

  public static final int material_dynamic_primary10 = 0x7f060278;

  public static final int material_dynamic_primary100 = 0x7f060279;

  public static final int material_dynamic_primary20 = 0x7f06027a;

  public static final int material_dynamic_primary30 = 0x7f06027b;

  public static final int material_dynamic_primary40 = 0x7f06027c;

  public static final int material_dynamic_primary50 = 0x7f06027d;

  public static final int material_dynamic_primary60 = 0x7f06027e;

  public static final int material_dynamic_primary70 = 0x7f06027f;

  public static final int material_dynamic_primary80 = 0x7f060280;

  public static final int material_dynamic_primary90 = 0x7f060281;

  public static final int material_dynamic_primary95 = 0x7f060282;

  public static final int material_dynamic_primary99 = 0x7f060283;

  public static final int material_dynamic_secondary0 = 0x7f060284;

  public static final int material_dynamic_secondary10 = 0x7f060285;

  public static final int material_dynamic_secondary100 = 0x7f060286;

  public static final int material_dynamic_secondary20 = 0x7f060287;

  public static final int material_dynamic_secondary30 = 0x7f060288;

  public static final int material_dynamic_secondary40 = 0x7f060289;

  public static final int material_dynamic_secondary50 = 0x7f06028a;

  public static final int material_dynamic_secondary60 = 0x7f06028b;

  public static final int material_dynamic_secondary70 = 0x7f06028c;

  public static final int material_dynamic_secondary80 = 0x7f06028d;

  public static final int material_dynamic_secondary90 = 0x7f06028e;

  public static final int material_dynamic_secondary95 = 0x7f06028f;

  public static final int material_dynamic_secondary99 = 0x7f060290;

  public static final int material_dynamic_tertiary0 = 0x7f060291;

  public static final int material_dynamic_tertiary10 = 0x7f060292;

  public static final int material_dynamic_tertiary100 = 0x7f060293;

  public static final int material_dynamic_tertiary20 = 0x7f060294;

  public static final int material_dynamic_tertiary30 = 0x7f060295;

  public static final int material_dynamic_tertiary40 = 0x7f060296;

  public static final int material_dynamic_tertiary50 = 0x7f060297;

  public static final int material_dynamic_tertiary60 = 0x7f060298;

  public static final int material_dynamic_tertiary70 = 0x7f060299;

  public static final int material_dynamic_tertiary80 = 0x7f06029a;

  public static final int material_dynamic_tertiary90 = 0x7f06029b;

  public static final int material_dynamic_tertiary95 = 0x7f06029c;

  public static final int material_dynamic_tertiary99 = 0x7f06029d;

  public static final int material_edit_select_background = 0x7f06029e;

  public static final int material_edit_select_background_night = 0x7f06029f;

  /**
   * The grey shades are ordered 100, 300, 50, 600, 800, 850, 900 by id (0x7f0602a0 to 0x7f0602a6),
   * which is text order rather than shade order.
   */
  public static final int material_grey_100 = 0x7f0602a0;

  public static final int material_grey_300 = 0x7f0602a1;

  public static final int material_grey_50 = 0x7f0602a2;

  public static final int material_grey_600 = 0x7f0602a3;

  public static final int material_grey_800 = 0x7f0602a4;

  public static final int material_grey_850 = 0x7f0602a5;

  public static final int material_grey_900 = 0x7f0602a6;

  public static final int material_harmonized_color_error = 0x7f0602a7;

  public static final int material_harmonized_color_error_container = 0x7f0602a8;

  public static final int material_harmonized_color_on_error = 0x7f0602a9;

  public static final int material_harmonized_color_on_error_container = 0x7f0602aa;

  public static final int material_list_select_color = 0x7f0602ab;

  public static final int material_on_background_disabled = 0x7f0602ac;

  public static final int material_on_background_emphasis_high_type = 0x7f0602ad;

  public static final int material_on_background_emphasis_medium = 0x7f0602ae;

  public static final int material_on_primary_disabled = 0x7f0602af;

  public static final int material_on_primary_emphasis_high_type = 0x7f0602b0;

  public static final int material_on_primary_emphasis_medium = 0x7f0602b1;

  public static final int material_on_surface_disabled = 0x7f0602b2;

  public static final int material_on_surface_emphasis_high_type = 0x7f0602b3;

  public static final int material_on_surface_emphasis_medium = 0x7f0602b4;

  public static final int material_on_surface_stroke = 0x7f0602b5;

  /**
   * 0x7f0602b6 is skipped before this entry.
   */
  public static final int material_secondary90 = 0x7f0602b7;

  public static final int material_seekbar_background_color = 0x7f0602b8;

  public static final int material_slider_active_tick_marks_color = 0x7f0602b9;

  public static final int material_slider_active_track_color = 0x7f0602ba;

  public static final int material_slider_halo_color = 0x7f0602bb;

  public static final int material_slider_inactive_tick_marks_color = 0x7f0602bc;

  public static final int material_slider_inactive_track_color = 0x7f0602bd;

  public static final int material_slider_thumb_color = 0x7f0602be;

  public static final int material_timepicker_button_background = 0x7f0602bf;

  public static final int material_timepicker_button_stroke = 0x7f0602c0;

  public static final int material_timepicker_clock_text_color = 0x7f0602c1;

  public static final int material_timepicker_clockface = 0x7f0602c2;

  public static final int material_timepicker_modebutton_tint = 0x7f0602c3;

  /**
   * The mtrl_ and m3_ names cover some of the same components with separate ids:
   * m3_chip_text_color is 0x7f060120, while mtrl_chip_text_color is 0x7f0602d3.
   */
  public static final int mtrl_btn_bg_color_selector = 0x7f0602c4;

  public static final int mtrl_btn_ripple_color = 0x7f0602c5;

  public static final int mtrl_btn_stroke_color_selector = 0x7f0602c6;

  public static final int mtrl_btn_text_btn_bg_color_selector = 0x7f0602c7;

  public static final int mtrl_btn_text_btn_ripple_color = 0x7f0602c8;

  public static final int mtrl_btn_text_color_disabled = 0x7f0602c9;

  public static final int mtrl_btn_text_color_selector = 0x7f0602ca;

  public static final int mtrl_btn_transparent_bg_color = 0x7f0602cb;

  public static final int mtrl_calendar_item_stroke_color = 0x7f0602cc;

  public static final int mtrl_calendar_selected_range = 0x7f0602cd;

  public static final int mtrl_card_view_foreground = 0x7f0602ce;

  public static final int mtrl_card_view_ripple = 0x7f0602cf;

  public static final int mtrl_chip_background_color = 0x7f0602d0;

  public static final int mtrl_chip_close_icon_tint = 0x7f0602d1;

  public static final int mtrl_chip_surface_color = 0x7f0602d2;

  public static final int mtrl_chip_text_color = 0x7f0602d3;

  public static final int mtrl_choice_chip_background_color = 0x7f0602d4;

  public static final int mtrl_choice_chip_ripple_color = 0x7f0602d5;

  public static final int mtrl_choice_chip_text_color = 0x7f0602d6;

  public static final int mtrl_error = 0x7f0602d7;

  public static final int mtrl_fab_bg_color_selector = 0x7f0602d8;

  public static final int mtrl_fab_icon_text_color_selector = 0x7f0602d9;

  public static final int mtrl_fab_ripple_color = 0x7f0602da;

  public static final int mtrl_filled_background_color = 0x7f0602db;

  public static final int mtrl_filled_icon_tint = 0x7f0602dc;

  public static final int mtrl_filled_stroke_color = 0x7f0602dd;

  public static final int mtrl_indicator_text_color = 0x7f0602de;

  public static final int mtrl_navigation_bar_colored_item_tint = 0x7f0602df;

  public static final int mtrl_navigation_bar_colored_ripple_color = 0x7f0602e0;

  public static final int mtrl_navigation_bar_item_tint = 0x7f0602e1;

  public static final int mtrl_navigation_bar_ripple_color = 0x7f0602e2;

  public static final int mtrl_navigation_item_background_color = 0x7f0602e3;

  public static final int mtrl_navigation_item_icon_tint = 0x7f0602e4;

  public static final int mtrl_navigation_item_text_color = 0x7f0602e5;

  public static final int mtrl_on_primary_text_btn_text_color_selector = 0x7f0602e6;

  public static final int mtrl_on_surface_ripple_color = 0x7f0602e7;

  public static final int mtrl_outlined_icon_tint = 0x7f0602e8;

  public static final int mtrl_outlined_stroke_color = 0x7f0602e9;

  public static final int mtrl_popupmenu_overlay_color = 0x7f0602ea;

  public static final int mtrl_scrim_color = 0x7f0602eb;

  public static final int mtrl_tabs_colored_ripple_color = 0x7f0602ec;

  public static final int mtrl_tabs_icon_color_selector = 0x7f0602ed;

  public static final int mtrl_tabs_icon_color_selector_colored = 0x7f0602ee;

  public static final int mtrl_tabs_legacy_text_color_selector = 0x7f0602ef;

  public static final int mtrl_tabs_ripple_color = 0x7f0602f0;

  public static final int mtrl_text_btn_text_color_selector = 0x7f0602f1;

  public static final int mtrl_textinput_default_box_stroke_color = 0x7f0602f2;

  public static final int mtrl_textinput_disabled_color = 0x7f0602f3;

  public static final int mtrl_textinput_filled_box_default_background_color = 0x7f0602f4;

  public static final int mtrl_textinput_focused_box_stroke_color = 0x7f0602f5;

  public static final int mtrl_textinput_hovered_box_stroke_color = 0x7f0602f6;

  /**
   * A blank final set to 0x7f0602f7. The field before it is 0x7f0602f6 and the next is 0x7f0602fb,
   * so 0x7f0602f8 to 0x7f0602fa fall between them.
   */
  public static final int multiDisplay_text_blue;

  public static final int night_bg_list_record_search = 0x7f0602fb;

  public static final int notification_action_color_filter = 0x7f0602fc;

  public static final int notification_icon_bg_color = 0x7f0602fd;

  public static final int notification_material_background_media_default_color = 0x7f0602fe;

  /**
   * The base, _os2, _os5 and _os5_dark circle colors are four ids, 0x7f0602ff to 0x7f060302. The
   * icon colors that follow use the same four suffixes at 0x7f060304 to 0x7f060307.
   */
  public static final int notify_circle_color = 0x7f0602ff;

  public static final int notify_circle_color_os2 = 0x7f060300;

  public static final int notify_circle_color_os5 = 0x7f060301;

  public static final int notify_circle_color_os5_dark = 0x7f060302;

  public static final int notify_hint_text_color = 0x7f060303;

  public static final int notify_icon_color = 0x7f060304;

  public static final int notify_icon_color_os2 = 0x7f060305;

  public static final int notify_icon_color_os5 = 0x7f060306;

  public static final int notify_icon_color_os5_dark = 0x7f060307;

  /**
   * A blank final set to 0x7f060308, while its _dark variant just below is initialized inline at
   * 0x7f060309.
   */
  public static final int notify_time_color;

  public static final int notify_time_color_dark = 0x7f060309;

  public static final int origin_privacy_dialog_app_name_color_rom13_5 = 0x7f06030a;

  public static final int origin_privacy_dialog_negative_button_color_rom13_5 = 0x7f06030b;

  public static final int origin_privacy_view_app_name_color_rom13_5 = 0x7f06030c;

  public static final int origin_privacy_view_app_slogan_color_rom13_5 = 0x7f06030d;

  public static final int origin_privacy_view_background_color_rom13_5 = 0x7f06030e;

  public static final int origin_privacy_view_checkbox_frame_color_os_6_0 = 0x7f06030f;

  /**
   * Two spellings of the version tag exist in this class, vos_7_0 here and vos7_0 elsewhere. Each
   * is a separate field, so a reference must match the spelling exactly.
   */
  public static final int origin_privacy_view_checkbox_hint_color_accessibilityhightext_vos_7_0 = 0x7f060310;

  public static final int origin_privacy_view_checkbox_hint_color_rom13_5 = 0x7f060311;

  public static final int origin_privacy_view_checkbox_hint_color_rom16_0 = 0x7f060312;

  public static final int origin_privacy_view_negative_button_color_rom13_5 = 0x7f060313;

  public static final int origin_privacy_view_positive_button_alpha_color_rom13_5 = 0x7f060314;

  public static final int origin_privacy_view_positive_button_color_rom13_5 = 0x7f060315;

  public static final int origin_privacy_view_state_color_rom13_5 = 0x7f060316;

  public static final int origin_privacy_view_state_color_vos5_0 = 0x7f060317;

  public static final int origin_privacy_view_state_color_vos6_0 = 0x7f060318;

  public static final int origin_retain_dialog_func_desc_color_rom13_5 = 0x7f060319;

  public static final int origin_retain_dialog_func_title_color_rom13_5 = 0x7f06031a;

  public static final int origin_retain_dialog_privacy_state_color_rom13_5 = 0x7f06031b;

  /**
   * The torviria_ entries run from 0x7f06031c to 0x7f0605c0 with no other prefix between them.
   * Within the group, names that differ only in the trailing version tag are still separate ids.
   */
  public static final int torviria_badgedrawable_colortype_blue_rom13_5 = 0x7f06031c;

  public static final int torviria_badgedrawable_colortype_blue_rom15_0 = 0x7f06031d;

  public static final int torviria_badgedrawable_colortype_red_rom13_5 = 0x7f06031e;

  public static final int torviria_badgedrawable_colortype_red_rom15_0 = 0x7f06031f;

  public static final int torviria_badgedrawable_colortype_red_vos5_0 = 0x7f060320;

  public static final int torviria_badgedrawable_textcolor_rom13_5 = 0x7f060321;

  public static final int torviria_bottomnavigation_view_item_color_rom13_5 = 0x7f060322;

  public static final int torviria_bottomnavigation_view_item_color_rom15_0 = 0x7f060323;

  public static final int torviria_bottomnavigation_view_item_color_vos5_0 = 0x7f060324;

  public static final int torviria_bottomnavigation_view_item_color_vos6_0 = 0x7f060325;

  public static final int torviria_bottomnavigationview_background_color_cardstyle_rom15_0 = 0x7f060326;

  public static final int torviria_bottomnavigationview_background_color_rom13_5 = 0x7f060327;

  public static final int torviria_bottomnavigationview_background_color_vos6_0 = 0x7f060328;

  public static final int torviria_bottomnavigationview_divider_color_rom13_5 = 0x7f060329;

  public static final int torviria_bottomnavigationview_divider_color_rom15_0 = 0x7f06032a;

  public static final int torviria_bottomnavigationview_divider_color_vos5_0 = 0x7f06032b;

  public static final int torviria_bottomnavigationview_divider_color_vos6_0 = 0x7f06032c;

  public static final int torviria_bottomnavigationview_divider_shadow_color_rom13_5 = 0x7f06032d;

  public static final int torviria_bottomnavigationview_item_badge_color_rom13 = 0x7f06032e;

  public static final int torviria_bottomnavigationview_item_badge_text_color_rom13 = 0x7f06032f;

  public static final int torviria_bottomnavigationview_item_normal_text_color_rom13 = 0x7f060330;

  public static final int torviria_bottomnavigationview_item_normal_text_color_rom15 = 0x7f060331;

  public static final int torviria_bottomnavigationview_item_normal_text_color_vos5_0 = 0x7f060332;

  public static final int torviria_bottomnavigationview_item_normal_text_color_vos6_0 = 0x7f060333;

  public static final int torviria_bottomnavigationview_item_select_text_color_rom13 = 0x7f060334;

  public static final int torviria_bottomnavigationview_item_select_text_color_rom15 = 0x7f060335;

  public static final int torviria_bottomnavigationview_item_select_text_color_vos5_0 = 0x7f060336;

  public static final int torviria_bottomnavigationview_item_select_text_color_vos6_0 = 0x7f060337;

  public static final int torviria_button_fab_default_shadow_color = 0x7f060338;

  public static final int torviria_button_fab_fill_main_color_rom16_0 = 0x7f060339;

  public static final int torviria_button_fab_fill_white_color_rom16_0 = 0x7f06033a;

  public static final int torviria_button_fab_fill_white_shadow_color_rom16_0 = 0x7f06033b;

  public static final int torviria_button_fill_alpha_blue_color_rom13_0 = 0x7f06033c;

  public static final int torviria_button_fill_alpha_blue_color_rom15_0 = 0x7f06033d;

  public static final int torviria_button_fill_alpha_blue_text_color_rom13_0 = 0x7f06033e;

  public static final int torviria_button_fill_alpha_blue_text_color_rom15_0 = 0x7f06033f;

  public static final int torviria_button_fill_blue_color_rom13_0 = 0x7f060340;

  public static final int torviria_button_fill_blue_color_rom15_0 = 0x7f060341;

  public static final int torviria_button_fill_blue_text_color_rom13_0 = 0x7f060342;

  public static final int torviria_button_fill_color_rom13_0 = 0x7f060343;

  public static final int torviria_button_fill_color_rom15_0 = 0x7f060344;

  public static final int torviria_button_fill_gray_color_4_pad = 0x7f060345;

  public static final int torviria_button_fill_gray_color_rom13_0 = 0x7f060346;

  public static final int torviria_button_fill_gray_color_rom15_0 = 0x7f060347;

  public static final int torviria_button_fill_gray_text_color_rom13_0 = 0x7f060348;

  public static final int torviria_button_fill_gray_text_color_rom15_0 = 0x7f060349;

  public static final int torviria_button_line_color_rom13_0 = 0x7f06034a;

  public static final int torviria_button_line_color_rom15_0 = 0x7f06034b;

  public static final int torviria_button_multiline_main_title_text_color_rom15_0 = 0x7f06034c;

  public static final int torviria_button_multiline_main_title_text_color_rom16_0 = 0x7f06034d;

  public static final int torviria_button_multiline_sub_title_text_color_rom15_0 = 0x7f06034e;

  public static final int torviria_button_multiline_sub_title_text_color_rom16_0 = 0x7f06034f;

  public static final int torviria_button_shadow_color_end_rom13_0 = 0x7f060350;

  public static final int torviria_button_state_default_text_color_rom16_0 = 0x7f060351;

  public static final int torviria_button_state_fill_color_rom14_0 = 0x7f060352;

  public static final int torviria_button_state_fill_color_rom15_0 = 0x7f060353;

  public static final int torviria_button_state_fill_color_rom16_0 = 0x7f060354;

  public static final int torviria_button_stroke_color_rom13_0 = 0x7f060355;

  public static final int torviria_button_stroke_color_rom15_0 = 0x7f060356;

  public static final int torviria_button_sub_title_rom15_0 = 0x7f060357;

  public static final int torviria_button_vivo_blue_rom13_0 = 0x7f060358;

  public static final int torviria_button_vivo_blue_rom15_0 = 0x7f060359;

  public static final int torviria_color_track_gradient_startcolor_rom13_5 = 0x7f06035a;

  public static final int torviria_control_highlight_material = 0x7f06035b;

  public static final int torviria_dialog_background = 0x7f06035c;

  public static final int torviria_dialog_btn_default_text_color = 0x7f06035d;

  public static final int torviria_dialog_btn_del = 0x7f06035e;

  public static final int torviria_dialog_btn_del_no_fill = 0x7f06035f;

  public static final int torviria_dialog_btn_text_color = 0x7f060360;

  public static final int torviria_dialog_button_divider = 0x7f060361;

  public static final int torviria_dialog_content_description_rom13_5 = 0x7f060362;

  public static final int torviria_dialog_content_description_rom15_0 = 0x7f060363;

  public static final int torviria_dialog_divider_default_rom13_0 = 0x7f060364;

  public static final int torviria_dialog_item_background_selector_color_rom15_0 = 0x7f060365;

  public static final int torviria_dialog_list_item_background_pressed = 0x7f060366;

  public static final int torviria_dialog_list_main_item_text_color_rom13_5 = 0x7f060367;

  public static final int torviria_dialog_list_main_item_text_color_rom15_0 = 0x7f060368;

  public static final int torviria_dialog_list_sub_item_text_color_rom13_5 = 0x7f060369;

  public static final int torviria_dialog_list_sub_item_text_color_rom15_0 = 0x7f06036a;

  public static final int torviria_dialog_list_sub_item_text_color_rom16_0 = 0x7f06036b;

  public static final int torviria_dialog_message_text_color = 0x7f06036c;

  public static final int torviria_dialog_progress_text = 0x7f06036d;

  public static final int torviria_dialog_scrollbar_color_rom13_5 = 0x7f06036e;

  public static final int torviria_dialog_select_item_divider = 0x7f06036f;

  public static final int torviria_dialog_title_color = 0x7f060370;

  public static final int torviria_dialog_transparent = 0x7f060371;

  public static final int torviria_dialog_transport_text_color = 0x7f060372;

  public static final int torviria_divider_default_rom13_0 = 0x7f060373;

  public static final int torviria_divider_default_rom15_0 = 0x7f060374;

  public static final int torviria_divider_default_vos5_0 = 0x7f060375;

  public static final int torviria_divider_default_vos6_0 = 0x7f060376;

  public static final int torviria_fab_shadow_color_rom13_0 = 0x7f060377;

  public static final int torviria_g2_color_rom16_0 = 0x7f060378;

  public static final int torviria_g5_color_rom16_0 = 0x7f060379;

  public static final int torviria_g6_color_rom16_0 = 0x7f06037a;

  public static final int torviria_indicatorSelectedColor_black_rom13_0 = 0x7f06037b;

  public static final int torviria_indicatorSelectedColor_white_rom13_0 = 0x7f06037c;

  public static final int torviria_indicatorUnselectedColor_black_rom13_0 = 0x7f06037d;

  public static final int torviria_indicatorUnselectedColor_white_rom13_0 = 0x7f06037e;

  /**
   * 0x7f06037f is skipped after the indicator colors that end at 0x7f06037e.
   */
  public static final int torviria_loading_desc_rom14_0 = 0x7f060380;

  public static final int torviria_loading_desc_rom15_0 = 0x7f060381;

  public static final int torviria_pad_sheet_close_icon_color_rom15_0 = 0x7f060382;

  public static final int torviria_padtablet_vlistpopupwindow_item_normal_text_color_light_rom13_0 = 0x7f060383;

  public static final int torviria_preference_edit_text_cursor_color_rom13_5 = 0x7f060384;

  public static final int torviria_preference_edit_text_cursor_color_rom15 = 0x7f060385;

  public static final int torviria_progressbar_circle_color_rom14_0 = 0x7f060386;

  public static final int torviria_progressbar_circle_color_rom15_0 = 0x7f060387;

  public static final int torviria_progressbar_circle_color_rom16_0 = 0x7f060388;

  public static final int torviria_progressbar_circle_color_vos7_0 = 0x7f060389;

  public static final int torviria_progressbar_color_internet_center_light_rom12 = 0x7f06038a;

  public static final int torviria_progressbar_color_progressbar_bottom_light_rom12 = 0x7f06038b;

  /**
   * The horizontal background comes in six tagged versions (rom13_5, rom14_0, rom15_0, rom16_0,
   * vos4_0, vos7_0) at 0x7f06038c to 0x7f060391. Which one applies is decided by whatever reads
   * these fields, not here.
   */
  public static final int torviria_progressbar_horizontal_background_rom13_5 = 0x7f06038c;

  public static final int torviria_progressbar_horizontal_background_rom14_0 = 0x7f06038d;

  public static final int torviria_progressbar_horizontal_background_rom15_0 = 0x7f06038e;

  public static final int torviria_progressbar_horizontal_background_rom16_0 = 0x7f06038f;

  public static final int torviria_progressbar_horizontal_background_vos4_0 = 0x7f060390;

  public static final int torviria_progressbar_horizontal_background_vos7_0 = 0x7f060391;

  public static final int torviria_progressbar_horizontal_progress_rom13_5 = 0x7f060392;

  public static final int torviria_progressbar_horizontal_progress_rom15_0 = 0x7f060393;

  public static final int torviria_progressbar_horizontal_progress_vos4_0 = 0x7f060394;

  public static final int torviria_progressbar_horizontal_progress_vos7_0 = 0x7f060395;

  public static final int torviria_progressbar_horizontal_second_color_rom13_5 = 0x7f060396;

  public static final int torviria_progressbar_horizontal_second_color_rom15_0 = 0x7f060397;

  public static final int torviria_progressbar_horizontal_second_color_vos7_0 = 0x7f060398;

  public static final int torviria_progressbar_horizontal_second_vos4_0 = 0x7f060399;

  public static final int torviria_progressbar_point_color_rom14_0 = 0x7f06039a;

  public static final int torviria_progressbar_point_color_rom15_0 = 0x7f06039b;

  public static final int torviria_progressbar_point_color_rom16_0 = 0x7f06039c;

  public static final int torviria_progressbar_point_color_vos7_0 = 0x7f06039d;

  public static final int torviria_seekbar_background_color_vos_5 = 0x7f06039e;

  public static final int torviria_seekbar_border_inner_shadow_color = 0x7f06039f;

  /**
   * The three bright-side and three dark-side inner stroke colors carry the numbers 1 to 3 in
   * their names and take consecutive ids 0x7f0603a0 to 0x7f0603a5, bright side first.
   */
  public static final int torviria_seekbar_border_inner_stroke_color_bright_side1 = 0x7f0603a0;

  public static final int torviria_seekbar_border_inner_stroke_color_bright_side2 = 0x7f0603a1;

  public static final int torviria_seekbar_border_inner_stroke_color_bright_side3 = 0x7f0603a2;

  public static final int torviria_seekbar_border_inner_stroke_color_dark_side1 = 0x7f0603a3;

  public static final int torviria_seekbar_border_inner_stroke_color_dark_side2 = 0x7f0603a4;

  public static final int torviria_seekbar_border_inner_stroke_color_dark_side3 = 0x7f0603a5;

  public static final int torviria_seekbar_border_internal_highlight_color = 0x7f0603a6;

  public static final int torviria_seekbar_color_seekbar_background_rom13_5 = 0x7f0603a7;

  public static final int torviria_seekbar_color_seekbar_background_vos5_0 = 0x7f0603a8;

  public static final int torviria_seekbar_color_seekbar_progress_rom13_5 = 0x7f0603a9;

  public static final int torviria_seekbar_color_seekbar_progress_vos5_0 = 0x7f0603aa;

  public static final int torviria_seekbar_color_seekbar_thumb_rom13_5 = 0x7f0603ab;

  public static final int torviria_seekbar_color_seekbar_thumb_rom16_0 = 0x7f0603ac;

  public static final int torviria_seekbar_color_seekbar_thumb_vos7_0 = 0x7f0603ad;

  public static final int torviria_seekbar_color_seekbar_tick_mark_rom13_5 = 0x7f0603ae;

  public static final int torviria_seekbar_color_seekbar_tick_mark_vos5_0 = 0x7f0603af;

  public static final int torviria_seekbar_color_seekbar_tick_mark_vos6_0 = 0x7f0603b0;

  public static final int torviria_seekbar_progress_background_color_vos6_0 = 0x7f0603b1;

  public static final int torviria_seekbar_progress_color_vos6_0 = 0x7f0603b2;

  public static final int torviria_seekbar_progress_color_vos7_0 = 0x7f0603b3;

  public static final int torviria_seekbar_progress_horizontal_second_color_rom13_5 = 0x7f0603b4;

  public static final int torviria_seekbar_progress_horizontal_second_color_rom15_0 = 0x7f0603b5;

  public static final int torviria_seekbar_strokecolor_seekbar_thumb_rom13_5 = 0x7f0603b6;

  public static final int torviria_seekbar_thumb_and_progress_color_vos5_0 = 0x7f0603b7;

  public static final int torviria_seekbar_thumb_color_rom13_5 = 0x7f0603b8;

  public static final int torviria_seekbar_thumb_color_vos6_0 = 0x7f0603b9;

  /**
   * The gradient end colors (0x7f0603ba to 0x7f0603bf) sort before the start colors (0x7f0603c0 to
   * 0x7f0603c5) because endColor precedes startColor as text. Pair them by tag instead: rom13_5
   * end 0x7f0603ba goes with rom13_5 start 0x7f0603c0, six apart.
   */
  public static final int torviria_seekbar_track_gradient_endColor_rom13_5 = 0x7f0603ba;

  public static final int torviria_seekbar_track_gradient_endColor_rom15_0 = 0x7f0603bb;

  public static final int torviria_seekbar_track_gradient_endColor_rom16_0 = 0x7f0603bc;

  public static final int torviria_seekbar_track_gradient_endColor_vos5_0 = 0x7f0603bd;

  public static final int torviria_seekbar_track_gradient_endColor_vos6_0 = 0x7f0603be;

  public static final int torviria_seekbar_track_gradient_endColor_vos7_0 = 0x7f0603bf;

  public static final int torviria_seekbar_track_gradient_startColor_rom13_5 = 0x7f0603c0;

  public static final int torviria_seekbar_track_gradient_startColor_rom15_0 = 0x7f0603c1;

  public static final int torviria_seekbar_track_gradient_startColor_rom16_0 = 0x7f0603c2;

  public static final int torviria_seekbar_track_gradient_startColor_vos5_0 = 0x7f0603c3;

  public static final int torviria_seekbar_track_gradient_startColor_vos6_0 = 0x7f0603c4;

  public static final int torviria_seekbar_track_gradient_startColor_vos7_0 = 0x7f0603c5;

  public static final int torviria_selection_checkbox_background_color_rom13_5 = 0x7f0603c6;

  public static final int torviria_selection_checkbox_frame_color_rom13_5 = 0x7f0603c7;

  public static final int torviria_selection_checkbox_frame_color_rom15_0 = 0x7f0603c8;

  public static final int torviria_selection_checkbox_frame_color_rom16_0 = 0x7f0603c9;

  public static final int torviria_selection_checkbox_tick_color_night_rom14_0 = 0x7f0603ca;

  public static final int torviria_selection_checkbox_tick_color_rom13_5 = 0x7f0603cb;

  public static final int torviria_selection_disable_text_color_rom13_5 = 0x7f0603cc;

  public static final int torviria_selection_radio_background_color_rom13_5 = 0x7f0603cd;

  public static final int torviria_selection_radio_frame_color_rom13_5 = 0x7f0603ce;

  public static final int torviria_selection_radio_frame_color_rom15_0 = 0x7f0603cf;

  public static final int torviria_selection_radio_frame_color_rom16_0 = 0x7f0603d0;

  public static final int torviria_selection_text_color_rom13_5 = 0x7f0603d1;

  public static final int torviria_selection_text_color_select_rom13_5 = 0x7f0603d2;

  public static final int torviria_sheet_close_icon_color_rom14_0 = 0x7f0603d3;

  public static final int torviria_sheet_close_icon_color_rom15_0 = 0x7f0603d4;

  public static final int torviria_sheet_divider_color_rom15_0 = 0x7f0603d5;

  public static final int torviria_sheet_handle_bar_color_rom14_0 = 0x7f0603d6;

  public static final int torviria_sheet_handle_bar_color_rom15_0 = 0x7f0603d7;

  public static final int torviria_sheet_layout_card_color_rom14_0 = 0x7f0603d8;

  public static final int torviria_sheet_layout_color_rom14_0 = 0x7f0603d9;

  public static final int torviria_sheet_shadow_color_rom14_0 = 0x7f0603da;

  public static final int torviria_sheet_text_center_title_color_rom14_0 = 0x7f0603db;

  public static final int torviria_sheet_text_description_color_rom14_0 = 0x7f0603dc;

  public static final int torviria_sheet_text_description_color_rom15_0 = 0x7f0603dd;

  public static final int torviria_sheet_text_description_talkback_color_rom15_0 = 0x7f0603de;

  public static final int torviria_sheet_text_title_color_rom14_0 = 0x7f0603df;

  public static final int torviria_sheet_text_title_color_rom15_0 = 0x7f0603e0;

  public static final int torviria_sheet_text_title_color_rom16_0 = 0x7f0603e1;

  /**
   * From 0x7f0603e1 the ids jump to 0x7f0603f1, so fifteen values lie between these two entries.
   */
  public static final int torviria_vblank_assist_text_color_rom13_5 = 0x7f0603f1;

  public static final int torviria_vblank_assist_text_color_rom15_0 = 0x7f0603f2;

  public static final int torviria_vblank_assist_text_color_rom16_0 = 0x7f0603f3;

  public static final int torviria_vblank_assist_text_color_vos6_0 = 0x7f0603f4;

  public static final int torviria_vblank_background_color_vos5_0 = 0x7f0603f5;

  /**
   * This entry and the next differ only by vos7_0 against vos_7_0, and they hold different ids,
   * 0x7f0603f6 and 0x7f0603f7.
   */
  public static final int torviria_vblank_text_color_accessibilityhightext_vos7_0 = 0x7f0603f6;

  public static final int torviria_vblank_text_color_accessibilityhightext_vos_7_0 = 0x7f0603f7;

  public static final int torviria_vblank_text_color_rom13_5 = 0x7f0603f8;

  public static final int torviria_vblank_text_color_rom16_0 = 0x7f0603f9;

  public static final int torviria_vblank_text_color_vos6_0 = 0x7f0603fa;

  public static final int torviria_vblur_linearlayout_divider_color_rom13_0 = 0x7f0603fb;

  public static final int torviria_vblur_linearlayout_divider_color_rom15_0 = 0x7f0603fc;

  /**
   * Another jump, from 0x7f0603fc to 0x7f06040c, with fifteen values between.
   */
  public static final int torviria_vcomponents_moveboolbutton_bg_beginColor_day_mode_rom14_0 = 0x7f06040c;

  public static final int torviria_vcomponents_moveboolbutton_bg_beginColor_high_contrast_mode_vos7_0 = 0x7f06040d;

  public static final int torviria_vcomponents_moveboolbutton_bg_beginColor_night_mode_rom14_0 = 0x7f06040e;

  public static final int torviria_vcomponents_moveboolbutton_bg_beginColor_rom13_5 = 0x7f06040f;

  public static final int torviria_vcomponents_moveboolbutton_bg_beginColor_rom14_0 = 0x7f060410;

  public static final int torviria_vcomponents_moveboolbutton_bg_beginColor_rom15_0 = 0x7f060411;

  public static final int torviria_vcomponents_moveboolbutton_bg_endColor_day_mode_rom14_0 = 0x7f060412;

  public static final int torviria_vcomponents_moveboolbutton_bg_endColor_day_mode_rom15_0 = 0x7f060413;

  public static final int torviria_vcomponents_moveboolbutton_bg_endColor_night_mode_rom14_0 = 0x7f060414;

  public static final int torviria_vcomponents_moveboolbutton_bg_endColor_night_mode_rom15_0 = 0x7f060415;

  public static final int torviria_vcomponents_moveboolbutton_bg_endColor_rom13_5 = 0x7f060416;

  public static final int torviria_vcomponents_moveboolbutton_bg_endColor_rom14_0 = 0x7f060417;

  public static final int torviria_vcomponents_moveboolbutton_bg_endColor_rom15_0 = 0x7f060418;

  public static final int torviria_vcomponents_moveboolbutton_loading_beginColor_rom15_0 = 0x7f060419;

  public static final int torviria_vcomponents_moveboolbutton_loading_endColor_rom15_0 = 0x7f06041a;

  public static final int torviria_vcomponents_moveboolbutton_loading_ring_endColor_rom15_0 = 0x7f06041b;

  public static final int torviria_vcomponents_moveboolbutton_ring_beginColor_day_mode_rom14_0 = 0x7f06041c;

  public static final int torviria_vcomponents_moveboolbutton_ring_beginColor_disable_rom13_5 = 0x7f06041d;

  public static final int torviria_vcomponents_moveboolbutton_ring_beginColor_high_contrast_mode_vos7_0 = 0x7f06041e;

  public static final int torviria_vcomponents_moveboolbutton_ring_beginColor_night_mode_rom14_0 = 0x7f06041f;

  public static final int torviria_vcomponents_moveboolbutton_ring_beginColor_rom13_5 = 0x7f060420;

  public static final int torviria_vcomponents_moveboolbutton_ring_beginColor_rom14_0 = 0x7f060421;

  public static final int torviria_vcomponents_moveboolbutton_ring_beginColor_rom15_0 = 0x7f060422;

  public static final int torviria_vcomponents_moveboolbutton_ring_endColor_day_mode_rom14_0 = 0x7f060423;

  public static final int torviria_vcomponents_moveboolbutton_ring_endColor_day_mode_rom15_0 = 0x7f060424;

  public static final int torviria_vcomponents_moveboolbutton_ring_endColor_disable_rom13_5 = 0x7f060425;

  public static final int torviria_vcomponents_moveboolbutton_ring_endColor_night_mode_rom14_0 = 0x7f060426;

  public static final int torviria_vcomponents_moveboolbutton_ring_endColor_night_mode_rom15_0 = 0x7f060427;

  public static final int torviria_vcomponents_moveboolbutton_ring_endColor_rom13_5 = 0x7f060428;

  public static final int torviria_vcomponents_moveboolbutton_ring_endColor_rom14_0 = 0x7f060429;

  public static final int torviria_vcomponents_moveboolbutton_ring_endColor_rom15_0 = 0x7f06042a;

  public static final int torviria_vcomponents_moveboolbutton_thumb_beginColor_day_mode_rom14_0 = 0x7f06042b;

  public static final int torviria_vcomponents_moveboolbutton_thumb_beginColor_disable_rom13_5 = 0x7f06042c;

  public static final int torviria_vcomponents_moveboolbutton_thumb_beginColor_night_mode_rom14_0 = 0x7f06042d;

  public static final int torviria_vcomponents_moveboolbutton_thumb_beginColor_rom13_5 = 0x7f06042e;

  public static final int torviria_vcomponents_moveboolbutton_thumb_beginColor_rom14_0 = 0x7f06042f;

  public static final int torviria_vcomponents_moveboolbutton_thumb_beginColor_rom15_0 = 0x7f060430;

  public static final int torviria_vcomponents_moveboolbutton_thumb_endColor_day_mode_rom14_0 = 0x7f060431;

  public static final int torviria_vcomponents_moveboolbutton_thumb_endColor_disable_rom13_5 = 0x7f060432;

  public static final int torviria_vcomponents_moveboolbutton_thumb_endColor_night_mode_rom14_0 = 0x7f060433;

  public static final int torviria_vcomponents_moveboolbutton_thumb_endColor_rom13_5 = 0x7f060434;

  public static final int torviria_vcomponents_moveboolbutton_thumb_endColor_rom14_0 = 0x7f060435;

  public static final int torviria_vcomponents_moveboolbutton_thumb_endColor_rom15_0 = 0x7f060436;

  public static final int torviria_vcomponents_moveboolbutton_thumb_endColor_rom16_0 = 0x7f060437;

  /**
   * vmoveboolbutton, with the leading v, is a different name family from moveboolbutton above. Its
   * ids start at 0x7f060438 and include three material_color entries that carry no version tag.
   */
  public static final int torviria_vcomponents_vmoveboolbutton_bg_beginColor_day_mode_vos7_0 = 0x7f060438;

  public static final int torviria_vcomponents_vmoveboolbutton_bg_beginColor_night_mode_vos7_0 = 0x7f060439;

  public static final int torviria_vcomponents_vmoveboolbutton_bg_beginColor_vos6_0 = 0x7f06043a;

  public static final int torviria_vcomponents_vmoveboolbutton_bg_beginColor_vos7_0 = 0x7f06043b;

  public static final int torviria_vcomponents_vmoveboolbutton_bg_endColor_vos6_0 = 0x7f06043c;

  public static final int torviria_vcomponents_vmoveboolbutton_bg_endColor_vos7_0 = 0x7f06043d;

  public static final int torviria_vcomponents_vmoveboolbutton_material_color = 0x7f06043e;

  public static final int torviria_vcomponents_vmoveboolbutton_material_color_day = 0x7f06043f;

  public static final int torviria_vcomponents_vmoveboolbutton_material_color_night = 0x7f060440;

  public static final int torviria_vcomponents_vmoveboolbutton_ring_beginColor_day_mode_vos6_0 = 0x7f060441;

  public static final int torviria_vcomponents_vmoveboolbutton_ring_beginColor_night_mode_vos6_0 = 0x7f060442;

  public static final int torviria_vcomponents_vmoveboolbutton_ring_beginColor_vos6_0 = 0x7f060443;

  public static final int torviria_vcomponents_vmoveboolbutton_ring_beginColor_vos7_0 = 0x7f060444;

  public static final int torviria_vcomponents_vmoveboolbutton_ring_endColor_vos6_0 = 0x7f060445;

  public static final int torviria_vcomponents_vmoveboolbutton_ring_endColor_vos7_0 = 0x7f060446;

  public static final int torviria_vcomponents_vmoveboolbutton_thumb_beginColor_day_mode_vos6_0 = 0x7f060447;

  public static final int torviria_vcomponents_vmoveboolbutton_thumb_beginColor_night_mode_vos6_0 = 0x7f060448;

  public static final int torviria_vcomponents_vmoveboolbutton_thumb_beginColor_vos6_0 = 0x7f060449;

  public static final int torviria_vcomponents_vmoveboolbutton_thumb_beginColor_vos7_0 = 0x7f06044a;

  public static final int torviria_vcomponents_vmoveboolbutton_thumb_endColor_day_mode_vos6_0 = 0x7f06044b;

  public static final int torviria_vcomponents_vmoveboolbutton_thumb_endColor_night_mode_vos6_0 = 0x7f06044c;

  public static final int torviria_vcomponents_vmoveboolbutton_thumb_endColor_vos6_0 = 0x7f06044d;

  public static final int torviria_vcomponents_vmoveboolbutton_thumb_endColor_vos7_0 = 0x7f06044e;

  /**
   * The vos5moveboolbutton family is a third spelling, six ids from 0x7f06044f to 0x7f060454
   * covering bg, ring and thumb begin and end colors.
   */
  public static final int torviria_vcomponents_vos5moveboolbutton_bg_beginColor_vos5_0 = 0x7f06044f;

  public static final int torviria_vcomponents_vos5moveboolbutton_bg_endColor_vos5_0 = 0x7f060450;

  public static final int torviria_vcomponents_vos5moveboolbutton_ring_beginColor_vos5_0 = 0x7f060451;

  public static final int torviria_vcomponents_vos5moveboolbutton_ring_endColor_vos5_0 = 0x7f060452;

  public static final int torviria_vcomponents_vos5moveboolbutton_thumb_beginColor_vos5_0 = 0x7f060453;

  public static final int torviria_vcomponents_vos5moveboolbutton_thumb_endColor_vos5_0 = 0x7f060454;

  public static final int torviria_vcoordinatorlayout_collapsesubtitle_textcolor_vos5_0 = 0x7f060455;

  public static final int torviria_vcoordinatorlayout_collapsetitle_textcolor_vos5_0 = 0x7f060456;

  public static final int torviria_vcoordinatorlayout_expandedsubtitle_textcolor_vos5_0 = 0x7f060457;

  public static final int torviria_vcoordinatorlayout_expandedtitle_textcolor_vos5_0 = 0x7f060458;

  /**
   * This is not the same field as torviria_dialog_btn_default_text_color, which is 0x7f06035d;
   * this one is 0x7f060459.
   */
  public static final int torviria_vdialog_btn_default_text_color = 0x7f060459;

  public static final int torviria_vedittext_bg_solid_disenable_rom13_5 = 0x7f06045a;

  public static final int torviria_vedittext_bg_solid_disenable_rom15_0 = 0x7f06045b;

  public static final int torviria_vedittext_bg_solid_red_rom13_5 = 0x7f06045c;

  public static final int torviria_vedittext_bg_solid_red_rom15_0 = 0x7f06045d;

  public static final int torviria_vedittext_bg_solid_rom13_5 = 0x7f06045e;

  public static final int torviria_vedittext_bg_solid_rom15_0 = 0x7f06045f;

  public static final int torviria_vedittext_bg_stroke_rom13_5 = 0x7f060460;

  public static final int torviria_vedittext_bg_stroke_rom15_0 = 0x7f060461;

  public static final int torviria_vedittext_edittext_bg_disable_solid_rom13_5 = 0x7f060462;

  public static final int torviria_vedittext_edittext_bg_normal_solid_rom13_5 = 0x7f060463;

  public static final int torviria_vedittext_edittext_bg_normal_solid_rom16_0 = 0x7f060464;

  public static final int torviria_vedittext_edittext_bg_normal_stroke_rom13_5 = 0x7f060465;

  public static final int torviria_vedittext_hintcolor_rom13_5 = 0x7f060466;

  public static final int torviria_vedittext_hintcolor_rom15_0 = 0x7f060467;

  public static final int torviria_vedittext_line_color_red_rom13_5 = 0x7f060468;

  public static final int torviria_vedittext_padtablet_hintcolor_rom13_5 = 0x7f060469;

  public static final int torviria_vedittext_padtablet_hintcolor_rom15_0 = 0x7f06046a;

  public static final int torviria_vedittext_padtablet_textcolor_rom13_0 = 0x7f06046b;

  public static final int torviria_vedittext_round_textcolor_hint_normal_rom13_5 = 0x7f06046c;

  public static final int torviria_vedittext_round_textcolor_rom13_5 = 0x7f06046d;

  public static final int torviria_vedittext_textcolor_rom13_5 = 0x7f06046e;

  public static final int torviria_vedittext_textcolor_rom15_0 = 0x7f06046f;

  public static final int torviria_vigour_preference_edit_hint_text_color_rom13_5 = 0x7f060470;

  public static final int torviria_vigour_preference_edit_hint_text_color_rom15_0 = 0x7f060471;

  public static final int torviria_vigour_preference_edit_text_bottom_line_rom13_5 = 0x7f060472;

  public static final int torviria_vigour_preference_edit_text_bottom_line_rom16_0 = 0x7f060473;

  public static final int torviria_vigour_white_disabled_material = 0x7f060474;

  /**
   * The ids jump from 0x7f060474 to 0x7f0604a3 here, leaving 46 values between the two neighbours.
   */
  public static final int torviria_vlistpopupwindow_group_divider_color_rom13_0 = 0x7f0604a3;

  public static final int torviria_vlistpopupwindow_group_divider_color_rom15_0 = 0x7f0604a4;

  public static final int torviria_vlistpopupwindow_item_background_selector_color_noglobaltheme_rom13_0 = 0x7f0604a5;

  public static final int torviria_vlistpopupwindow_item_background_selector_color_noglobaltheme_rom15_0 = 0x7f0604a6;

  public static final int torviria_vlistpopupwindow_item_background_selector_color_rom13_0 = 0x7f0604a7;

  public static final int torviria_vlistpopupwindow_item_mark_color_rom13_5 = 0x7f0604a8;

  public static final int torviria_vlistpopupwindow_item_normal_text_color_light_rom13_0 = 0x7f0604a9;

  public static final int torviria_vlistpopupwindow_item_normal_text_color_light_rom15_0 = 0x7f0604aa;

  public static final int torviria_vlistpopupwindow_menu_background_rom13_0 = 0x7f0604ab;

  public static final int torviria_vlistpopupwindow_menu_background_rom15_0 = 0x7f0604ac;

  public static final int torviria_vlistpopupwindow_normal_group_divider_color_rom15_0 = 0x7f0604ad;

  public static final int torviria_vlistpopupwindow_popup_background_shadow_color_rom13_0 = 0x7f0604ae;

  public static final int torviria_vlistpopupwindow_popup_background_shadow_color_rom15_0 = 0x7f0604af;

  public static final int torviria_vlistpopupwindow_scrollbar_thumbDrawable_color_rom13_5 = 0x7f0604b0;

  /**
   * torviria_vmoveboolbutton_*, starting at 0x7f0604b1, is yet another spelling family beside the
   * vcomponents ones, so pick the field by its exact name.
   */
  public static final int torviria_vmoveboolbutton_bg_begin_color_rom13_5 = 0x7f0604b1;

  public static final int torviria_vmoveboolbutton_bg_end_color_rom13_5 = 0x7f0604b2;

  public static final int torviria_vmoveboolbutton_globaltheme_loadingColor_rom14_0 = 0x7f0604b3;

  public static final int torviria_vmoveboolbutton_globaltheme_loadingColor_vos5_0 = 0x7f0604b4;

  public static final int torviria_vmoveboolbutton_ring_begin_color_rom13_5 = 0x7f0604b5;

  public static final int torviria_vmoveboolbutton_ring_end_color_rom13_5 = 0x7f0604b6;

  public static final int torviria_vmoveboolbutton_thumb_begin_color_rom13_5 = 0x7f0604b7;

  public static final int torviria_vmoveboolbutton_thumb_end_color_rom13_5 = 0x7f0604b8;

  public static final int torviria_vpageindicator_BackgroundColor_rom14_0 = 0x7f0604b9;

  public static final int torviria_vpageindicator_text_color = 0x7f0604ba;

  /**
   * The fos14_0 tag appears only on these four vprogressbar colors, 0x7f0604bb to 0x7f0604be.
   */
  public static final int torviria_vprogressbar_circle_color_fos14_0 = 0x7f0604bb;

  public static final int torviria_vprogressbar_horizontal_background_fos14_0 = 0x7f0604bc;

  public static final int torviria_vprogressbar_horizontal_progress_fos14_0 = 0x7f0604bd;

  public static final int torviria_vprogressbar_horizontal_second_fos14_0 = 0x7f0604be;

  public static final int torviria_vrecyclerview_item_high_light_background_rom13_5 = 0x7f0604bf;

  public static final int torviria_vrecyclerview_item_high_light_background_rom15_0 = 0x7f0604c0;

  public static final int torviria_vscrollbar_fastThumbDrawable_color_rom13_5 = 0x7f0604c1;

  public static final int torviria_vscrollbar_fastThumbDrawable_color_rom16_0 = 0x7f0604c2;

  public static final int torviria_vscrollbar_fastThumbDrawable_color_vos6_0 = 0x7f0604c3;

  public static final int torviria_vscrollbar_fastThumbDrawable_color_vos7_0 = 0x7f0604c4;

  public static final int torviria_vscrollbar_popupView_text_color_rom13_5 = 0x7f0604c5;

  public static final int torviria_vscrollbar_popupView_text_color_rom16_0 = 0x7f0604c6;

  public static final int torviria_vscrollbar_popupView_text_color_special_rom14_0 = 0x7f0604c7;

  public static final int torviria_vscrollbar_popupView_text_color_vos6_0 = 0x7f0604c8;

  public static final int torviria_vscrollbar_thumbDrawable_color_rom13_5 = 0x7f0604c9;

  public static final int torviria_vscrollbar_thumbDrawable_color_rom16_0 = 0x7f0604ca;

  public static final int torviria_vscrollbar_thumbDrawable_color_vos6_0 = 0x7f0604cb;

  /**
   * From 0x7f0604cb the ids jump to 0x7f0604fd, with 49 values between.
   */
  public static final int torviria_vseekbar_toast_color_rom14_0 = 0x7f0604fd;

  public static final int torviria_vseekbar_toast_color_rom15_0 = 0x7f0604fe;

  public static final int torviria_vsmartrefresh_center_button_color_rom15_0 = 0x7f0604ff;

  public static final int torviria_vsmartrefresh_center_text_color_rom15_0 = 0x7f060500;

  public static final int torviria_vsmartrefresh_center_text_color_rom16_0 = 0x7f060501;

  public static final int torviria_vsmartrefresh_progressbar_indicator_color_rom15_0 = 0x7f060502;

  public static final int torviria_vsmartrefresh_progressbar_thickness_color_rom15_0 = 0x7f060503;

  public static final int torviria_vsnackbar_action_text_color_rom13_5 = 0x7f060504;

  public static final int torviria_vsnackbar_action_text_color_rom15_0 = 0x7f060505;

  public static final int torviria_vsnackbar_action_text_color_rom16_0 = 0x7f060506;

  public static final int torviria_vsnackbar_background_color_rom13_5 = 0x7f060507;

  /**
   * Spelled rom_16_0 with an extra underscore, unlike the rom16_0 tag on the nearby stroke and
   * text colors, so it must be referenced exactly as written.
   */
  public static final int torviria_vsnackbar_background_color_rom_16_0 = 0x7f060508;

  public static final int torviria_vsnackbar_background_color_vos6_0 = 0x7f060509;

  public static final int torviria_vsnackbar_background_color_vos7_0 = 0x7f06050a;

  public static final int torviria_vsnackbar_background_stroke_color_rom13_5 = 0x7f06050b;

  public static final int torviria_vsnackbar_background_stroke_color_rom16_0 = 0x7f06050c;

  public static final int torviria_vsnackbar_background_stroke_color_vos6_0 = 0x7f06050d;

  public static final int torviria_vsnackbar_secondary_text_color_rom13_5 = 0x7f06050e;

  public static final int torviria_vsnackbar_text_color_rom13_5 = 0x7f06050f;

  public static final int torviria_vsnackbar_text_color_rom16_0 = 0x7f060510;

  public static final int torviria_vtablayout_bg_card_color_rom13_0 = 0x7f060511;

  public static final int torviria_vtablayout_bg_color_rom13_0 = 0x7f060512;

  public static final int torviria_vtablayout_bg_color_vos5_0 = 0x7f060513;

  public static final int torviria_vtablayout_bg_color_vos6_0 = 0x7f060514;

  public static final int torviria_vtablayout_bg_color_vos7_0 = 0x7f060515;

  public static final int torviria_vtablayout_border_inner_stroke_color_dark_side = 0x7f060516;

  /**
   * dark_side and dark_side2 are separate resources, 0x7f060516 and 0x7f060517. The trailing 2 is
   * part of the name, not an index.
   */
  public static final int torviria_vtablayout_border_inner_stroke_color_dark_side2 = 0x7f060517;

  public static final int torviria_vtablayout_border_inner_stroke_color_light_side = 0x7f060518;

  public static final int torviria_vtablayout_button_item_normal_color_rom15_0 = 0x7f060519;

  public static final int torviria_vtablayout_button_item_normal_text_color_rom15_0 = 0x7f06051a;

  public static final int torviria_vtablayout_button_item_select_color_rom15_0 = 0x7f06051b;

  public static final int torviria_vtablayout_divider_color_rom13_0 = 0x7f06051c;

  public static final int torviria_vtablayout_icon_bg_color_rom13_0 = 0x7f06051d;

  public static final int torviria_vtablayout_icon_bg_color_rom15_0 = 0x7f06051e;

  public static final int torviria_vtablayout_icon_bg_mask_color_rom13_0 = 0x7f06051f;

  public static final int torviria_vtablayout_icon_fill_color_rom16_0 = 0x7f060520;

  public static final int torviria_vtablayout_item_indicator_color_rom13_0 = 0x7f060521;

  public static final int torviria_vtablayout_item_normal_color_rom13_0 = 0x7f060522;

  public static final int torviria_vtablayout_item_normal_color_rom15_0 = 0x7f060523;

  public static final int torviria_vtablayout_item_segment_indicator_color_rom13_0 = 0x7f060524;

  public static final int torviria_vtablayout_item_select_color_rom13_0 = 0x7f060525;

  public static final int torviria_vtablayout_item_select_color_rom15_0 = 0x7f060526;

  public static final int torviria_vtablayout_item_select_color_rom16_0 = 0x7f060527;

  public static final int torviria_vtablayout_segment_back_color_rom13_0 = 0x7f060528;

  public static final int torviria_vtablayout_segment_item_normal_color_rom15_0 = 0x7f060529;

  public static final int torviria_vtablayout_segment_item_select_color_rom15_0 = 0x7f06052a;

  public static final int torviria_vtablayout_tab_item_color_rom13_0 = 0x7f06052b;

  public static final int torviria_vtablayout_tab_segment_item_color_rom13_0 = 0x7f06052c;

  /**
   * The ids jump from 0x7f06052c to 0x7f06053f, with eighteen values between.
   */
  public static final int torviria_vtipspopupwindow_background_color_dark_rom13_5 = 0x7f06053f;

  public static final int torviria_vtipspopupwindow_background_color_dark_vos6_0 = 0x7f060540;

  public static final int torviria_vtipspopupwindow_background_color_rom13_5 = 0x7f060541;

  public static final int torviria_vtipspopupwindow_background_color_vos6_0 = 0x7f060542;

  public static final int torviria_vtipspopupwindow_help_background_color_rom14_0 = 0x7f060543;

  public static final int torviria_vtipspopupwindow_help_btn_color_rom14_0 = 0x7f060544;

  public static final int torviria_vtipspopupwindow_help_btn_color_rom15_0 = 0x7f060545;

  public static final int torviria_vtipspopupwindow_help_btn_color_vos6_0 = 0x7f060546;

  public static final int torviria_vtipspopupwindow_help_close_color_rom14_0 = 0x7f060547;

  public static final int torviria_vtipspopupwindow_help_close_color_rom16_0 = 0x7f060548;

  public static final int torviria_vtipspopupwindow_help_stroke_color_rom_14_0 = 0x7f060549;

  public static final int torviria_vtipspopupwindow_help_text_color_rom14_0 = 0x7f06054a;

  public static final int torviria_vtipspopupwindow_scrollbar_thumbDrawable_color_rom13_0 = 0x7f06054b;

  public static final int torviria_vtipspopupwindow_scrollbar_thumbDrawable_color_vos6_0 = 0x7f06054c;

  public static final int torviria_vtipspopupwindow_text_color_rom13_5 = 0x7f06054d;

  public static final int torviria_vtipspopupwindow_text_color_vos6_0 = 0x7f06054e;

  public static final int torviria_vtipspopupwindow_tool_background_color_rom14_0 = 0x7f06054f;

  public static final int torviria_vtipspopupwindow_tool_close_color_rom14_0 = 0x7f060550;

  public static final int torviria_vtipspopupwindow_tool_close_color_rom16_0 = 0x7f060551;

  public static final int torviria_vtipspopupwindow_tool_shadow_color_rom_14_0 = 0x7f060552;

  public static final int torviria_vtipspopupwindow_tool_text_color_rom14_0 = 0x7f060553;

  /**
   * The toolbar colors vary by black or white style, nonight, cardstyle and version tag, and every
   * combination is its own field: black_style_nonight_cardstyle_rom15_0 is 0x7f060554, while
   * black_style_rom15_0 is 0x7f060556.
   */
  public static final int torviria_vtoolbar_background_color_black_style_nonight_cardstyle_rom15_0 = 0x7f060554;

  public static final int torviria_vtoolbar_background_color_black_style_nonight_rom15_0 = 0x7f060555;

  public static final int torviria_vtoolbar_background_color_black_style_rom15_0 = 0x7f060556;

  public static final int torviria_vtoolbar_background_color_white_style_nonight_cardstyle_rom15_0 = 0x7f060557;

  public static final int torviria_vtoolbar_background_color_white_style_nonight_rom15_0 = 0x7f060558;

  public static final int torviria_vtoolbar_background_color_white_style_rom15_0 = 0x7f060559;

  public static final int torviria_vtoolbar_circle_color_black_style_nonight_rom14_0 = 0x7f06055a;

  public static final int torviria_vtoolbar_circle_color_black_style_nonight_rom15_0 = 0x7f06055b;

  public static final int torviria_vtoolbar_circle_color_black_style_rom14_0 = 0x7f06055c;

  public static final int torviria_vtoolbar_circle_color_black_style_rom15_0 = 0x7f06055d;

  public static final int torviria_vtoolbar_circle_color_white_style_nonight_rom14_0 = 0x7f06055e;

  public static final int torviria_vtoolbar_circle_color_white_style_nonight_rom15_0 = 0x7f06055f;

  public static final int torviria_vtoolbar_circle_color_white_style_rom14_0 = 0x7f060560;

  public static final int torviria_vtoolbar_circle_color_white_style_rom15_0 = 0x7f060561;

  public static final int torviria_vtoolbar_divider_color_black_style_nonight_rom13_5 = 0x7f060562;

  public static final int torviria_vtoolbar_divider_color_black_style_nonight_rom15_0 = 0x7f060563;

  public static final int torviria_vtoolbar_divider_color_black_style_nonight_vos5_0 = 0x7f060564;

  public static final int torviria_vtoolbar_divider_color_black_style_nonight_vos6_0 = 0x7f060565;

  public static final int torviria_vtoolbar_divider_color_rom13_5 = 0x7f060566;

  public static final int torviria_vtoolbar_divider_color_rom15_0 = 0x7f060567;

  public static final int torviria_vtoolbar_divider_color_vos5_0 = 0x7f060568;

  public static final int torviria_vtoolbar_divider_color_vos6_0 = 0x7f060569;

  public static final int torviria_vtoolbar_divider_color_white_style_nonight_rom13_5 = 0x7f06056a;

  public static final int torviria_vtoolbar_divider_color_white_style_nonight_rom15_0 = 0x7f06056b;

  public static final int torviria_vtoolbar_divider_color_white_style_nonight_vos5_0 = 0x7f06056c;

  public static final int torviria_vtoolbar_divider_color_white_style_nonight_vos6_0 = 0x7f06056d;

  public static final int torviria_vtoolbar_divider_color_white_style_rom13_5 = 0x7f06056e;

  public static final int torviria_vtoolbar_divider_color_white_style_rom15_0 = 0x7f06056f;

  public static final int torviria_vtoolbar_divider_color_white_style_vos5_0 = 0x7f060570;

  public static final int torviria_vtoolbar_divider_color_white_style_vos6_0 = 0x7f060571;

  public static final int torviria_vtoolbar_horizontal_line_color_black_style_nonight_rom13_5 = 0x7f060572;

  public static final int torviria_vtoolbar_horizontal_line_color_light_rom13_5 = 0x7f060573;

  public static final int torviria_vtoolbar_horizontal_line_color_white_style_nonight_rom13_5 = 0x7f060574;

  public static final int torviria_vtoolbar_horizontal_line_color_white_style_rom13_5 = 0x7f060575;

  public static final int torviria_vtoolbar_menu_icon_color_black_style_nonight_rom13_5 = 0x7f060576;

  public static final int torviria_vtoolbar_menu_icon_color_black_style_nonight_rom15_0 = 0x7f060577;

  public static final int torviria_vtoolbar_menu_icon_color_black_style_nonight_rom16_0 = 0x7f060578;

  public static final int torviria_vtoolbar_menu_icon_color_black_style_nonight_vos5_0 = 0x7f060579;

  public static final int torviria_vtoolbar_menu_icon_color_rom13_5 = 0x7f06057a;

  public static final int torviria_vtoolbar_menu_icon_color_rom15_0 = 0x7f06057b;

  public static final int torviria_vtoolbar_menu_icon_color_rom16_0 = 0x7f06057c;

  public static final int torviria_vtoolbar_menu_icon_color_vos5_0 = 0x7f06057d;

  public static final int torviria_vtoolbar_menu_icon_color_white_style_nonight_rom13_5 = 0x7f06057e;

  public static final int torviria_vtoolbar_menu_icon_color_white_style_nonight_rom15_0 = 0x7f06057f;

  public static final int torviria_vtoolbar_menu_icon_color_white_style_nonight_rom16_0 = 0x7f060580;

  public static final int torviria_vtoolbar_menu_icon_color_white_style_nonight_vos5_0 = 0x7f060581;

  public static final int torviria_vtoolbar_menu_icon_color_white_style_rom13_5 = 0x7f060582;

  public static final int torviria_vtoolbar_menu_icon_color_white_style_rom15_0 = 0x7f060583;

  public static final int torviria_vtoolbar_menu_icon_color_white_style_rom16_0 = 0x7f060584;

  public static final int torviria_vtoolbar_menu_icon_color_white_style_vos5_0 = 0x7f060585;

  public static final int torviria_vtoolbar_menu_text_color_black_style_nonight_rom13_5 = 0x7f060586;

  public static final int torviria_vtoolbar_menu_text_color_black_style_nonight_vos5_0 = 0x7f060587;

  /**
   * The ramless entries (0x7f060588 and 0x7f060589) sit among the vos5_0 menu text colors, and the
   * word is kept as spelled.
   */
  public static final int torviria_vtoolbar_menu_text_color_ramless_black_style_nonight_vos5_0 = 0x7f060588;

  public static final int torviria_vtoolbar_menu_text_color_ramless_vos5_0 = 0x7f060589;

  public static final int torviria_vtoolbar_menu_text_color_rom13_5 = 0x7f06058a;

  public static final int torviria_vtoolbar_menu_text_color_vos5_0 = 0x7f06058b;

  public static final int torviria_vtoolbar_menu_text_color_white_style_bgsolid_rom13_5 = 0x7f06058c;

  public static final int torviria_vtoolbar_menu_text_color_white_style_nonight_rom13_5 = 0x7f06058d;

  public static final int torviria_vtoolbar_menu_text_color_white_style_nonight_vos5_0 = 0x7f06058e;

  public static final int torviria_vtoolbar_menu_text_color_white_style_rom13_5 = 0x7f06058f;

  public static final int torviria_vtoolbar_menu_text_color_white_style_vos5_0 = 0x7f060590;

  public static final int torviria_vtoolbar_padtablet_background_color_black_style_nonight_rom13_5 = 0x7f060591;

  public static final int torviria_vtoolbar_padtablet_background_color_black_style_rom13_5 = 0x7f060592;

  public static final int torviria_vtoolbar_padtablet_background_color_white_style_nonight_rom13_5 = 0x7f060593;

  public static final int torviria_vtoolbar_padtablet_background_color_white_style_rom13_5 = 0x7f060594;

  public static final int torviria_vtoolbar_point_color_black_style_nonight_rom14_0 = 0x7f060595;

  public static final int torviria_vtoolbar_point_color_black_style_nonight_rom15_0 = 0x7f060596;

  public static final int torviria_vtoolbar_point_color_black_style_rom14_0 = 0x7f060597;

  public static final int torviria_vtoolbar_point_color_black_style_rom15_0 = 0x7f060598;

  public static final int torviria_vtoolbar_point_color_white_style_nonight_rom14_0 = 0x7f060599;

  public static final int torviria_vtoolbar_point_color_white_style_nonight_rom15_0 = 0x7f06059a;

  public static final int torviria_vtoolbar_point_color_white_style_rom14_0 = 0x7f06059b;

  public static final int torviria_vtoolbar_point_color_white_style_rom15_0 = 0x7f06059c;

  public static final int torviria_vtoolbar_subtitle_text_color_black_style_nonight_rom13_5 = 0x7f06059d;

  public static final int torviria_vtoolbar_subtitle_text_color_black_style_nonight_rom15_0 = 0x7f06059e;

  public static final int torviria_vtoolbar_subtitle_text_color_black_style_nonight_rom16_0 = 0x7f06059f;

  public static final int torviria_vtoolbar_subtitle_text_color_black_style_nonight_vos7_0 = 0x7f0605a0;

  public static final int torviria_vtoolbar_subtitle_text_color_rom13_5 = 0x7f0605a1;

  public static final int torviria_vtoolbar_subtitle_text_color_rom15_0 = 0x7f0605a2;

  public static final int torviria_vtoolbar_subtitle_text_color_rom16_0 = 0x7f0605a3;

  public static final int torviria_vtoolbar_subtitle_text_color_vos7_0 = 0x7f0605a4;

  public static final int torviria_vtoolbar_subtitle_text_color_white_style_nonight_rom13_5 = 0x7f0605a5;

  public static final int torviria_vtoolbar_subtitle_text_color_white_style_nonight_rom15_0 = 0x7f0605a6;

  public static final int torviria_vtoolbar_subtitle_text_color_white_style_nonight_rom16_0 = 0x7f0605a7;

  public static final int torviria_vtoolbar_subtitle_text_color_white_style_nonight_vos7_0 = 0x7f0605a8;

  public static final int torviria_vtoolbar_subtitle_text_color_white_style_rom13_5 = 0x7f0605a9;

  public static final int torviria_vtoolbar_subtitle_text_color_white_style_rom15_0 = 0x7f0605aa;

  public static final int torviria_vtoolbar_subtitle_text_color_white_style_rom16_0 = 0x7f0605ab;

  public static final int torviria_vtoolbar_subtitle_text_color_white_style_vos7_0 = 0x7f0605ac;

  public static final int torviria_vtoolbar_text_icon_color_vos6_0 = 0x7f0605ad;

  public static final int torviria_vtoolbar_title_text_color_black_style_nonight_rom13_5 = 0x7f0605ae;

  public static final int torviria_vtoolbar_title_text_color_black_style_nonight_rom15_0 = 0x7f0605af;

  public static final int torviria_vtoolbar_title_text_color_black_style_nonight_rom16_0 = 0x7f0605b0;

  public static final int torviria_vtoolbar_title_text_color_black_style_nonight_vos5_0 = 0x7f0605b1;

  public static final int torviria_vtoolbar_title_text_color_ramless_black_style_nonight_vos5_0 = 0x7f0605b2;

  public static final int torviria_vtoolbar_title_text_color_ramless_vos5_0 = 0x7f0605b3;

  public static final int torviria_vtoolbar_title_text_color_rom13_5 = 0x7f0605b4;

  public static final int torviria_vtoolbar_title_text_color_rom15_0 = 0x7f0605b5;

  public static final int torviria_vtoolbar_title_text_color_rom16_0 = 0x7f0605b6;

  public static final int torviria_vtoolbar_title_text_color_vos5_0 = 0x7f0605b7;

  public static final int torviria_vtoolbar_title_text_color_white_style_nonight_rom13_5 = 0x7f0605b8;

  public static final int torviria_vtoolbar_title_text_color_white_style_nonight_rom15_0 = 0x7f0605b9;

  public static final int torviria_vtoolbar_title_text_color_white_style_nonight_rom16_0 = 0x7f0605ba;

  public static final int torviria_vtoolbar_title_text_color_white_style_nonight_vos5_0 = 0x7f0605bb;

  public static final int torviria_vtoolbar_title_text_color_white_style_rom13_5 = 0x7f0605bc;

  public static final int torviria_vtoolbar_title_text_color_white_style_rom15_0 = 0x7f0605bd;

  public static final int torviria_vtoolbar_title_text_color_white_style_rom16_0 = 0x7f0605be;

  public static final int torviria_vtoolbar_title_text_color_white_style_vos5_0 = 0x7f0605bf;

  public static final int torviria_vtoolbar_vertical_line_color_rom13_5 = 0x7f0605c0;

  /**
   * os4_main_color and os5_moveboolbutton_bg_endcolor are blank finals (0x7f0605c1 and 0x7f0605c2)
   * that continue straight on from the last torviria_ id, 0x7f0605c0.
   */
  public static final int os4_main_color;

  public static final int os5_moveboolbutton_bg_endcolor;

  public static final int os5_vivo_blue = 0x7f0605c3;

  /**
   * 0x7f0605c4 is skipped before this entry.
   */
  public static final int oversea_os6_main_color = 0x7f0605c5;

  public static final int pad_list_item_background = 0x7f0605c6;

  public static final int play_fragment_play_time_color = 0x7f0605c7;

  /**
   * A blank final set to 0x7f0605c8. play_start_out_color (0x7f0605ca) and point_color_detail
   * (0x7f0605cc) below are also filled in by the static block, alternating with neighbours
   * initialized inline.
   */
  public static final int play_panel_setting_seek_bar_bg_color;

  public static final int play_pause_out_color = 0x7f0605c9;

  public static final int play_start_out_color;

  public static final int playback_line_gradient_center = 0x7f0605cb;

  public static final int point_color_detail;

  public static final int point_red_color = 0x7f0605cd;

  public static final int popitem_textcolor = 0x7f0605ce;

  public static final int preference_card_background_rom15_0 = 0x7f0605cf;

  public static final int preference_fallback_accent_color = 0x7f0605d0;

  public static final int preference_selected_background_color = 0x7f0605d1;

  public static final int preview_wave_unselect_background = 0x7f0605d2;

  public static final int primary_dark_material_dark = 0x7f0605d3;

  public static final int primary_dark_material_light = 0x7f0605d4;

  public static final int primary_material_dark = 0x7f0605d5;

  public static final int primary_material_light = 0x7f0605d6;

  public static final int primary_text_dark_disable_only = 0x7f0605d7;

  public static final int primary_text_default_material_dark = 0x7f0605d8;

  public static final int primary_text_default_material_light = 0x7f0605d9;

  public static final int primary_text_disabled_material_dark = 0x7f0605da;

  public static final int primary_text_disabled_material_light = 0x7f0605db;

  public static final int progress_bar_color = 0x7f0605dc;

  public static final int radiobutton_themeable_attribute_color = 0x7f0605dd;

  public static final int record_middle_line = 0x7f0605de;

  /**
   * record_view_background, record_view_time_text_line and record_wave receive 0x7f0605df,
   * 0x7f0605e0 and 0x7f0605e1 in the static block. The next inline entry is 0x7f0605e3, skipping
   * 0x7f0605e2, and the one after is 0x7f0605e5.
   */
  public static final int record_view_background;

  public static final int record_view_time_text_line;

  public static final int record_wave;

  public static final int record_wave_os6_app = 0x7f0605e3;

  public static final int record_wave_x50_app = 0x7f0605e5;

  public static final int rename_clear_background_color = 0x7f0605e6;

  public static final int rename_clear_color = 0x7f0605e7;

  /**
   * 0x7f0605e8 is skipped before this entry.
   */
  public static final int res_output = 0x7f0605e9;

  public static final int result_view_highlight_color = 0x7f0605ea;

  public static final int ring_begin_color = 0x7f0605eb;

  public static final int ring_end_color = 0x7f0605ec;

  public static final int ripple_color = 0x7f0605ed;

  public static final int ripple_material_dark = 0x7f0605ee;

  public static final int ripple_material_light = 0x7f0605ef;

  public static final int rxui_icon_drag_fillcolor = 0x7f0605f0;

  public static final int scroll_bar_color = 0x7f0605f1;

  /**
   * After scroll_bar_color at 0x7f0605f1, the ids resume at 0x7f0605f5.
   */
  public static final int secondary_text_default_material_dark = 0x7f0605f5;

  public static final int secondary_text_default_material_light = 0x7f0605f6;

  public static final int secondary_text_disabled_material_dark = 0x7f0605f7;

  public static final int secondary_text_disabled_material_light = 0x7f0605f8;

  /**
   * A blank final set to 0x7f0605f9, just below seekbar_background at 0x7f0605fa.
   */
  public static final int seek_bar_inner_bg;

  public static final int seekbar_background = 0x7f0605fa;

  public static final int seekbarcolor = 0x7f0605fb;

  public static final int select_color = 0x7f0605fc;

  /**
   * These two blank finals get 0x7f0605fd and 0x7f0605fe, while the _night variant after them is
   * initialized inline at 0x7f0605ff. Their ids are consecutive, but callers read the first two at
   * run time and have the third inlined.
   */
  public static final int select_wave_line_x50;

  public static final int select_wave_line_x50_new;

  public static final int select_wave_line_x50_night = 0x7f0605ff;

  /**
   * The setting_ ids are 0x7f060601, 0x7f060603, 0x7f060604 and 0x7f060607. The values 0x7f060600,
   * 0x7f060602, 0x7f060605 and 0x7f060606 fall between them.
   */
  public static final int setting_bg_color = 0x7f060601;

  public static final int setting_item_bg_color = 0x7f060603;

  public static final int setting_item_text_color = 0x7f060604;

  public static final int setting_second_text_color = 0x7f060607;

  public static final int shadow_color_end = 0x7f060608;

  public static final int shape_save_background = 0x7f060609;

  public static final int smart_dialog_content_text = 0x7f06060a;

  public static final int smart_search_card_description_color = 0x7f06060b;

  public static final int smart_search_card_divider_color = 0x7f06060c;

  public static final int smart_search_card_title_color = 0x7f06060d;

  public static final int solidColor = 0x7f06060e;

  public static final int split_view_split_line_color = 0x7f06060f;

  public static final int split_view_split_line_color_translate = 0x7f060610;

  /**
   * A blank final that the static block sets to 0x7f060611.
   */
  public static final int start_record_border_color;

  public static final int start_record_out_color = 0x7f060612;

  public static final int strokeColor = 0x7f060613;

  public static final int sub_role_bg_color = 0x7f060614;

  public static final int summary_background_color = 0x7f060615;

  public static final int switch_thumb_disabled_material_dark = 0x7f060616;

  public static final int switch_thumb_disabled_material_light = 0x7f060617;

  public static final int switch_thumb_material_dark = 0x7f060618;

  public static final int switch_thumb_material_light = 0x7f060619;

  public static final int switch_thumb_normal_material_dark = 0x7f06061a;

  public static final int switch_thumb_normal_material_light = 0x7f06061b;

  public static final int sync_color = 0x7f06061c;

  public static final int tab_unselector = 0x7f06061d;

  /**
   * After tab_unselector at 0x7f06061d, the ids resume at 0x7f060622 for the test_ entries.
   */
  public static final int test_color = 0x7f060622;

  public static final int test_mtrl_calendar_day = 0x7f060623;

  public static final int test_mtrl_calendar_day_selected = 0x7f060624;

  /**
   * Three blank finals in a row, 0x7f060625 to 0x7f060627, all set in the static block.
   */
  public static final int text_color_converted_bold;

  public static final int text_color_converted_role;

  public static final int text_color_converted_role_name;

  public static final int text_color_iqoo = 0x7f060628;

  public static final int text_color_iqoo_unselect_background = 0x7f060629;

  /**
   * text_convert and text_converting are blank finals, 0x7f06062a and 0x7f06062b.
   * text_second_normal_color below is 0x7f06062d, set between the two permission colors that are
   * declared inline.
   */
  public static final int text_convert;

  public static final int text_converting;

  public static final int text_hint_permission_color = 0x7f06062c;

  public static final int text_second_normal_color;

  public static final int text_title_permission_color = 0x7f06062e;

  public static final int text_view_record_time_show_color = 0x7f06062f;

  public static final int text_view_record_time_show_color_black = 0x7f060630;

  public static final int text_view_record_time_show_color_detail = 0x7f060631;

  /**
   * 0x7f060632 and 0x7f060633 are skipped before this entry.
   */
  public static final int theme_custom_primary_color = 0x7f060634;

  public static final int thumb_begin_color = 0x7f060635;

  public static final int thumb_end_color = 0x7f060636;

  public static final int timer_top_right = 0x7f060637;

  public static final int timer_top_right_black = 0x7f060638;

  public static final int tip_color = 0x7f060639;

  /**
   * From tip_color at 0x7f060639, the ids jump to 0x7f060659, with 31 values between.
   */
  public static final int title_icon_background = 0x7f060659;

  public static final int title_icon_background_os6 = 0x7f06065a;

  public static final int title_privacy_time = 0x7f06065c;

  public static final int title_text_color = 0x7f06065d;

  public static final int tooltip_background_dark = 0x7f06065e;

  public static final int tooltip_background_light = 0x7f06065f;

  public static final int trackView_wave = 0x7f060660;

  public static final int trackView_wave_iqoo = 0x7f060661;

  /**
   * trackView_wave_x, trackview_time, trackview_time_night, transparent and tv_speed_color are all
   * blank finals. trackView and trackview are two spellings. transparent (0x7f060665) is an id to
   * resolve like any other, not a zero-alpha color value.
   */
  public static final int trackView_wave_x;

  public static final int trackview_time;

  public static final int trackview_time_night;

  public static final int transparent;

  public static final int tv_speed_color;

  public static final int unselect_wave_line_x50 = 0x7f060668;

  /**
   * A blank final that the static block sets to 0x7f060669.
   */
  public static final int vdialog_positive_button_color;

  public static final int vector_icon_special_vos_color = 0x7f06066a;

  public static final int vigour_alert_dialog_btn_cancel = 0x7f06066b;

  public static final int vigour_alert_dialog_btn_cancel_pressed = 0x7f06066c;

  public static final int vigour_alert_dialog_btn_del = 0x7f06066d;

  public static final int vigour_alert_dialog_btn_del_pressed = 0x7f06066e;

  public static final int vigour_alert_dialog_btn_ok = 0x7f06066f;

  public static final int vigour_alert_dialog_btn_ok_pressed = 0x7f060670;

  public static final int vigour_alert_dialog_btn_text_cancel = 0x7f060671;

  public static final int vigour_alert_dialog_btn_text_del = 0x7f060672;

  public static final int vigour_alert_dialog_btn_text_ok = 0x7f060673;

  public static final int vigour_btn_hightlight_text = 0x7f060674;

  public static final int vigour_btn_normal_text = 0x7f060675;

  public static final int vigour_color_btn_background = 0x7f060676;

  public static final int vigour_color_btn_hightlight_background = 0x7f060677;

  public static final int vigour_color_btn_hightlight_background_pressed = 0x7f060678;

  public static final int vigour_color_btn_hightlight_text = 0x7f060679;

  public static final int vigour_color_btn_hightlight_text_pressed = 0x7f06067a;

  public static final int vigour_color_btn_normal_background = 0x7f06067b;

  public static final int vigour_color_btn_normal_text = 0x7f06067c;

  public static final int vigour_color_btn_normal_text_pressed = 0x7f06067d;

  public static final int vigour_color_button_background = 0x7f06067e;

  public static final int vigour_color_edittext_hint_text = 0x7f06067f;

  public static final int vigour_color_edittext_line = 0x7f060680;

  public static final int vigour_color_edittext_text = 0x7f060681;

  public static final int vigour_color_preference_subtitle = 0x7f060682;

  public static final int vigour_color_preference_subtitle_dark = 0x7f060683;

  public static final int vigour_color_preference_summary = 0x7f060684;

  public static final int vigour_color_preference_summary_dark = 0x7f060685;

  public static final int vigour_color_preference_title = 0x7f060686;

  public static final int vigour_color_preference_title_dark = 0x7f060687;

  public static final int vigour_color_seekbar_level_background = 0x7f060688;

  public static final int vigour_color_seekbar_progress = 0x7f060689;

  public static final int vigour_color_seekbar_thumb = 0x7f06068a;

  /**
   * The capitalized _OS2_5 suffix makes this a separate field, 0x7f06068b, apart from
   * vigour_color_seekbar_thumb at 0x7f06068a.
   */
  public static final int vigour_color_seekbar_thumb_OS2_5 = 0x7f06068b;

  public static final int vigour_color_seekbar_tick_mark = 0x7f06068c;

  public static final int vigour_color_seekbar_tick_mark_OS2_5 = 0x7f06068d;

  public static final int vigour_preference_category_divider_color_dark = 0x7f06068e;

  public static final int vigour_preference_category_divider_color_light = 0x7f06068f;

  public static final int vigour_preference_category_text_color_dark = 0x7f060690;

  public static final int vigour_preference_category_text_color_light = 0x7f060691;

  public static final int vigour_preference_dialog_message_text_color = 0x7f060692;

  public static final int vigour_preference_edit_text_cursor_color = 0x7f060693;

  public static final int vigour_preference_edit_text_hint_color_light = 0x7f060694;

  public static final int vigour_preference_subtitle_text_color = 0x7f060695;

  public static final int vigour_preference_subtitle_text_color_dark = 0x7f060696;

  public static final int vigour_preference_subtitle_text_color_dark_disabled = 0x7f060697;

  public static final int vigour_preference_subtitle_text_color_disabled = 0x7f060698;

  public static final int vigour_preference_summary_text_color = 0x7f060699;

  public static final int vigour_preference_summary_text_color_dark = 0x7f06069a;

  public static final int vigour_preference_summary_text_color_dark_disabled = 0x7f06069b;

  public static final int vigour_preference_summary_text_color_disabled = 0x7f06069c;

  public static final int vigour_preference_title_text_color = 0x7f06069d;

  public static final int vigour_preference_title_text_color_dark = 0x7f06069e;

  public static final int vigour_preference_title_text_color_dark_disabled = 0x7f06069f;

  public static final int vigour_preference_title_text_color_disabled = 0x7f0606a0;

  /**
   * 0x7f0606a1 and 0x7f0606a2 are skipped before this entry.
   */
  public static final int vigour_stroke_color = 0x7f0606a3;

  public static final int vivo_color = 0x7f0606a4;

  /**
   * A blank final set to 0x7f0606a5, between the inline base color 0x7f0606a4 and its _5 variant
   * 0x7f0606a6.
   */
  public static final int vivo_color_primary;

  public static final int vivo_color_primary_5 = 0x7f0606a6;

  public static final int vivo_record_number_url = 0x7f0606a7;

  /**
   * A jump of 186 values, from 0x7f0606a7 to 0x7f060762.
   */
  public static final int voip_float_window_background_color = 0x7f060762;

  public static final int voip_window_edge_text_color = 0x7f060763;

  public static final int voip_window_middle_text_color = 0x7f060764;

  /**
   * Two blank finals, 0x7f060765 and 0x7f060766, followed by vos_dialog_positive_text_color
   * initialized inline at 0x7f060767.
   */
  public static final int vos_dialog_positive_button_text_color;

  public static final int vos_dialog_positive_fill_button_color;

  public static final int vos_dialog_positive_text_color = 0x7f060767;

  /**
   * A blank final that the static block sets to 0x7f060768.
   */
  public static final int vradio_button_color;

  public static final int wave_mark_color = 0x7f060769;

  public static final int white = 0x7f06076a;

  /**
   * A blank final set to 0x7f06076c; white above is 0x7f06076a.
   */
  public static final int white_window_background_color;

  /**
   * The three widget_center_time_ ids are two apart each: 0x7f06076d, 0x7f06076f and 0x7f060771.
   */
  public static final int widget_center_time_mark = 0x7f06076d;

  public static final int widget_center_time_normal = 0x7f06076f;

  public static final int widget_center_time_pause = 0x7f060771;

  public static final int widget_gray_dot = 0x7f060775;

  /**
   * window_background through window_bg_color close the class with the highest ids here,
   * 0x7f060781 to 0x7f060784, after a jump from widget_gray_dot at 0x7f060775.
   */
  public static final int window_background = 0x7f060781;

  public static final int window_background_color = 0x7f060782;

  public static final int window_background_nightmode_color = 0x7f060783;

  public static final int window_bg_color = 0x7f060784;

  static {
    // Runs once, when the class is initialized. Per the Java rules, that happens on the first read
    // of a blank field; reads of inline constants do not trigger it. Every blank final must be
    // assigned exactly once here or the class will not compile, so a new blank field needs its own
    // line in this block. The order of the lines does not matter.
    ai_summary_panel_border_color = 0x7f060043;
    ai_summary_panel_stop_button_background_color = 0x7f060049;
    ai_summary_panel_stop_button_text_color = 0x7f06004a;
    color_33579CF8 = 0x7f06007d;
    color_ff000000 = 0x7f06007f;
    convert_icon_text_os6 = 0x7f060083;
    dialog_alert_os4_color = 0x7f0600b5;
    edit_note_speech_animate_color = 0x7f0600c0;
    full_wave_unselect_background = 0x7f0600dd;
    item_mark_name_text_no = 0x7f0600e9;
    item_time_color = 0x7f0600ec;
    list_ai_summary_title_color_os6 = 0x7f060104;
    mark_line_color = 0x7f060253;
    mark_time_item_detail_color = 0x7f060255;
    multiDisplay_text_blue = 0x7f0602f7;
    notify_time_color = 0x7f060308;
    os4_main_color = 0x7f0605c1;
    os5_moveboolbutton_bg_endcolor = 0x7f0605c2;
    play_panel_setting_seek_bar_bg_color = 0x7f0605c8;
    play_start_out_color = 0x7f0605ca;
    point_color_detail = 0x7f0605cc;
    record_view_background = 0x7f0605df;
    record_view_time_text_line = 0x7f0605e0;
    record_wave = 0x7f0605e1;
    seek_bar_inner_bg = 0x7f0605f9;
    select_wave_line_x50 = 0x7f0605fd;
    select_wave_line_x50_new = 0x7f0605fe;
    start_record_border_color = 0x7f060611;
    text_color_converted_bold = 0x7f060625;
    text_color_converted_role = 0x7f060626;
    text_color_converted_role_name = 0x7f060627;
    text_convert = 0x7f06062a;
    text_converting = 0x7f06062b;
    text_second_normal_color = 0x7f06062d;
    trackView_wave_x = 0x7f060662;
    trackview_time = 0x7f060663;
    trackview_time_night = 0x7f060664;
    // This value comes from the same 0x7f06 range as the inline constants; being assigned here
    // changes only how callers read it, not what kind of value it is.
    transparent = 0x7f060665;
    tv_speed_color = 0x7f060667;
    vdialog_positive_button_color = 0x7f060669;
    vivo_color_primary = 0x7f0606a5;
    vos_dialog_positive_button_text_color = 0x7f060765;
    vos_dialog_positive_fill_button_color = 0x7f060766;
    vradio_button_color = 0x7f060768;
    white_window_background_color = 0x7f06076c;
  }

  /**
   * Private and empty, so no instance can exist and the static fields are the whole surface
   * callers use.
   */
  private R$color() {}
}
