/*
 * Maps view id names to integer identifiers, and within this file the values increase in the same
 * order as the names.
 */
package com.vivo.tipshelper;

public final class R$id {
    public static final int checkbox = 2131296514;

    public static final int commit = 2131296539;

    public static final int content_input = 2131296554;

    public static final int count_indicator = 2131296582;

    public static final int cover_title_back = 2131296584;

    public static final int empty_status_bar = 2131296674;

    public static final int exception_view = 2131296685;

    public static final int fl_content_container = 2131296716;

    public static final int input = 2131296812;

    public static final int issue_list = 2131296819;

    public static final int iv_exception_icon = 2131296842;

    public static final int ll_network_exception = 2131296912;

    public static final int load_text = 2131296921;

    public static final int loading_view = 2131296925;

    public static final int network_exception_tv_refresh = 2131297041;

    public static final int network_exception_tv_set = 2131297042;

    /**
     * Callers compare these ids by int value, so two names must never share a value, and none here
     * do.
     */
    public static final int progress = 2131297237;

    public static final int sv_root = 2131297518;

    public static final int tv_net_exception_tip = 2131297658;

    public static final int wrap_content = 2131297856;

    /**
     * The private constructor blocks instances of this constant holder.
     */
    private R$id() {
    }
}
