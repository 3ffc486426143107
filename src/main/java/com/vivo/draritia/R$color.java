/*
 * Maps color resource names to integer identifiers, so a color can be requested by identifier
 * rather than by a literal number. Each field is a compile-time constant, so the Java compiler
 * copies its value into every class that reads it, and those classes must be recompiled if a value
 * here changes.
 */
package com.vivo.draritia;

/**
 * Being final with only a private constructor, this class can't be subclassed or instantiated from
 * outside and serves only as a namespace for the constants.
 */
public final class R$color {
    public static final int ai_aigc_hint_grey = 2131099677;
    public static final int ai_black = 2131099678;
    public static final int ai_button_bg_color = 2131099679;
    public static final int ai_button_text_color = 2131099680;
    public static final int ai_close_btn_color = 2131099681;
    public static final int ai_cmd_item_background = 2131099682;
    public static final int ai_cmd_item_text_color = 2131099683;
    public static final int ai_cmd_item_title_color = 2131099684;
    public static final int ai_commend_label_bg = 2131099685;
    /**
     * Identifiers rise in the same order as the names sort, which is why the end color comes
     * before the start color; the two are linked only by their names.
     */
    public static final int ai_commend_list_color_end = 2131099686;
    public static final int ai_commend_list_color_start = 2131099687;
    public static final int ai_creation_panel_background = 2131099688;
    public static final int ai_fold_unfold_cmd_icon_color = 2131099689;
    public static final int ai_fold_unfold_cmd_text_color = 2131099690;
    public static final int ai_generating_text_color = 2131099691;
    public static final int ai_icon_color_1 = 2131099692;
    public static final int ai_icon_color_2 = 2131099693;
    public static final int ai_input_color = 2131099694;
    public static final int ai_input_hint_color = 2131099695;
    public static final int ai_output_scrollbar = 2131099696;
    public static final int ai_output_text_black = 2131099697;
    public static final int ai_panel_cmd_item_hover_bg_color = 2131099698;
    /**
     * The plain and _24 highlight colors are separate identifiers (2131099699 and 2131099700), so
     * choosing between them means choosing a constant.
     */
    public static final int ai_panel_generated_highlight_bg_color = 2131099699;
    public static final int ai_panel_generated_highlight_bg_color_24 = 2131099700;
    public static final int ai_panel_headline_text_color = 2131099701;
    public static final int ai_panel_input_background = 2131099702;
    public static final int ai_panel_out_background = 2131099703;
    public static final int ai_recommend_item_background = 2131099704;
    public static final int ai_recommend_item_error_text_color = 2131099705;
    public static final int ai_recommend_item_loading_data_text_color = 2131099706;
    public static final int ai_recommend_item_retry_text_color = 2131099707;
    public static final int ai_recommend_item_text_color = 2131099708;
    /**
     * The numbering jumps from 2131099708 to 2131099711, so identifiers aren't contiguous and none
     * may be derived by adding an offset to another.
     */
    public static final int ai_selected_cmd_text_color = 2131099711;
    public static final int draritia_icon_normal = 2131099723;
    public static final int folder_item_more = 2131099865;
    public static final int item_text_color = 2131099883;
    public static final int res_output = 2131101161;
    public static final int result_view_highlight_color = 2131101162;

    /**
     * Empty on purpose; its only effect is to block instantiation.
     */
    private R$color() {
    }
}
