/*
 * Maps layout resource names to integer identifiers, one per inflatable layout file. Values here
 * never coincide with view identifiers in R$id, even where the names match.
 */
package com.vivo.draritia;

public final class R$layout {
    /**
     * Shares its name with R$id.ai_cmd_tag_layout; this constant inflates the layout, while that
     * one finds a view inside it.
     */
    public static final int ai_cmd_tag_layout = 2131492907;
    public static final int ai_dialog_bottom_second_command = 2131492908;
    public static final int ai_item_content_layout = 2131492909;
    public static final int ai_item_footer_layout = 2131492910;
    public static final int ai_item_layout = 2131492911;
    public static final int ai_item_title_layout = 2131492912;
    public static final int ai_panel_title_layout = 2131492913;
    public static final int cmd_layout = 2131492927;
    public static final int customize_layout = 2131492937;
    public static final int file_upload_layout = 2131492964;
    public static final int recommend_item_layout_error = 2131493203;
    /**
     * Matches the name R$id.recommend_item_loading_layout, but its value is 2131493204 rather than
     * 2131297260.
     */
    public static final int recommend_item_loading_layout = 2131493204;
    public static final int recommend_item_recommend_h_layout = 2131493205;
    public static final int recommend_item_recommend_v_layout = 2131493206;
    public static final int recommend_item_secondary_function_layout = 2131493207;
    public static final int recommend_item_state_function_layout = 2131493208;
    public static final int recommend_item_subtype_local_layout = 2131493209;
    public static final int recommend_item_view_backward_layout = 2131493210;
    public static final int recommend_item_view_layout = 2131493211;
    public static final int resule_output_layout = 2131493240;
    /**
     * R$id.state_function_item_view uses the same name with value 2131297475.
     */
    public static final int state_function_item_view = 2131493252;

    private R$layout() {
    }
}
