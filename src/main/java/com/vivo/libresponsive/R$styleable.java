/*
 * Groups attribute IDs into arrays for Context.obtainStyledAttributes, and gives one int constant
 * per attribute that is its position in that array. A caller passes an array and gets back a
 * TypedArray whose slots follow the array order. It reads a slot with the matching constant, such
 * as getDimension(R$styleable.SideViewAttr_lineWidth, 0), and recycles the TypedArray when done.
 * Every array is in ascending ID order, and the custom arrays take their entries from R$attr. The
 * index ints are compile-time constants copied into callers, while the arrays are shared objects
 * read at run time.
 */
package com.vivo.libresponsive;

/**
 * Within each group the index constants are declared alphabetically, and their values give the
 * array position. In the custom groups that order matches the array, but in AndroidAttrs it does
 * not.
 */
public final class R$styleable {
   /**
    * Trace for AlphaAnimAttrs: the first element, 2130968654, is R$attr.alphaEnd. After
    * obtainStyledAttributes(set, AlphaAnimAttrs), the value for alphaEnd sits at slot
    * AlphaAnimAttrs_alphaEnd = 0, and durationDown, 2130969157, sits at slot 1.
    */
   public static final int[] AlphaAnimAttrs = new int[]{2130968654, 2130969157, 2130969158, 2130969171, 2130969372, 2130969373};
   public static final int AlphaAnimAttrs_alphaEnd = 0;
   public static final int AlphaAnimAttrs_durationDown = 1;
   public static final int AlphaAnimAttrs_durationUp = 2;
   public static final int AlphaAnimAttrs_enableAnim = 3;
   public static final int AlphaAnimAttrs_interpolatorDown = 4;
   public static final int AlphaAnimAttrs_interpolatorUp = 5;
   /**
    * AndroidAttrs holds 20 IDs that are not in R$attr. Its index constants are listed
    * alphabetically, but each value is the slot the array gives that attribute. So
    * android_textSize = 0 names the first element, 16842901, and android_layout_marginEnd = 19
    * names the last, 16843702.
    */
   public static final int[] AndroidAttrs = new int[]{16842901, 16842904, 16842948, 16842964, 16842965, 16842967, 16842969, 16842972, 16842996, 16842997, 16842998, 16843000, 16843002, 16843071, 16843072, 16843137, 16843699, 16843700, 16843701, 16843702};
   /**
    * Adding or removing an element shifts every position after it, so each index constant with a
    * larger value must change too. For example, android_background = 3 points at 16842964 only
    * while three smaller IDs precede it.
    */
   public static final int AndroidAttrs_android_background = 3;
   public static final int AndroidAttrs_android_layout_height = 9;
   public static final int AndroidAttrs_android_layout_margin = 10;
   public static final int AndroidAttrs_android_layout_marginBottom = 12;
   public static final int AndroidAttrs_android_layout_marginEnd = 19;
   public static final int AndroidAttrs_android_layout_marginStart = 18;
   public static final int AndroidAttrs_android_layout_marginTop = 11;
   public static final int AndroidAttrs_android_layout_weight = 15;
   public static final int AndroidAttrs_android_layout_width = 8;
   public static final int AndroidAttrs_android_minHeight = 14;
   public static final int AndroidAttrs_android_minWidth = 13;
   public static final int AndroidAttrs_android_orientation = 2;
   public static final int AndroidAttrs_android_padding = 4;
   public static final int AndroidAttrs_android_paddingBottom = 6;
   public static final int AndroidAttrs_android_paddingEnd = 17;
   public static final int AndroidAttrs_android_paddingStart = 16;
   public static final int AndroidAttrs_android_paddingTop = 5;
   public static final int AndroidAttrs_android_textColor = 1;
   public static final int AndroidAttrs_android_textSize = 0;
   public static final int AndroidAttrs_android_visibility = 7;
   /**
    * BindLayout pairs bindId at slot 0 with rotation at slot 1.
    */
   public static final int[] BindLayout = new int[]{2130968732, 2130969938};
   public static final int BindLayout_bindId = 0;
   public static final int BindLayout_rotation = 1;
   /**
    * CustomBlockAttr, slots 0 to 2: padFirstPercent 2130969773, padLayoutMode 2130969774,
    * padLayoutOrder 2130969775.
    */
   public static final int[] CustomBlockAttr = new int[]{2130969773, 2130969774, 2130969775};
   public static final int CustomBlockAttr_padFirstPercent = 0;
   public static final int CustomBlockAttr_padLayoutMode = 1;
   public static final int CustomBlockAttr_padLayoutOrder = 2;
   /**
    * ResponseAttr is the largest array, 56 IDs, so its index constants run from 0 to 55. For
    * example, response_textSize has ID 2130969909, the 45th element, hence
    * ResponseAttr_response_textSize = 44.
    */
   public static final int[] ResponseAttr = new int[]{2130968669, 2130968702, 2130968703, 2130968704, 2130968705, 2130968706, 2130968707, 2130968708, 2130968709, 2130968710, 2130968711, 2130968712, 2130968713, 2130968714, 2130968715, 2130968716, 2130969123, 2130969297, 2130969315, 2130969316, 2130969756, 2130969886, 2130969887, 2130969888, 2130969889, 2130969890, 2130969891, 2130969892, 2130969893, 2130969894, 2130969895, 2130969896, 2130969897, 2130969898, 2130969899, 2130969900, 2130969901, 2130969902, 2130969903, 2130969904, 2130969905, 2130969906, 2130969907, 2130969908, 2130969909, 2130969910, 2130969911, 2130969912, 2130969913, 2130969914, 2130969915, 2130969916, 2130969917, 2130969918, 2130969956, 2130970955};
   public static final int ResponseAttr_appear_anim = 0;
   public static final int ResponseAttr_banner_adapt = 1;
   public static final int ResponseAttr_banner_auto_loop = 2;
   public static final int ResponseAttr_banner_default_type = 3;
   public static final int ResponseAttr_banner_dot_height = 4;
   public static final int ResponseAttr_banner_dot_margin = 5;
   public static final int ResponseAttr_banner_dot_width = 6;
   public static final int ResponseAttr_banner_dots_count = 7;
   public static final int ResponseAttr_banner_focus_dot = 8;
   public static final int ResponseAttr_banner_item_height = 9;
   public static final int ResponseAttr_banner_item_margin = 10;
   public static final int ResponseAttr_banner_item_num = 11;
   public static final int ResponseAttr_banner_item_width = 12;
   public static final int ResponseAttr_banner_loop_duration = 13;
   public static final int ResponseAttr_banner_normal_dot = 14;
   public static final int ResponseAttr_banner_show_dots = 15;
   public static final int ResponseAttr_disappear_anim = 16;
   public static final int ResponseAttr_height_proportion = 17;
   public static final int ResponseAttr_hover_content = 18;
   public static final int ResponseAttr_hover_controller = 19;
   public static final int ResponseAttr_num_columns = 20;
   /**
    * Slots 21 to 45 follow the R$attr order of the response_ names. A TypedArray getter called
    * with a default returns that default when the attribute is absent from the XML.
    */
   public static final int ResponseAttr_response = 21;
   public static final int ResponseAttr_response_background = 22;
   public static final int ResponseAttr_response_hover = 23;
   public static final int ResponseAttr_response_hover_ab_async = 24;
   public static final int ResponseAttr_response_hover_ab_synchronized = 25;
   public static final int ResponseAttr_response_layout_height = 26;
   public static final int ResponseAttr_response_layout_margin = 27;
   public static final int ResponseAttr_response_layout_marginBottom = 28;
   public static final int ResponseAttr_response_layout_marginEnd = 29;
   public static final int ResponseAttr_response_layout_marginStart = 30;
   public static final int ResponseAttr_response_layout_marginTop = 31;
   public static final int ResponseAttr_response_layout_weight = 32;
   public static final int ResponseAttr_response_layout_width = 33;
   public static final int ResponseAttr_response_minHeight = 34;
   public static final int ResponseAttr_response_minWidth = 35;
   public static final int ResponseAttr_response_num_columns = 36;
   public static final int ResponseAttr_response_orientation = 37;
   public static final int ResponseAttr_response_padding = 38;
   public static final int ResponseAttr_response_paddingBottom = 39;
   public static final int ResponseAttr_response_paddingEnd = 40;
   public static final int ResponseAttr_response_paddingStart = 41;
   public static final int ResponseAttr_response_paddingTop = 42;
   public static final int ResponseAttr_response_textColor = 43;
   public static final int ResponseAttr_response_textSize = 44;
   public static final int ResponseAttr_response_visible = 45;
   public static final int ResponseAttr_responsive_device = 46;
   public static final int ResponseAttr_responsive_maxHeight = 47;
   public static final int ResponseAttr_responsive_maxWidth = 48;
   public static final int ResponseAttr_responsive_minHeight = 49;
   public static final int ResponseAttr_responsive_minWidth = 50;
   public static final int ResponseAttr_responsive_model = 51;
   public static final int ResponseAttr_responsive_os = 52;
   public static final int ResponseAttr_responsive_status = 53;
   public static final int ResponseAttr_rxui_style_responsive = 54;
   public static final int ResponseAttr_width_proportion = 55;
   /**
    * RxuiStyle holds the fourteen rxui_style_ IDs in letter order, from slot 0 for a through 13
    * for n.
    */
   public static final int[] RxuiStyle = new int[]{2130969942, 2130969943, 2130969944, 2130969945, 2130969946, 2130969947, 2130969948, 2130969949, 2130969950, 2130969951, 2130969952, 2130969953, 2130969954, 2130969955};
   public static final int RxuiStyle_rxui_style_a = 0;
   public static final int RxuiStyle_rxui_style_b = 1;
   public static final int RxuiStyle_rxui_style_c = 2;
   public static final int RxuiStyle_rxui_style_d = 3;
   public static final int RxuiStyle_rxui_style_e = 4;
   public static final int RxuiStyle_rxui_style_f = 5;
   public static final int RxuiStyle_rxui_style_g = 6;
   public static final int RxuiStyle_rxui_style_h = 7;
   public static final int RxuiStyle_rxui_style_i = 8;
   public static final int RxuiStyle_rxui_style_j = 9;
   public static final int RxuiStyle_rxui_style_k = 10;
   public static final int RxuiStyle_rxui_style_l = 11;
   public static final int RxuiStyle_rxui_style_m = 12;
   public static final int RxuiStyle_rxui_style_n = 13;
   /**
    * SideViewAttr holds 50 IDs. Where a base attribute has a _content_side twin, the twin directly
    * follows it, e.g. lineColor at 9 and lineColor_content_side at 10, so the two are read from
    * neighboring slots.
    */
   public static final int[] SideViewAttr = new int[]{2130968950, 2130968957, 2130969409, 2130969478, 2130969479, 2130969482, 2130969483, 2130969484, 2130969485, 2130969574, 2130969575, 2130969578, 2130969579, 2130969580, 2130969581, 2130969636, 2130969637, 2130969710, 2130969804, 2130969805, 2130969806, 2130969807, 2130969808, 2130969825, 2130969826, 2130969828, 2130969829, 2130969830, 2130969831, 2130970066, 2130970067, 2130970120, 2130970121, 2130970153, 2130970161, 2130970166, 2130970365, 2130970366, 2130970367, 2130970368, 2130970369, 2130970370, 2130970371, 2130970372, 2130970373, 2130970374, 2130970375, 2130970376, 2130970377, 2130970378};
   public static final int SideViewAttr_contentSplitView = 0;
   public static final int SideViewAttr_coordinateToolbar = 1;
   public static final int SideViewAttr_is_supply_suspended = 2;
   public static final int SideViewAttr_landscapeSideWidth = 3;
   public static final int SideViewAttr_landscapeSideWidth_content_side = 4;
   public static final int SideViewAttr_landscape_contentState = 5;
   public static final int SideViewAttr_landscape_contentState_content_side = 6;
   public static final int SideViewAttr_landscape_maskViewType = 7;
   public static final int SideViewAttr_landscape_maskViewType_content_side = 8;
   public static final int SideViewAttr_lineColor = 9;
   public static final int SideViewAttr_lineColor_content_side = 10;
   public static final int SideViewAttr_lineVisibility = 11;
   public static final int SideViewAttr_lineVisibility_content_side = 12;
   public static final int SideViewAttr_lineWidth = 13;
   public static final int SideViewAttr_lineWidth_content_side = 14;
   public static final int SideViewAttr_maskColor = 15;
   public static final int SideViewAttr_maskColor_content_side = 16;
   public static final int SideViewAttr_modal_split_follow = 17;
   public static final int SideViewAttr_phone_contentState = 18;
   public static final int SideViewAttr_phone_contentState_content_side = 19;
   public static final int SideViewAttr_phone_maskViewType = 20;
   public static final int SideViewAttr_phone_maskViewType_content_side = 21;
   public static final int SideViewAttr_phone_supplySideWidth_prop = 22;
   public static final int SideViewAttr_portraitSideWidth = 23;
   public static final int SideViewAttr_portraitSideWidth_content_side = 24;
   public static final int SideViewAttr_portrait_contentState = 25;
   public static final int SideViewAttr_portrait_contentState_content_side = 26;
   public static final int SideViewAttr_portrait_maskViewType = 27;
   public static final int SideViewAttr_portrait_maskViewType_content_side = 28;
   public static final int SideViewAttr_slideModel = 29;
   public static final int SideViewAttr_slideModel_content_side = 30;
   public static final int SideViewAttr_statusBarLine = 31;
   public static final int SideViewAttr_statusBarLine_content_side = 32;
   public static final int SideViewAttr_supplySideWidth = 33;
   public static final int SideViewAttr_switchSrc = 34;
   public static final int SideViewAttr_switchVisibility = 35;
   /**
    * The unfold_ group takes slots 36 to 49. unfold_supplySideWidth and unfold_translation, at 48
    * and 49, have no _content_side twin.
    */
   public static final int SideViewAttr_unfold_landscape_contentState = 36;
   public static final int SideViewAttr_unfold_landscape_contentState_content_side = 37;
   public static final int SideViewAttr_unfold_landscape_maskViewType = 38;
   public static final int SideViewAttr_unfold_landscape_maskViewType_content_side = 39;
   public static final int SideViewAttr_unfold_lineWidth = 40;
   public static final int SideViewAttr_unfold_lineWidth_content_side = 41;
   public static final int SideViewAttr_unfold_portrait_contentState = 42;
   public static final int SideViewAttr_unfold_portrait_contentState_content_side = 43;
   public static final int SideViewAttr_unfold_portrait_maskViewType = 44;
   public static final int SideViewAttr_unfold_portrait_maskViewType_content_side = 45;
   public static final int SideViewAttr_unfold_slideModel = 46;
   public static final int SideViewAttr_unfold_slideModel_content_side = 47;
   public static final int SideViewAttr_unfold_supplySideWidth = 48;
   public static final int SideViewAttr_unfold_translation = 49;
   /**
    * SplitViewAttr holds 16 IDs in slots 0 to 15, from landscapeSplit to statusBarSplitView. It
    * covers the split-line, split-proportion and main and content mask attributes.
    */
   public static final int[] SplitViewAttr = new int[]{2130969480, 2130969481, 2130969638, 2130969639, 2130969640, 2130969641, 2130969776, 2130969777, 2130969827, 2130969873, 2130970079, 2130970080, 2130970081, 2130970082, 2130970083, 2130970123};
   public static final int SplitViewAttr_landscapeSplit = 0;
   public static final int SplitViewAttr_landscapeSplitProportion = 1;
   public static final int SplitViewAttr_maskContentColor = 2;
   public static final int SplitViewAttr_maskContentVisibility = 3;
   public static final int SplitViewAttr_maskMainColor = 4;
   public static final int SplitViewAttr_maskMainVisibility = 5;
   public static final int SplitViewAttr_padSplit = 6;
   public static final int SplitViewAttr_padSplitLineDrag = 7;
   public static final int SplitViewAttr_portraitSplitProportion = 8;
   public static final int SplitViewAttr_recordDrag = 9;
   public static final int SplitViewAttr_splitLineColor = 10;
   public static final int SplitViewAttr_splitLineDrag = 11;
   public static final int SplitViewAttr_splitLineVisibility = 12;
   public static final int SplitViewAttr_splitLineWidth = 13;
   public static final int SplitViewAttr_splitStrategy = 14;
   public static final int SplitViewAttr_statusBarSplitView = 15;
   /**
    * kylin_search_style has nine slots: edt_ entries at 0 to 2, img_ at 3 to 5, search_ at 6 and
    * 7, and show_location at 8.
    */
   public static final int[] kylin_search_style = new int[]{2130969164, 2130969165, 2130969166, 2130969342, 2130969343, 2130969344, 2130970000, 2130970001, 2130970057};
   public static final int kylin_search_style_edt_hint = 0;
   public static final int kylin_search_style_edt_hint_color = 1;
   public static final int kylin_search_style_edt_size = 2;
   public static final int kylin_search_style_img_size = 3;
   public static final int kylin_search_style_img_src = 4;
   public static final int kylin_search_style_img_visibility = 5;
   public static final int kylin_search_style_search_backgroup = 6;
   public static final int kylin_search_style_search_padding = 7;
   public static final int kylin_search_style_show_location = 8;

   private R$styleable() {}
}
