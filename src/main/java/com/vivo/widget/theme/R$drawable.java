/*
 * Holds the integer identifiers that Android resource lookups use to name drawables, as one public
 * static final int field per drawable. Code passes a field such as R$drawable.abc_vector_test to
 * calls that take a drawable id, for example Resources.getDrawable or View.setBackgroundResource,
 * and the platform maps that number to the packaged asset. The class keeps no state and has no
 * methods beyond a private constructor, so reading its fields needs no set-up and no particular
 * call order. The fields are listed in alphabetical order by name, and their values rise in the
 * same order.
 */
package com.vivo.widget.theme;

/**
 * The class is final and its only constructor is private, so it can be neither subclassed nor
 * instantiated; it serves only as a namespace for constants.
 */
public final class R$drawable {
  /**
   * Each field is a compile-time constant, so the Java compiler copies its value into every class
   * that reads it. If an id here changes, classes compiled against the old value keep using the
   * old number until they are rebuilt too, and they may then load the wrong drawable.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 2131231291;
  
  public static final int abc_action_bar_item_background_material = 2131231292;
  
  public static final int abc_btn_borderless_material = 2131231293;
  
  public static final int abc_btn_check_material = 2131231294;
  
  public static final int abc_btn_check_material_anim = 2131231295;
  
  public static final int abc_btn_check_to_on_mtrl_000 = 2131231296;
  
  public static final int abc_btn_check_to_on_mtrl_015 = 2131231297;
  
  public static final int abc_btn_colored_material = 2131231298;
  
  public static final int abc_btn_default_mtrl_shape = 2131231299;
  
  public static final int abc_btn_radio_material = 2131231300;
  
  public static final int abc_btn_radio_material_anim = 2131231301;
  
  /**
   * Some names end in a numeric suffix such as _000 and _015. The suffix is part of the name only,
   * and the code shows no relation between it and the id value.
   */
  public static final int abc_btn_radio_to_on_mtrl_000 = 2131231302;
  
  public static final int abc_btn_radio_to_on_mtrl_015 = 2131231303;
  
  public static final int abc_btn_switch_to_on_mtrl_00001 = 2131231304;
  
  public static final int abc_btn_switch_to_on_mtrl_00012 = 2131231305;
  
  public static final int abc_cab_background_internal_bg = 2131231306;
  
  public static final int abc_cab_background_top_material = 2131231307;
  
  public static final int abc_cab_background_top_mtrl_alpha = 2131231308;
  
  public static final int abc_control_background_material = 2131231309;
  
  public static final int abc_dialog_material_background = 2131231310;
  
  public static final int abc_edit_text_material = 2131231311;
  
  public static final int abc_ic_ab_back_material = 2131231312;
  
  public static final int abc_ic_arrow_drop_right_black_24dp = 2131231313;
  
  public static final int abc_ic_clear_material = 2131231314;
  
  public static final int abc_ic_commit_search_api_mtrl_alpha = 2131231315;
  
  public static final int abc_ic_go_search_api_material = 2131231316;
  
  public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131231317;
  
  public static final int abc_ic_menu_cut_mtrl_alpha = 2131231318;
  
  public static final int abc_ic_menu_overflow_material = 2131231319;
  
  public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131231320;
  
  public static final int abc_ic_menu_selectall_mtrl_alpha = 2131231321;
  
  public static final int abc_ic_menu_share_mtrl_alpha = 2131231322;
  
  public static final int abc_ic_search_api_material = 2131231323;
  
  public static final int abc_ic_voice_search_api_material = 2131231324;
  
  public static final int abc_item_background_holo_dark = 2131231325;
  
  public static final int abc_item_background_holo_light = 2131231326;
  
  public static final int abc_list_divider_material = 2131231327;
  
  public static final int abc_list_divider_mtrl_alpha = 2131231328;
  
  public static final int abc_list_focused_holo = 2131231329;
  
  public static final int abc_list_longpressed_holo = 2131231330;
  
  public static final int abc_list_pressed_holo_dark = 2131231331;
  
  public static final int abc_list_pressed_holo_light = 2131231332;
  
  public static final int abc_list_selector_background_transition_holo_dark = 2131231333;
  
  public static final int abc_list_selector_background_transition_holo_light = 2131231334;
  
  public static final int abc_list_selector_disabled_holo_dark = 2131231335;
  
  public static final int abc_list_selector_disabled_holo_light = 2131231336;
  
  public static final int abc_list_selector_holo_dark = 2131231337;
  
  public static final int abc_list_selector_holo_light = 2131231338;
  
  public static final int abc_menu_hardkey_panel_mtrl_mult = 2131231339;
  
  public static final int abc_popup_background_mtrl_mult = 2131231340;
  
  public static final int abc_ratingbar_indicator_material = 2131231341;
  
  public static final int abc_ratingbar_material = 2131231342;
  
  public static final int abc_ratingbar_small_material = 2131231343;
  
