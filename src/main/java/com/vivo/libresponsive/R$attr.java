/*
 * Declares one int ID for each custom XML attribute the library reads. The same numbers reappear
 * inside the R$styleable arrays, where a TypedArray getter takes the position in an array rather
 * than the ID. Fields run in alphabetical order, and the IDs rise in that same order. As static
 * final ints they are compile-time constants copied into every class that reads them, so a changed
 * value only reaches callers that are recompiled.
 */
package com.vivo.libresponsive;

/**
 * The private constructor means the class is never instantiated and only holds constants. Each
 * value must stay equal to its copy in R$styleable, or a styled-attribute lookup through that
 * array reads a different attribute than its index constant names.
 */
public final class R$attr {
   /**
    * alphaEnd, durationDown, durationUp, enableAnim, interpolatorDown and interpolatorUp make up
    * AlphaAnimAttrs. For example, 2130968654 here is AlphaAnimAttrs[0], matching
    * AlphaAnimAttrs_alphaEnd = 0.
    */
   public static final int alphaEnd = 2130968654;
   /**
    * appear_anim is ResponseAttr[0]. ResponseAttr draws its 56 members from across this class,
    * including disappear_anim, the hover_ entries, num_columns and width_proportion, not just the
    * response_ names.
    */
   public static final int appear_anim = 2130968669;
   /**
    * The fifteen banner_ IDs run without gaps from 2130968702 to 2130968716 and fill ResponseAttr
    * slots 1 through 15 in the same order, so banner_show_dots is ResponseAttr[15].
    */
   public static final int banner_adapt = 2130968702;
   public static final int banner_auto_loop = 2130968703;
   public static final int banner_default_type = 2130968704;
   public static final int banner_dot_height = 2130968705;
   public static final int banner_dot_margin = 2130968706;
   public static final int banner_dot_width = 2130968707;
   public static final int banner_dots_count = 2130968708;
   public static final int banner_focus_dot = 2130968709;
   public static final int banner_item_height = 2130968710;
   public static final int banner_item_margin = 2130968711;
   public static final int banner_item_num = 2130968712;
   public static final int banner_item_width = 2130968713;
   public static final int banner_loop_duration = 2130968714;
   public static final int banner_normal_dot = 2130968715;
   public static final int banner_show_dots = 2130968716;
   /**
    * bindId is BindLayout[0]; its partner there is rotation, BindLayout[1], declared further down.
    */
   public static final int bindId = 2130968732;
   /**
    * contentSplitView opens SideViewAttr at index 0, with coordinateToolbar and
    * is_supply_suspended following at 1 and 2.
    */
   public static final int contentSplitView = 2130968950;
   public static final int coordinateToolbar = 2130968957;
   public static final int disappear_anim = 2130969123;
   public static final int durationDown = 2130969157;
   public static final int durationUp = 2130969158;
   /**
    * edt_hint, edt_hint_color and edt_size are kylin_search_style slots 0 to 2, and the img_
    * entries follow at 3 to 5.
    */
   public static final int edt_hint = 2130969164;
   public static final int edt_hint_color = 2130969165;
   public static final int edt_size = 2130969166;
   public static final int enableAnim = 2130969171;
   public static final int height_proportion = 2130969297;
   public static final int hover_content = 2130969315;
   public static final int hover_controller = 2130969316;
   public static final int img_size = 2130969342;
   public static final int img_src = 2130969343;
   public static final int img_visibility = 2130969344;
   public static final int interpolatorDown = 2130969372;
   public static final int interpolatorUp = 2130969373;
   public static final int is_supply_suspended = 2130969409;
   /**
    * Many side-view attributes come in pairs whose second name adds _content_side and whose ID is
    * one higher. For example, landscapeSideWidth 2130969478 and landscapeSideWidth_content_side
    * 2130969479 sit next to each other as SideViewAttr[3] and [4].
    */
   public static final int landscapeSideWidth = 2130969478;
   public static final int landscapeSideWidth_content_side = 2130969479;
   /**
    * landscapeSplit and landscapeSplitProportion belong to SplitViewAttr at 0 and 1, not to
    * SideViewAttr, even though the names resemble landscapeSideWidth.
    */
   public static final int landscapeSplit = 2130969480;
   public static final int landscapeSplitProportion = 2130969481;
   public static final int landscape_contentState = 2130969482;
   public static final int landscape_contentState_content_side = 2130969483;
   public static final int landscape_maskViewType = 2130969484;
   public static final int landscape_maskViewType_content_side = 2130969485;
   public static final int lineColor = 2130969574;
   public static final int lineColor_content_side = 2130969575;
   public static final int lineVisibility = 2130969578;
   public static final int lineVisibility_content_side = 2130969579;
   public static final int lineWidth = 2130969580;
   public static final int lineWidth_content_side = 2130969581;
   /**
    * maskColor and its _content_side twin are SideViewAttr 15 and 16. maskContentColor,
    * maskContentVisibility, maskMainColor and maskMainVisibility are SplitViewAttr 2 to 5 instead.
    */
   public static final int maskColor = 2130969636;
   public static final int maskColor_content_side = 2130969637;
   public static final int maskContentColor = 2130969638;
   public static final int maskContentVisibility = 2130969639;
   public static final int maskMainColor = 2130969640;
   public static final int maskMainVisibility = 2130969641;
   public static final int modal_split_follow = 2130969710;
   public static final int num_columns = 2130969756;
   /**
    * padFirstPercent, padLayoutMode and padLayoutOrder form CustomBlockAttr 0 to 2, while padSplit
    * and padSplitLineDrag are SplitViewAttr 6 and 7.
    */
   public static final int padFirstPercent = 2130969773;
   public static final int padLayoutMode = 2130969774;
   public static final int padLayoutOrder = 2130969775;
   public static final int padSplit = 2130969776;
   public static final int padSplitLineDrag = 2130969777;
   public static final int phone_contentState = 2130969804;
   public static final int phone_contentState_content_side = 2130969805;
   public static final int phone_maskViewType = 2130969806;
   public static final int phone_maskViewType_content_side = 2130969807;
   /**
    * phone_supplySideWidth_prop has no _content_side twin. It is SideViewAttr[22], just after the
    * four phone_ state and mask entries at 18 to 21.
    */
   public static final int phone_supplySideWidth_prop = 2130969808;
   public static final int portraitSideWidth = 2130969825;
   public static final int portraitSideWidth_content_side = 2130969826;
   public static final int portraitSplitProportion = 2130969827;
   public static final int portrait_contentState = 2130969828;
   public static final int portrait_contentState_content_side = 2130969829;
   public static final int portrait_maskViewType = 2130969830;
   public static final int portrait_maskViewType_content_side = 2130969831;
   public static final int recordDrag = 2130969873;
   /**
    * The 25 response_ IDs run from 2130969886 to 2130969910 and map in order to ResponseAttr 21
    * through 45. For example, response_textSize, 2130969909, is 23 past the first, so it lands at
    * 21 + 23 = 44.
    */
   public static final int response = 2130969886;
   public static final int response_background = 2130969887;
   public static final int response_hover = 2130969888;
   public static final int response_hover_ab_async = 2130969889;
   public static final int response_hover_ab_synchronized = 2130969890;
   public static final int response_layout_height = 2130969891;
   public static final int response_layout_margin = 2130969892;
   public static final int response_layout_marginBottom = 2130969893;
   public static final int response_layout_marginEnd = 2130969894;
   public static final int response_layout_marginStart = 2130969895;
   public static final int response_layout_marginTop = 2130969896;
   public static final int response_layout_weight = 2130969897;
   public static final int response_layout_width = 2130969898;
   public static final int response_minHeight = 2130969899;
   public static final int response_minWidth = 2130969900;
   public static final int response_num_columns = 2130969901;
   public static final int response_orientation = 2130969902;
   public static final int response_padding = 2130969903;
   public static final int response_paddingBottom = 2130969904;
   public static final int response_paddingEnd = 2130969905;
   public static final int response_paddingStart = 2130969906;
   public static final int response_paddingTop = 2130969907;
   public static final int response_textColor = 2130969908;
   public static final int response_textSize = 2130969909;
   public static final int response_visible = 2130969910;
   /**
    * responsive_device through responsive_status continue right after, as ResponseAttr 46 to 53.
    */
   public static final int responsive_device = 2130969911;
   public static final int responsive_maxHeight = 2130969912;
   public static final int responsive_maxWidth = 2130969913;
   public static final int responsive_minHeight = 2130969914;
   public static final int responsive_minWidth = 2130969915;
   public static final int responsive_model = 2130969916;
   public static final int responsive_os = 2130969917;
   public static final int responsive_status = 2130969918;
   public static final int rotation = 2130969938;
   /**
    * rxui_style_a to rxui_style_n, fourteen IDs, are RxuiStyle 0 to 13. rxui_style_responsive is
    * not in RxuiStyle; it is ResponseAttr[54].
    */
   public static final int rxui_style_a = 2130969942;
   public static final int rxui_style_b = 2130969943;
   public static final int rxui_style_c = 2130969944;
   public static final int rxui_style_d = 2130969945;
   public static final int rxui_style_e = 2130969946;
   public static final int rxui_style_f = 2130969947;
   public static final int rxui_style_g = 2130969948;
   public static final int rxui_style_h = 2130969949;
   public static final int rxui_style_i = 2130969950;
   public static final int rxui_style_j = 2130969951;
   public static final int rxui_style_k = 2130969952;
   public static final int rxui_style_l = 2130969953;
   public static final int rxui_style_m = 2130969954;
   public static final int rxui_style_n = 2130969955;
   public static final int rxui_style_responsive = 2130969956;
   /**
    * search_backgroup, search_padding and show_location are kylin_search_style 6 to 8.
    */
   public static final int search_backgroup = 2130970000;
   public static final int search_padding = 2130970001;
   public static final int show_location = 2130970057;
   public static final int slideModel = 2130970066;
   public static final int slideModel_content_side = 2130970067;
   /**
    * splitLineColor through splitStrategy are SplitViewAttr 10 to 14, and statusBarSplitView
    * closes that array at 15. statusBarLine and its twin belong to SideViewAttr at 31 and 32.
    */
   public static final int splitLineColor = 2130970079;
   public static final int splitLineDrag = 2130970080;
   public static final int splitLineVisibility = 2130970081;
   public static final int splitLineWidth = 2130970082;
   public static final int splitStrategy = 2130970083;
   public static final int statusBarLine = 2130970120;
   public static final int statusBarLine_content_side = 2130970121;
   public static final int statusBarSplitView = 2130970123;
   public static final int supplySideWidth = 2130970153;
   public static final int switchSrc = 2130970161;
   public static final int switchVisibility = 2130970166;
   /**
    * The fourteen unfold_ IDs, 2130970365 to 2130970378, fill the tail of SideViewAttr in slots 36
    * to 49.
    */
   public static final int unfold_landscape_contentState = 2130970365;
   public static final int unfold_landscape_contentState_content_side = 2130970366;
   public static final int unfold_landscape_maskViewType = 2130970367;
   public static final int unfold_landscape_maskViewType_content_side = 2130970368;
   public static final int unfold_lineWidth = 2130970369;
   public static final int unfold_lineWidth_content_side = 2130970370;
   public static final int unfold_portrait_contentState = 2130970371;
   public static final int unfold_portrait_contentState_content_side = 2130970372;
   public static final int unfold_portrait_maskViewType = 2130970373;
   public static final int unfold_portrait_maskViewType_content_side = 2130970374;
   public static final int unfold_slideModel = 2130970375;
   public static final int unfold_slideModel_content_side = 2130970376;
   public static final int unfold_supplySideWidth = 2130970377;
   public static final int unfold_translation = 2130970378;
   /**
    * width_proportion has the largest ID here, so it lands last in ResponseAttr, at 55.
    */
   public static final int width_proportion = 2130970955;

   private R$attr() {}
}
