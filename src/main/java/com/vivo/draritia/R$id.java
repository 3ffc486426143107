/*
 * Maps view identifier names to integer identifiers, used to locate a particular view inside an
 * inflated layout. Several names here also appear in R$layout or R$drawable with different values,
 * so a constant must come from the class that matches the kind of resource being looked up.
 */
package com.vivo.draritia;

public final class R$id {
    public static final int ai_close_btn = 2131296355;
    public static final int ai_cmd_tag_content = 2131296356;
    public static final int ai_cmd_tag_icon = 2131296357;
    /**
     * R$layout has a field of the same name, ai_cmd_tag_layout, with value 2131492907; passing
     * that one where a view identifier is expected would look for 2131492907 instead of
     * 2131296358.
     */
    public static final int ai_cmd_tag_layout = 2131296358;
    public static final int ai_cmd_tag_mock_hint = 2131296359;
    public static final int ai_generating_rl = 2131296360;
    public static final int ai_generating_tips = 2131296361;
    public static final int ai_hover_ball = 2131296362;
    public static final int ai_input_et = 2131296363;
    public static final int ai_instruct_rc = 2131296364;
    public static final int ai_item_content = 2131296365;
    public static final int ai_item_content_ll = 2131296366;
    public static final int ai_item_footer = 2131296367;
    public static final int ai_item_footer_arrow = 2131296368;
    public static final int ai_item_footer_ll = 2131296369;
    public static final int ai_item_icon = 2131296370;
    public static final int ai_item_title = 2131296371;
    public static final int ai_item_title_ll = 2131296372;
    public static final int ai_output_layout = 2131296373;
    public static final int ai_recommend_loading_layout = 2131296374;
    public static final int ai_recommend_nestedScroll = 2131296375;
    public static final int ai_recommend_recyclerview = 2131296376;
    public static final int ai_send_iv = 2131296377;
    public static final int ai_stop_generating = 2131296378;
    /**
     * The numbering skips from 2131296378 to 2131296381, so identifiers are not contiguous.
     */
    public static final int ai_title_hover_ball = 2131296381;
    public static final int ai_title_text = 2131296382;
    public static final int aigc_hint = 2131296383;
    public static final int base_panel = 2131296442;
    public static final int btn_retry = 2131296485;
    public static final int command_content_ll = 2131296538;
    public static final int continue_upload = 2131296569;
    public static final int edit_button = 2131296662;
    /**
     * The fake_ai_cmd_tag triple parallels ai_cmd_tag_content, ai_cmd_tag_icon and
     * ai_cmd_tag_layout but has its own values, so a hierarchy holding both sets can address each
     * separately.
     */
    public static final int fake_ai_cmd_tag_content = 2131296695;
    public static final int fake_ai_cmd_tag_icon = 2131296696;
    public static final int fake_ai_cmd_tag_layout = 2131296697;
    public static final int input_container = 2131296813;
    public static final int iv = 2131296837;
    public static final int local_operate_layout = 2131296926;
    public static final int local_operate_recyclerview = 2131296927;
    /**
     * local_view_list_end and local_view_list_start are distinct from view_list_end and
     * view_list_start near the end of this class; the local_ prefix selects a different view.
     */
    public static final int local_view_list_end = 2131296928;
    public static final int local_view_list_start = 2131296929;
    public static final int more_command_rv = 2131297002;
    public static final int nested_scroll_layout = 2131297038;
    public static final int nested_scroll_view = 2131297039;
    public static final int network_layout = 2131297043;
    public static final int pause = 2131297197;
    public static final int progress = 2131297237;
    public static final int progress_layout = 2131297243;
    public static final int progress_text = 2131297244;
    public static final int recommend_group_layout = 2131297255;
    public static final int recommend_item_error_layout = 2131297256;
    public static final int recommend_item_error_msg = 2131297257;
    public static final int recommend_item_function_layout = 2131297258;
    public static final int recommend_item_icon = 2131297259;
    /**
     * R$layout also has a field named recommend_item_loading_layout, with value 2131493204, not
     * 2131297260.
     */
    public static final int recommend_item_loading_layout = 2131297260;
    public static final int recommend_item_loading_text = 2131297261;
    public static final int recommend_item_name = 2131297262;
    public static final int recommend_item_view = 2131297263;
    public static final int recommend_loading_title = 2131297264;
    public static final int recommend_name = 2131297265;
    public static final int recommend_retry_text = 2131297266;
    public static final int result_content = 2131297302;
    public static final int result_content_loading = 2131297303;
    public static final int result_output_panel = 2131297304;
    public static final int result_panel = 2131297305;
    /**
     * retry (2131297307) and btn_retry (2131297285) are separate identifiers and name different
     * views.
     */
    public static final int retry = 2131297307;
    public static final int rl_ai_recommend = 2131297319;
    public static final int set_network = 2131297409;
    /**
     * The same name exists in R$layout as 2131493252; this one, 2131297475, identifies a view.
     */
    public static final int state_function_item_view = 2131297475;
    public static final int text = 2131297563;
    public static final int text_upload_panel = 2131297581;
    public static final int tip = 2131297592;
    public static final int upload = 2131297727;
    public static final int upload_layout = 2131297728;
    /**
     * This view identifier is unrelated to R$drawable.vd_recommend_error, even though the names
     * overlap.
     */
    public static final int vd_recommend_error_img = 2131297742;
    public static final int vd_recommend_error_message_tv = 2131297743;
    public static final int view_list_end = 2131297748;
    public static final int view_list_start = 2131297749;

    private R$id() {
    }
}