  public static final int abc_scrubber_control_off_mtrl_alpha = 2131231344;
  
  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131231345;
  
  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131231346;
  
  public static final int abc_scrubber_primary_mtrl_alpha = 2131231347;
  
  public static final int abc_scrubber_track_mtrl_alpha = 2131231348;
  
  public static final int abc_seekbar_thumb_material = 2131231349;
  
  public static final int abc_seekbar_tick_mark_material = 2131231350;
  
  public static final int abc_seekbar_track_material = 2131231351;
  
  public static final int abc_spinner_mtrl_am_alpha = 2131231352;
  
  public static final int abc_spinner_textfield_background_material = 2131231353;
  
  /**
   * The values are not consecutive: 2131231353 is followed here by 2131231356. Code must therefore
   * never work out one drawable's id by adding an offset to another's; it should read the named
   * field each time.
   */
  public static final int abc_switch_thumb_material = 2131231356;
  
  public static final int abc_switch_track_mtrl_alpha = 2131231357;
  
  public static final int abc_tab_indicator_material = 2131231358;
  
  public static final int abc_tab_indicator_mtrl_alpha = 2131231359;
  
  public static final int abc_text_cursor_material = 2131231360;
  
  /**
   * The id jumps again here, from 2131231360 to 2131231364. This is another reason that loops over
   * a numeric range cannot list these drawables, and why a field must be looked up by its name.
   */
  public static final int abc_textfield_activated_mtrl_alpha = 2131231364;
  
  public static final int abc_textfield_default_mtrl_alpha = 2131231365;
  
  public static final int abc_textfield_search_activated_mtrl_alpha = 2131231366;
  
  public static final int abc_textfield_search_default_mtrl_alpha = 2131231367;
  
  public static final int abc_textfield_search_material = 2131231368;
  
  public static final int abc_vector_test = 2131231369;
  
  /**
   * Both avd_ fields are plain int ids like the rest. Whether a lookup returns a static or an
   * animated drawable depends on the resource the id names, not on anything in this class.
   */
  public static final int avd_hide_password = 2131231397;
  
  public static final int avd_show_password = 2131231398;
  
  /**
   * Each btn_ state drawable, such as checked or unchecked, has its own id, and so does each
   * transition between states. Callers pick the id that matches the state or the change they want
   * to show.
   */
  public static final int btn_checkbox_checked_mtrl = 2131231422;
  
  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131231423;
  
  public static final int btn_checkbox_unchecked_mtrl = 2131231424;
  
  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131231425;
  
  public static final int btn_radio_off_mtrl = 2131231443;
  
  public static final int btn_radio_off_to_on_mtrl_animation = 2131231444;
  
  public static final int btn_radio_on_mtrl = 2131231445;
  
  public static final int btn_radio_on_to_off_mtrl_animation = 2131231446;
  
  /**
   * design_password_eye is listed next to design_ic_visibility and design_ic_visibility_off. Since
   * the fields are sorted by name, this grouping reflects only the alphabetical order, not any
   * link the code declares between them.
   */
  public static final int design_fab_background = 2131231466;
  
  public static final int design_ic_visibility = 2131231467;
  
  public static final int design_ic_visibility_off = 2131231468;
  
  public static final int design_password_eye = 2131231469;
  
  public static final int design_snackbar_background = 2131231470;
  
  public static final int ic_clock_black_24dp = 2131231537;
  
  public static final int ic_keyboard_black_24dp = 2131231542;
  
  public static final int ic_mtrl_checked_circle = 2131231546;
  
  public static final int ic_mtrl_chip_checked_black = 2131231547;
  
  public static final int ic_mtrl_chip_checked_circle = 2131231548;
  
  public static final int ic_mtrl_chip_close_circle = 2131231549;
  
  /**
   * The material_ fields form one alphabetical run with ids from 2131231628 to 2131231640. The gap
   * between 2131231628 and 2131231632 means even this group cannot be walked by incrementing.
   */
  public static final int material_cursor_drawable = 2131231628;
  
  public static final int material_ic_calendar_black_24dp = 2131231632;
  
  public static final int material_ic_clear_black_24dp = 2131231633;
  
  public static final int material_ic_edit_black_24dp = 2131231634;
  
  public static final int material_ic_keyboard_arrow_left_black_24dp = 2131231635;
  
  public static final int material_ic_keyboard_arrow_next_black_24dp = 2131231636;
  
  public static final int material_ic_keyboard_arrow_previous_black_24dp = 2131231637;
  
  public static final int material_ic_keyboard_arrow_right_black_24dp = 2131231638;
  
  public static final int material_ic_menu_arrow_down_black_24dp = 2131231639;
  
  public static final int material_ic_menu_arrow_up_black_24dp = 2131231640;
  
  /**
   * The mtrl_ ids rise from 2131231658 to 2131231667, and 2131231664 and 2131231666 do not appear.
   * Code that needs each of these drawables has to name the field directly.
   */
  public static final int mtrl_dialog_background = 2131231658;
  
