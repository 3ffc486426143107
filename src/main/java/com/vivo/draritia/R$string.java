/*
 * Maps string resource names to integer identifiers. The text of each string is looked up through
 * the identifier rather than held here, and each field is a compile-time constant copied into
 * readers.
 */
package com.vivo.draritia;

public final class R$string {
    public static final int ai_abbreviation_length_tip = 2131689518;
    public static final int ai_account_expired = 2131689519;
    public static final int ai_aigc_hint = 2131689520;
    public static final int ai_cmd_keep_asking = 2131689521;
    public static final int ai_cmd_panel_hint = 2131689522;
    public static final int ai_copied = 2131689523;
    public static final int ai_creation_no_net = 2131689524;
    public static final int ai_creation_overtime = 2131689525;
    public static final int ai_creation_service_message = 2131689526;
    public static final int ai_creation_tip = 2131689527;
    public static final int ai_generating = 2131689528;
    public static final int ai_got_it = 2131689529;
    public static final int ai_list_fold_state_tips = 2131689530;
    public static final int ai_list_unfold_state_tips = 2131689531;
    public static final int ai_max_retry_times = 2131689532;
    public static final int ai_not_conceived = 2131689533;
    public static final int ai_not_login = 2131689534;
    public static final int ai_not_support_intention = 2131689535;
    public static final int ai_parse_error = 2131689536;
    public static final int ai_promot_length_limit = 2131689537;
    public static final int ai_recommemd_progress = 2131689538;
    public static final int ai_recommend_data_loading = 2131689539;
    public static final int ai_recommend_network_error = 2131689540;
    public static final int ai_recommend_server_error = 2131689541;
    public static final int ai_retry = 2131689542;
    /**
     * The numbering jumps from 2131689542 to 2131689550, so identifiers can't be computed by
     * offset.
     */
    public static final int ai_security_hint = 2131689550;
    public static final int ai_send = 2131689551;
    public static final int ai_sensitive_words = 2131689552;
    public static final int ai_server_abnormal = 2131689553;
    public static final int ai_set_network = 2131689554;
    public static final int ai_stop_generation = 2131689555;
    public static final int ai_summarize_progress = 2131689556;
    /**
     * Another gap: 2131689556 is followed by 2131689558.
     */
    public static final int ai_turn_off = 2131689558;
    public static final int ai_user_remind = 2131689559;
    /**
     * The values jump from 2131689559 to 2131689773 here, again showing that identifiers are not
     * sequential.
     */
    public static final int email_reply_prompt = 2131689773;
    public static final int gpt_chat_default_prompt = 2131689835;
    /**
     * The three gpt_recommend strings share a prefix but are independent identifiers, each
     * requested by its own constant.
     */
    public static final int gpt_recommend_expand = 2131689836;
    public static final int gpt_recommend_replace = 2131689837;
    public static final int gpt_recommend_simplify = 2131689838;

    private R$string() {
    }
}
