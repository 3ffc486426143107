/*
 * Holds named int ids as static final fields of a class that cannot be instantiated, so other code
 * can use an id by its field name instead of by its number. Most fields get an inline literal and
 * so are compile-time constants. Seven are blank finals that receive their values in the static
 * initializer when the class is initialized. Every field is final and the class declares no
 * methods, so the values never change at run time.
 */
package com.vivo.recordplay;

/**
 * Declared final and holds only static members, so the class is purely a holder of fixed values
 * and keeps no other state for callers to share. The dollar sign is part of this top-level class's
 * own simple name, so Java source elsewhere has to write R$id to refer to it.
 */
public final class R$id {
    /**
     * A field with an inline literal like this one is a constant variable: javac copies 2131296258
     * into every class that reads BOTTOM_END. If the literal is changed, callers keep the old
     * number until they are recompiled. Reading such a field also never triggers initialization of
     * this class. Across the class, literals run from this value up to 2131297860, a span of 1602.
     */
    public static final int BOTTOM_END = 2131296258;
    public static final int BOTTOM_START = 2131296259;
    /**
     * Because their values are known at compile time, NO_DEBUG and the other literal-initialized
     * fields can serve as case labels in a switch on an int. The seven fields assigned in the
     * static block cannot.
     */
    public static final int NO_DEBUG = 2131296274;
    public static final int SHOW_ALL = 2131296277;
    public static final int SHOW_PATH = 2131296278;
    public static final int SHOW_PROGRESS = 2131296279;
    public static final int TOP_END = 2131296283;
    public static final int TOP_START = 2131296284;
    /**
     * Upper-case names are declared before lower-case ones, in the same order String.compareTo
     * gives, since 'B' (66) sorts before 'a' (97). The ids rise in step across this boundary:
     * TOP_START is 2131296284 and accelerate is 2131296289.
     */
    public static final int accelerate = 2131296289;
    /**
     * Ids are not dense: no field here holds 2131296291, which lies between this field and the
     * next. Neighbouring fields therefore need not differ by one.
     */
    public static final int accessibility_action_clickable_span = 2131296290;
    /**
     * The numbered entries follow the string order of their names, not the numeric order of the
     * suffix. Adding 2 to this field's 2131296292 gives 2131296294, which is the value of _10,
     * while _2 is 2131296304. So the id for a given number cannot be computed from _0's value and
     * has to be taken from its own field.
     */
    public static final int accessibility_custom_action_0 = 2131296292;
    public static final int accessibility_custom_action_1 = 2131296293;
    public static final int accessibility_custom_action_10 = 2131296294;
    public static final int accessibility_custom_action_11 = 2131296295;
    public static final int accessibility_custom_action_12 = 2131296296;
    public static final int accessibility_custom_action_13 = 2131296297;
    public static final int accessibility_custom_action_14 = 2131296298;
    public static final int accessibility_custom_action_15 = 2131296299;
    public static final int accessibility_custom_action_16 = 2131296300;
    public static final int accessibility_custom_action_17 = 2131296301;
    public static final int accessibility_custom_action_18 = 2131296302;
    public static final int accessibility_custom_action_19 = 2131296303;
    public static final int accessibility_custom_action_2 = 2131296304;
    public static final int accessibility_custom_action_20 = 2131296305;
    public static final int accessibility_custom_action_21 = 2131296306;
    public static final int accessibility_custom_action_22 = 2131296307;
    public static final int accessibility_custom_action_23 = 2131296308;
    public static final int accessibility_custom_action_24 = 2131296309;
    public static final int accessibility_custom_action_25 = 2131296310;
    public static final int accessibility_custom_action_26 = 2131296311;
    public static final int accessibility_custom_action_27 = 2131296312;
    public static final int accessibility_custom_action_28 = 2131296313;
    public static final int accessibility_custom_action_29 = 2131296314;
    public static final int accessibility_custom_action_3 = 2131296315;
    public static final int accessibility_custom_action_30 = 2131296316;
    public static final int accessibility_custom_action_31 = 2131296317;
    public static final int accessibility_custom_action_4 = 2131296318;
    public static final int accessibility_custom_action_5 = 2131296319;
    public static final int accessibility_custom_action_6 = 2131296320;
    public static final int accessibility_custom_action_7 = 2131296321;
    public static final int accessibility_custom_action_8 = 2131296322;
    public static final int accessibility_custom_action_9 = 2131296323;
    public static final int action0 = 2131296324;
    public static final int actionDown = 2131296325;
    public static final int actionDownUp = 2131296326;
    public static final int actionUp = 2131296327;
    public static final int action_bar = 2131296328;
    public static final int action_bar_activity_content = 2131296329;
    public static final int action_bar_container = 2131296330;
    public static final int action_bar_root = 2131296331;
    public static final int action_bar_spinner = 2131296332;
    public static final int action_bar_subtitle = 2131296333;
    public static final int action_bar_title = 2131296334;
    public static final int action_container = 2131296335;
    public static final int action_context_bar = 2131296336;
    public static final int action_divider = 2131296337;
    public static final int action_image = 2131296338;
    public static final int action_menu_divider = 2131296339;
    public static final int action_menu_presenter = 2131296340;
    public static final int action_mode_bar = 2131296341;
    public static final int action_mode_bar_stub = 2131296342;
    public static final int action_mode_close_button = 2131296343;
    public static final int action_text = 2131296344;
    public static final int actions = 2131296345;
    public static final int activity_chooser_view_content = 2131296346;
    public static final int add = 2131296349;
    /**
     * The step from add (2131296349) to this field (2131296385) skips 35 values. This is another
     * reason an id must be read from its field and never derived from a neighbour's value.
     */
    public static final int alertTitle = 2131296385;
    public static final int aligned = 2131296386;
    public static final int allStates = 2131296388;
    public static final int animateToEnd = 2131296393;
    public static final int animateToStart = 2131296394;
    public static final int antiClockwise = 2131296395;
    public static final int anticipate = 2131296396;
    public static final int arc = 2131296420;
    public static final int asConfigured = 2131296426;
    public static final int async = 2131296427;
    public static final int auto = 2131296429;
    public static final int autoComplete = 2131296430;
    public static final int autoCompleteToEnd = 2131296431;
    public static final int autoCompleteToStart = 2131296432;
    public static final int banners_content = 2131296435;
    public static final int banners_dots_container = 2131296436;
    public static final int barrier = 2131296437;
    public static final int baseline = 2131296443;
    public static final int bestChoice = 2131296446;
    public static final int blocking = 2131296460;
    public static final int bottom = 2131296463;
    public static final int bounce = 2131296469;
    public static final int btn_toggle_side = 2131296487;
    public static final int buttonPanel = 2131296489;
    public static final int callMeasure = 2131296495;
    public static final int cancel_action = 2131296496;
    public static final int cancel_button = 2131296497;
    public static final int carryVelocity = 2131296503;
    public static final int center = 2131296504;
    public static final int centerCrop = 2131296505;
    public static final int centerInside = 2131296506;
    public static final int centre = 2131296509;
    public static final int chain = 2131296510;
    public static final int chain2 = 2131296511;
    public static final int checkbox = 2131296514;
    public static final int checked = 2131296517;
    public static final int chip = 2131296518;
    public static final int chip1 = 2131296519;
    public static final int chip2 = 2131296520;
    public static final int chip3 = 2131296521;
    public static final int chip_group = 2131296522;
    public static final int chronometer = 2131296523;
    public static final int circle_center = 2131296524;
    public static final int clear_text = 2131296527;
    public static final int clockwise = 2131296531;
    public static final int closest = 2131296532;
    public static final int compress = 2131296543;
    public static final int confirm_button = 2131296544;
    public static final int constraint = 2131296545;
    public static final int container = 2131296546;
    public static final int container_content = 2131296547;
    public static final int container_side_content = 2131296548;
    public static final int content = 2131296549;
    public static final int contentPanel = 2131296550;
    public static final int content_container = 2131296552;
    public static final int content_layout = 2131296555;
    public static final int content_mask = 2131296558;
    public static final int contiguous = 2131296568;
    public static final int continuous = 2131296570;
    public static final int continuousVelocity = 2131296571;
    public static final int continuous_texts_ends = 2131296572;
    public static final int control_layout = 2131296573;
    public static final int coordinator = 2131296579;
    public static final int cos = 2131296581;
    public static final int counterclockwise = 2131296583;
    public static final int currentState = 2131296587;
    public static final int custom = 2131296588;
    public static final int customPanel = 2131296589;
    public static final int cut = 2131296592;
    public static final int date_picker_actions = 2131296593;
    public static final int decelerate = 2131296594;
    public static final int decelerateAndComplete = 2131296595;
    public static final int decor_content_parent = 2131296596;
    public static final int default_activity_button = 2131296600;
    public static final int deltaRelative = 2131296602;
    public static final int demestic = 2131296603;
    public static final int design_bottom_sheet = 2131296606;
    public static final int design_menu_item_action_area = 2131296607;
    public static final int design_menu_item_action_area_stub = 2131296608;
    public static final int design_menu_item_text = 2131296609;
    public static final int design_navigation_view = 2131296610;
    public static final int dialog_button = 2131296616;
    public static final int discrete_ticks = 2131296628;
    public static final int discrete_ticks_texts = 2131296629;
    public static final int discrete_ticks_texts_ends = 2131296630;
    public static final int disjoint = 2131296631;
    public static final int download = 2131296642;
    public static final int dragAnticlockwise = 2131296644;
    public static final int dragClockwise = 2131296645;
    public static final int dragDown = 2131296646;
    public static final int dragEnd = 2131296647;
    public static final int dragLeft = 2131296648;
    public static final int dragRight = 2131296649;
    public static final int dragStart = 2131296650;
    public static final int dragUp = 2131296651;
    public static final int dropdown_editable = 2131296653;
    public static final int dropdown_menu = 2131296654;
    public static final int dropdown_noneditable = 2131296655;
    public static final int easeIn = 2131296657;
    public static final int easeInOut = 2131296658;
    public static final int easeOut = 2131296659;
    public static final int east = 2131296660;
    public static final int edit = 2131296661;
    public static final int edit_query = 2131296665;
    public static final int edit_text_button = 2131296666;
    public static final int edittext_dropdown_editable = 2131296669;
    public static final int edittext_dropdown_noneditable = 2131296670;
    public static final int elastic = 2131296671;
    public static final int empty_container = 2131296673;
    public static final int end = 2131296676;
    public static final int endToStart = 2131296677;
    public static final int end_padder = 2131296678;
    public static final int expand_activities_button = 2131296687;
    public static final int expanded_menu = 2131296691;
    public static final int fade = 2131296694;
    public static final int file_convert_button = 2131296698;
    /**
     * No initializer, so this is a blank final. It gets 2131296699 only when the static block
     * runs, a value that falls between file_convert_button (2131296698) and fill (2131296703).
     * Until the class is initialized, no value of it is visible outside the class.
     */
    public static final int file_name;
    public static final int fill = 2131296703;
    public static final int fill_parent = 2131296705;
    public static final int filled = 2131296707;
    public static final int fitCenter = 2131296708;
    public static final int fitEnd = 2131296709;
    public static final int fitStart = 2131296710;
    public static final int fitXY = 2131296712;
    public static final int fixed = 2131296713;
    public static final int flip = 2131296724;
    public static final int floating = 2131296731;
    public static final int follow_main_side = 2131296734;
    public static final int follow_no = 2131296735;
    public static final int follow_supply_side = 2131296736;
    public static final int forever = 2131296738;
    public static final int fragment_container_view_tag = 2131296739;
    public static final int fromDefault = 2131296741;
    public static final int fromTorviRia = 2131296742;
    public static final int frost = 2131296743;
    public static final int full = 2131296744;
    public static final int fullscreen_header = 2131296749;
    public static final int ghost_view = 2131296750;
    public static final int ghost_view_holder = 2131296751;
    public static final int gone = 2131296753;
    public static final int group_divider = 2131296756;
    public static final int guideline = 2131296761;
    public static final int header_title = 2131296768;
    public static final int home = 2131296780;
    public static final int honorRequest = 2131296782;
    public static final int horizontal = 2131296783;
    public static final int horizontal_only = 2131296784;
    public static final int icon = 2131296786;
    public static final int icon_frame = 2131296787;
    public static final int icon_group = 2131296788;
    public static final int icon_size_24 = 2131296792;
    public static final int icon_size_30 = 2131296793;
    public static final int icon_size_36 = 2131296794;
    public static final int icon_size_48 = 2131296795;
    public static final int icon_size_64 = 2131296796;
    public static final int ignore = 2131296800;
    public static final int ignoreRequest = 2131296801;
    public static final int image = 2131296802;
    public static final int immediateStop = 2131296804;
    public static final int included = 2131296805;
    public static final int info = 2131296807;
    public static final int invisible = 2131296815;
    public static final int inward = 2131296816;
    /**
     * Blank final like file_name. The 2131296817 assigned in the static block lies between inward
     * (2131296816) and italic (2131296820), so by number it sits where it is declared.
     */
    public static final int is_playing;
    public static final int italic = 2131296820;
    public static final int item_touch_helper_previous_elevation = 2131296835;
    public static final int iv_icon = 2131296843;
    public static final int jumpToEnd = 2131296851;
    public static final int jumpToStart = 2131296852;
    public static final int keep_background = 2131296853;
    public static final int labeled = 2131296856;
    public static final int last_click_time = 2131296857;
    public static final int layout = 2131296858;
    public static final int left = 2131296864;
    public static final int leftToRight = 2131296865;
    public static final int line1 = 2131296871;
    public static final int line3 = 2131296872;
    public static final int linear = 2131296876;
    public static final int listMode = 2131296877;
    public static final int list_item = 2131296883;
    public static final int main = 2131296936;
    public static final int main_container = 2131296938;
    public static final int main_layout = 2131296939;
    public static final int main_layout_mask = 2131296940;
    public static final int main_mask = 2131296941;
    public static final int main_side = 2131296942;
    public static final int main_side_container = 2131296943;
    public static final int main_side_container_side = 2131296944;
    public static final int main_side_content = 2131296945;
    public static final int main_side_line = 2131296946;
    public static final int masked = 2131296961;
    public static final int match_constraint = 2131296962;
    public static final int match_parent = 2131296963;
    public static final int material_clock_display = 2131296965;
    public static final int material_clock_face = 2131296966;
    public static final int material_clock_hand = 2131296967;
    public static final int material_clock_period_am_button = 2131296968;
    public static final int material_clock_period_pm_button = 2131296969;
    public static final int material_clock_period_toggle = 2131296970;
    public static final int material_hour_text_input = 2131296971;
    public static final int material_hour_tv = 2131296972;
    public static final int material_label = 2131296973;
    public static final int material_minute_text_input = 2131296974;
    public static final int material_minute_tv = 2131296975;
    public static final int material_textinput_timepicker = 2131296976;
    public static final int material_timepicker_cancel_button = 2131296977;
    public static final int material_timepicker_container = 2131296978;
    public static final int material_timepicker_edit_text = 2131296979;
    public static final int material_timepicker_mode_button = 2131296980;
    public static final int material_timepicker_ok_button = 2131296981;
    public static final int material_timepicker_view = 2131296982;
    public static final int material_value_index = 2131296983;
    public static final int matrix = 2131296984;
    public static final int media_actions = 2131296985;
    public static final int message = 2131296986;
    public static final int message_title = 2131296990;
    public static final int middle = 2131296991;
    public static final int mini = 2131296992;
    public static final int modal = 2131296993;
    public static final int month_grid = 2131296995;
    public static final int month_navigation_bar = 2131296996;
    public static final int month_navigation_fragment_toggle = 2131296997;
    public static final int month_navigation_next = 2131296998;
    public static final int month_navigation_previous = 2131296999;
    public static final int month_title = 2131297000;
    public static final int motion_base = 2131297003;
    public static final int move_continue = 2131297004;
    public static final int mtrl_anchor_parent = 2131297005;
    public static final int mtrl_calendar_day_selector_frame = 2131297006;
    public static final int mtrl_calendar_days_of_week = 2131297007;
    public static final int mtrl_calendar_frame = 2131297008;
    public static final int mtrl_calendar_main_pane = 2131297009;
    public static final int mtrl_calendar_months = 2131297010;
    public static final int mtrl_calendar_selection_frame = 2131297011;
    public static final int mtrl_calendar_text_input_frame = 2131297012;
    public static final int mtrl_calendar_year_selector_frame = 2131297013;
    public static final int mtrl_card_checked_layer_id = 2131297014;
    public static final int mtrl_child_content_container = 2131297015;
    public static final int mtrl_internal_children_alpha_tag = 2131297016;
    public static final int mtrl_motion_snapshot_view = 2131297017;
    public static final int mtrl_picker_fullscreen = 2131297018;
    public static final int mtrl_picker_header = 2131297019;
    public static final int mtrl_picker_header_selection_text = 2131297020;
    public static final int mtrl_picker_header_title_and_selection = 2131297021;
    public static final int mtrl_picker_header_toggle = 2131297022;
    public static final int mtrl_picker_text_input_date = 2131297023;
    public static final int mtrl_picker_text_input_range_end = 2131297024;
    public static final int mtrl_picker_text_input_range_start = 2131297025;
    public static final int mtrl_picker_title_text = 2131297026;
    public static final int mtrl_view_tag_bottom_padding = 2131297027;
    public static final int multiply = 2131297029;
    public static final int navigation_bar_item_active_indicator_view = 2131297030;
    public static final int navigation_bar_item_icon_container = 2131297031;
    public static final int navigation_bar_item_icon_view = 2131297032;
    public static final int navigation_bar_item_labels_group = 2131297033;
    public static final int navigation_bar_item_large_label_view = 2131297034;
    public static final int navigation_bar_item_small_label_view = 2131297035;
    public static final int navigation_header_container = 2131297036;
    public static final int nestedlayout = 2131297040;
    public static final int neverCompleteToEnd = 2131297045;
    public static final int neverCompleteToStart = 2131297046;
    public static final int noState = 2131297048;
    public static final int none = 2131297049;
    public static final int normal = 2131297051;
    public static final int north = 2131297053;
    public static final int notification_background = 2131297058;
    /**
     * Blank final assigned 2131297059 in the static block. That value fills the only slot between
     * notification_background (2131297058) and notification_main_column (2131297060).
     */
    public static final int notification_icon_iv;
    public static final int notification_main_column = 2131297060;
    public static final int notification_main_column_container = 2131297061;
    public static final int off = 2131297063;
    public static final int on = 2131297069;
    /**
     * This run of entries sits between on and outline although its names do not sort there. Its
     * ids, 2131297105 through 2131297141, still lie between on (2131297069) and outline
     * (2131297178), so here declaration order follows the numbers, not the names.
     */
    public static final int torviria_switch_need_refresh_rom14 = 2131297105;
    public static final int torviria_switch_waitlistener_rom14 = 2131297106;
    public static final int torviria_switch_waittype_rom14 = 2131297107;
    /**
     * The previous field holds 2131297107 and this one 2131297126, so 18 values in between are
     * left unused within the same run of names.
     */
    public static final int torviria_vcore_animatedvectordrawable_listener_rom14 = 2131297126;
    public static final int torviria_vcore_badge_drawable_attach_animator_rom14 = 2131297127;
    public static final int torviria_vcore_badge_drawable_detach_animator_rom14 = 2131297128;
    public static final int torviria_vcore_isblankview_rom16_0 = 2131297129;
    public static final int torviria_vcore_targetscrollview_childview_first_rom16_0 = 2131297130;
    public static final int torviria_vcore_targetscrollview_childview_last_rom16_0 = 2131297131;
    public static final int torviria_vcore_targetscrollview_itemdecoration_drawacontent_rom16_0 = 2131297132;
    public static final int torviria_vcore_viewtouchlistener_alpha_rom14 = 2131297133;
    public static final int torviria_vcore_viewtouchlistener_animType_rom14 = 2131297134;
    public static final int torviria_vcore_viewtouchlistener_checkviewenable_animator_rom14 = 2131297135;
    public static final int torviria_vcore_viewtouchlistener_customtouchlistener_rom14 = 2131297136;
    public static final int torviria_vcore_viewtouchlistener_down_animator_animatorlistener_rom14 = 2131297137;
    public static final int torviria_vcore_viewtouchlistener_down_animator_rom14 = 2131297138;
    public static final int torviria_vcore_viewtouchlistener_scale_rom14 = 2131297139;
    public static final int torviria_vcore_viewtouchlistener_up_animator_duration_time_rom14 = 2131297140;
    public static final int torviria_vcore_viewtouchlistener_up_animator_rom14 = 2131297141;
    public static final int outline = 2131297178;
    public static final int outward = 2131297179;
    public static final int oval = 2131297180;
    public static final int overseas = 2131297181;
    public static final int overshoot = 2131297182;
    public static final int packed = 2131297183;
    public static final int parallax = 2131297187;
    public static final int parent = 2131297188;
    public static final int parentPanel = 2131297189;
    public static final int parentRelative = 2131297190;
    public static final int parent_matrix = 2131297192;
    public static final int partial = 2131297193;
    public static final int password_toggle = 2131297194;
    public static final int path = 2131297195;
    public static final int pathRelative = 2131297196;
    public static final int percent = 2131297200;
    public static final int phone = 2131297202;
    public static final int pin = 2131297204;
    public static final int play = 2131297205;
    /**
     * Blank final assigned 2131297209 in the static block. That value lies between play
     * (2131297205) and position (2131297219), matching where the declaration sits.
     */
    public static final int play_notification_layout;
    public static final int position = 2131297219;
    public static final int postLayout = 2131297221;
    public static final int preference_category_content = 2131297222;
    public static final int preference_divider = 2131297224;
    public static final int preference_heading = 2131297225;
    public static final int preferences_detail = 2131297226;
    public static final int preferences_header = 2131297227;
    public static final int preferences_sliding_pane_layout = 2131297228;
    public static final int progress_circular = 2131297241;
    public static final int progress_horizontal = 2131297242;
    public static final int radio = 2131297245;
    public static final int rec = 2131297247;
    public static final int recorder_play = 2131297282;
    public static final int rectangles = 2131297287;
    public static final int recycler_view = 2131297289;
    public static final int reverseSawtooth = 2131297309;
    public static final int right = 2131297310;
    public static final int rightToLeft = 2131297311;
    public static final int right_icon = 2131297313;
    public static final int right_linear_layout = 2131297314;
    public static final int right_side = 2131297318;
    public static final int rounded = 2131297330;
    public static final int row_index_key = 2131297331;
    public static final int save_non_transition_alpha = 2131297341;
    public static final int save_overlay_view = 2131297342;
    public static final int sawtooth = 2131297343;
    public static final int scale = 2131297344;
    public static final int screen = 2131297345;
    public static final int scrollIndicatorDown = 2131297347;
    public static final int scrollIndicatorUp = 2131297348;
    public static final int scrollView = 2131297349;
    public static final int scrollable = 2131297355;
    public static final int search_badge = 2131297369;
    public static final int search_bar = 2131297370;
    public static final int search_button = 2131297371;
    public static final int search_close_btn = 2131297374;
    public static final int search_edit_frame = 2131297377;
    public static final int search_go_btn = 2131297382;
    public static final int search_mag_icon = 2131297383;
    public static final int search_plate = 2131297388;
    public static final int search_src_text = 2131297392;
    public static final int search_voice_btn = 2131297395;
    public static final int seekbar = 2131297400;
    public static final int seekbar_value = 2131297403;
    public static final int segment = 2131297404;
    public static final int select_dialog_listview = 2131297405;
    public static final int selected = 2131297406;
    public static final int selection_type = 2131297407;
    public static final int sharedValueSet = 2131297412;
    public static final int sharedValueUnset = 2131297413;
    public static final int shortcut = 2131297427;
    public static final int sin = 2131297433;
    public static final int single_card = 2131297435;
    public static final int size_l = 2131297437;
    public static final int size_m = 2131297438;
    public static final int size_s = 2131297439;
    public static final int size_xl = 2131297440;
    public static final int skipped = 2131297443;
    public static final int slide = 2131297444;
    public static final int snackbar_action = 2131297445;
    public static final int snackbar_text = 2131297446;
    public static final int south = 2131297451;
    public static final int spacer = 2131297452;
    public static final int special_effects_controller_view_tag = 2131297453;
    public static final int spinner = 2131297454;
    public static final int spline = 2131297455;
    public static final int split_action_bar = 2131297456;
    public static final int split_line = 2131297457;
    public static final int spread = 2131297458;
    public static final int spread_inside = 2131297459;
    public static final int spring = 2131297460;
    public static final int square = 2131297461;
    public static final int src_atop = 2131297462;
    public static final int src_in = 2131297463;
    public static final int src_over = 2131297464;
    public static final int standard = 2131297465;
    public static final int start = 2131297466;
    public static final int startHorizontal = 2131297467;
    public static final int startToEnd = 2131297468;
    public static final int startVertical = 2131297469;
    public static final int start_over = 2131297471;
    public static final int start_record_convert_button = 2131297472;
    public static final int staticLayout = 2131297487;
    public static final int staticPostLayout = 2131297488;
    public static final int status_bar_latest_event_content = 2131297489;
    public static final int statusbar_content_edit_mask = 2131297490;
    public static final int statusbar_main_edit_mask = 2131297491;
    public static final int statusbar_main_layout_mask = 2131297492;
    public static final int statusbar_split_line = 2131297493;
    public static final int statusbar_splitview = 2131297494;
    public static final int stop = 2131297495;
    public static final int stop_record_convert_button = 2131297496;
    public static final int stretch = 2131297498;
    public static final int stroke = 2131297499;
    public static final int submenuarrow = 2131297503;
    public static final int submit_area = 2131297504;
    public static final int subtitle = 2131297505;
    public static final int supply_side = 2131297514;
    public static final int supply_side_container = 2131297515;
    public static final int supply_side_line = 2131297516;
    public static final int switchWidget = 2131297519;
    public static final int tabMode = 2131297523;
    public static final int tab_text = 2131297524;
    public static final int tag_accessibility_actions = 2131297526;
    public static final int tag_accessibility_clickable_spans = 2131297527;
    public static final int tag_accessibility_heading = 2131297528;
    public static final int tag_accessibility_pane_title = 2131297529;
    public static final int tag_atom_compress_view_id = 2131297530;
    public static final int tag_child_view_clear_material = 2131297531;
    public static final int tag_child_view_material_blur_alpha = 2131297532;
    public static final int tag_child_view_show_divider = 2131297533;
    public static final int tag_last_set_fontlevel_curfontlimit = 2131297534;
    public static final int tag_last_set_fontlevel_curtextsize = 2131297535;
    public static final int tag_last_set_fontlevel_curtotextsize = 2131297536;
    public static final int tag_on_apply_window_listener = 2131297538;
    public static final int tag_on_receive_content_listener = 2131297539;
    public static final int tag_on_receive_content_mime_types = 2131297540;
    public static final int tag_responsive_status = 2131297543;
    public static final int tag_rxui_fouce_type_animator = 2131297544;
    public static final int tag_rxui_fragment_getview_oncreateview = 2131297545;
    public static final int tag_rxui_fragment_mask_view = 2131297546;
    public static final int tag_rxui_response_attrs = 2131297547;
    public static final int tag_rxui_transitionPosition = 2131297548;
    public static final int tag_rxui_view_fragment_object = 2131297549;
    public static final int tag_rxui_view_fragment_onfocuschangecallback = 2131297550;
    public static final int tag_rxui_view_fragment_resume_focue = 2131297551;
    public static final int tag_screen_reader_focusable = 2131297552;
    public static final int tag_state_description = 2131297553;
    public static final int tag_transition_group = 2131297554;
    public static final int tag_unhandled_key_event_manager = 2131297555;
    public static final int tag_unhandled_key_listeners = 2131297556;
    public static final int tag_window_insets_animation_callback = 2131297557;
    public static final int test_checkbox_android_button_tint = 2131297559;
    public static final int test_checkbox_app_button_tint = 2131297560;
    public static final int test_radiobutton_android_button_tint = 2131297561;
    public static final int test_radiobutton_app_button_tint = 2131297562;
    public static final int text = 2131297563;
    public static final int text2 = 2131297564;
    public static final int textSpacerNoButtons = 2131297566;
    public static final int textSpacerNoTitle = 2131297567;
    public static final int text_input_end_icon = 2131297574;
    public static final int text_input_error_icon = 2131297575;
    public static final int text_input_start_icon = 2131297576;
    public static final int textinput_counter = 2131297582;
    public static final int textinput_error = 2131297583;
    public static final int textinput_helper_text = 2131297584;
    public static final int textinput_placeholder = 2131297585;
    public static final int textinput_prefix_text = 2131297586;
    public static final int textinput_suffix_text = 2131297587;
    public static final int time = 2131297588;
    public static final int title = 2131297599;
    public static final int titleDividerNoCustom = 2131297600;
    public static final int title_template = 2131297603;
    public static final int top = 2131297619;
    public static final int topPanel = 2131297620;
    public static final int touch_outside = 2131297626;
    public static final int transition_current_scene = 2131297629;
    public static final int transition_layout_save = 2131297630;
    public static final int transition_position = 2131297631;
    public static final int transition_scene_layoutid_cache = 2131297632;
    public static final int transition_transform = 2131297633;
    public static final int translate = 2131297634;
    public static final int triangle = 2131297636;
    public static final int tv_convert = 2131297642;
    public static final int two_state = 2131297691;
    public static final int unchecked = 2131297723;
    public static final int uniform = 2131297724;
    public static final int unlabeled = 2131297725;
    public static final int up = 2131297726;
    public static final int vbutton_icon = 2131297738;
    public static final int vbutton_sub_title = 2131297739;
    public static final int vbutton_title = 2131297740;
    public static final int vertical = 2131297745;
    public static final int vertical_only = 2131297746;
    public static final int view_offset_helper = 2131297750;
    public static final int view_portrait_mask = 2131297751;
    public static final int view_transition = 2131297753;
    public static final int view_tree_lifecycle_owner = 2131297754;
    public static final int view_tree_saved_state_registry_owner = 2131297755;
    public static final int view_tree_view_model_store_owner = 2131297756;
    public static final int vigour_barrier = 2131297764;
    public static final int vigour_first_icon = 2131297766;
    public static final int vigour_second_icon = 2131297778;
    public static final int vigour_tabLayout = 2131297779;
    public static final int vigour_tab_text = 2131297780;
    public static final int vigour_third_icon = 2131297781;
    public static final int visible = 2131297783;
    public static final int visible_removing_fragment_view_tag = 2131297784;
    public static final int vtablayout_background_drawable = 2131297847;
    public static final int west = 2131297848;
    public static final int withinBounds = 2131297853;
    public static final int wrap = 2131297855;
    public static final int wrap_content = 2131297856;
    public static final int wrap_content_constrained = 2131297857;
    public static final int x_left = 2131297858;
    public static final int x_right = 2131297859;
    /**
     * This literal, 2131297860, is the largest in the class and is 16185787 below
     * Integer.MAX_VALUE (2147483647), so every id here fits in a positive int.
     */
    public static final int zero_corner_chip = 2131297860;
    /**
     * These three blank finals are declared last, out of name order. Their values from the static
     * block (2131297608, 2131297609, 2131297612) fall between title_template (2131297603) and top
     * (2131297619), so by number they belong among the t entries. The unused values 2131297610 and
     * 2131297611 lie between toggle_close and toggle_play_control.
     */
    public static final int toggle_add_mark;
    public static final int toggle_close;
    public static final int toggle_play_control;

    // Assigned here rather than inline so these ids are not compile-time constants.
    static {
        // Each blank final must be definitely assigned exactly once in this block: dropping an
        // assignment or assigning a field twice is a compile error. Callers compiled against this
        // class read these values from the field at run time, so a new number here reaches them
        // without recompiling them. Any such read first initializes R$id, so code outside the
        // class sees the assigned value and not the default 0.
        file_name = 2131296699;
        is_playing = 2131296817;
        notification_icon_iv = 2131297059;
        play_notification_layout = 2131297209;
        toggle_add_mark = 2131297608;
        toggle_close = 2131297609;
        // The order of these assignments has no effect, because none of them reads another field
        // of this class.
        toggle_play_control = 2131297612;
    }

    /**
     * Private and empty, so no instance can be created outside this class. All fields are static,
     * so none needs an instance to be read.
     */
    private R$id() {
    }
}