  public static final int mtrl_dropdown_arrow = 2131231659;
  
  public static final int mtrl_ic_arrow_drop_down = 2131231660;
  
  public static final int mtrl_ic_arrow_drop_up = 2131231661;
  
  public static final int mtrl_ic_cancel = 2131231662;
  
  public static final int mtrl_ic_error = 2131231663;
  
  public static final int mtrl_popupmenu_background = 2131231665;
  
  public static final int mtrl_tabs_default_indicator = 2131231667;
  
  public static final int navigation_empty_icon = 2131231668;
  
  /**
   * The notification_ drawables include normal, low and pressed variants. Each variant is a
   * separate id, so a caller that changes a background on press or on priority must switch between
   * these fields itself; nothing here links them.
   */
  public static final int notification_action_background = 2131231680;
  
  public static final int notification_bg = 2131231685;
  
  public static final int notification_bg_low = 2131231686;
  
  public static final int notification_bg_low_normal = 2131231687;
  
  public static final int notification_bg_low_pressed = 2131231688;
  
  public static final int notification_bg_normal = 2131231689;
  
  public static final int notification_bg_normal_pressed = 2131231690;
  
  public static final int notification_icon_background = 2131231691;
  
  public static final int notification_template_icon_bg = 2131231703;
  
  public static final int notification_template_icon_low_bg = 2131231704;
  
  public static final int notification_tile_bg = 2131231705;
  
  public static final int notify_panel_notification_icon_bg = 2131231715;
  
  /**
   * The listing places test_custom_background among the other ids, with nothing marking it apart.
   * Any code that reads it gets an ordinary drawable id like the other fields.
   */
  public static final int test_custom_background = 2131232058;
  
  public static final int tooltip_frame_dark = 2131232074;
  
  public static final int tooltip_frame_light = 2131232075;
  
  /**
   * The vigour_alert_dialog_ fields come in a grid of three kinds (background, normal, pressed),
   * each with cancel, del and ok variants. That gives nine consecutive ids from 2131232088 to
   * 2131232096, with one field per combination, so adding a variant means adding a field for each
   * kind.
   */
  public static final int vigour_alert_dialog_btn_background_cancel = 2131232088;
  
  public static final int vigour_alert_dialog_btn_background_del = 2131232089;
  
  public static final int vigour_alert_dialog_btn_background_ok = 2131232090;
  
  public static final int vigour_alert_dialog_btn_normal_cancel = 2131232091;
  
  public static final int vigour_alert_dialog_btn_normal_del = 2131232092;
  
  public static final int vigour_alert_dialog_btn_normal_ok = 2131232093;
  
  public static final int vigour_alert_dialog_btn_pressed_cancel = 2131232094;
  
  public static final int vigour_alert_dialog_btn_pressed_del = 2131232095;
  
  public static final int vigour_alert_dialog_btn_pressed_ok = 2131232096;
  
  /**
   * The vigour_btn_hightlight_ names keep that spelling, and references must match it exactly,
   * since the Java field name is the only way to reach each constant.
   */
  public static final int vigour_btn_hightlight_background = 2131232115;
  
  public static final int vigour_btn_hightlight_background_normal = 2131232116;
  
  public static final int vigour_btn_hightlight_background_pressed = 2131232117;
  
  public static final int vigour_btn_normal_background = 2131232118;
  
  public static final int vigour_edittext_bold_line_background = 2131232123;
  
  public static final int vigour_edittext_line_background = 2131232124;
  
  /**
   * The vigour_seekbar_ ids run from 2131232137 to 2131232145 without gaps. Code should still
   * reference each field by name, because adding a drawable that sorts inside this run would shift
   * the values that follow it.
   */
  public static final int vigour_seekbar_displaysize_progressdrawable = 2131232137;
  
  public static final int vigour_seekbar_fontadapt_progressdrawable = 2131232138;
  
  public static final int vigour_seekbar_level_horizontal_light = 2131232139;
  
  /**
   * Variants with an _os2_5 or os25 suffix sit next to their base names with adjacent ids.
   * Choosing between a base drawable and its variant is up to the caller, since this class only
   * supplies both numbers.
   */
  public static final int vigour_seekbar_level_horizontal_light_os2_5 = 2131232140;
  
  public static final int vigour_seekbar_level_thumb_light = 2131232141;
  
  public static final int vigour_seekbar_level_thumb_normal_light = 2131232142;
  
  public static final int vigour_seekbar_level_thumb_os25 = 2131232143;
  
  public static final int vigour_seekbar_level_tick_mark = 2131232144;
  
  public static final int vigour_seekbar_level_tick_mark_os2_5 = 2131232145;
  
  /**
   * The private empty constructor stops code outside the class from creating instances. All access
   * goes through the static fields, which need no object.
   */
  private R$drawable() {}
}
