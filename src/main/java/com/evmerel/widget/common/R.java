package com.evmerel.widget.common;

/**
 * com.evmerel.widget.common资源
 *
 */
public final class R {
    private R() {
    }


    public static final class attr {
        public static final int default_to_loading_more_scrolling_duration = 2130969009;
        public static final int default_to_refreshing_scrolling_duration = 2130969010;
        public static final int disallowintercept_enable = 2130969122;
        public static final int drag_ratio = 2130969137;
        public static final int is_reverse_order = 2130969408;
        public static final int load_more_complete_delay_duration = 2130969598;
        public static final int load_more_complete_to_default_scrolling_duration = 2130969599;
        public static final int load_more_enabled = 2130969600;
        public static final int load_more_final_drag_offset = 2130969601;
        public static final int load_more_trigger_offset = 2130969602;
        public static final int refresh_complete_delay_duration = 2130969875;
        public static final int refresh_complete_to_default_scrolling_duration = 2130969876;
        public static final int refresh_enabled = 2130969877;
        public static final int refresh_final_drag_offset = 2130969878;
        public static final int refresh_trigger_offset = 2130969879;
        public static final int release_to_loading_more_scrolling_duration = 2130969884;
        public static final int release_to_refreshing_scrolling_duration = 2130969885;
        public static final int swipe_style = 2130970154;
        public static final int swiping_to_load_more_to_default_scrolling_duration = 2130970155;
        public static final int swiping_to_refresh_to_default_scrolling_duration = 2130970156;
        public static final int touch_enable = 2130970342;

        private attr() {
        }
    }

    public static final class Ids {
        public static final int above = 2131296288;
        public static final int blew = 2131296459;
        public static final int classic = 2131296526;
        public static final int root_layout = 2131297328;
        public static final int scale = 2131297344;
        private Ids() {
        }
    }

    public static final class layout {
        public  static final int layout = 2131493005;
        private layout() {
        }
    }

    public static final class style {
        public static final int Transparent = 2131755857;
        public static final int VIVOWidgetNone = 2131755913;
        public static final int VIVOWidgetTranslucent = 2131755914;
        private style() {
        }
    }

    public static final class styleable {
        public static final int[] NestedScrollLayout = new int[]{2130969122, 2130969755, 2130970342};
        public static final int NestedScrollLayout_disallowintercept_enable = 0;
        public static final int NestedScrollLayout_nested_scrolling_enable = 1;
        public static final int NestedScrollLayout_touch_enable = 2;
        public static final int[] NestedScrollRefreshLoadMoreLayout = new int[]{2130969009, 2130969010, 2130969137, 2130969408, 2130969598, 2130969599, 2130969600, 2130969601, 2130969602, 2130969875, 2130969876, 2130969877, 2130969878, 2130969879, 2130969884, 2130969885, 2130969927, 2130969928, 2130969929, 2130969930, 2130969931, 2130969932, 2130969933, 2130969934, 2130969935, 2130969936, 2130970154, 2130970155, 2130970156};
        public static final int NestedScrollRefreshLoadMoreLayout_default_to_loading_more_scrolling_duration = 0;
        public static final int NestedScrollRefreshLoadMoreLayout_default_to_refreshing_scrolling_duration = 1;
        public static final int NestedScrollRefreshLoadMoreLayout_drag_ratio = 2;
        public static final int NestedScrollRefreshLoadMoreLayout_is_reverse_order = 3;
        public static final int NestedScrollRefreshLoadMoreLayout_load_more_complete_delay_duration = 4;
        public static final int NestedScrollRefreshLoadMoreLayout_load_more_complete_to_default_scrolling_duration = 5;
        public static final int NestedScrollRefreshLoadMoreLayout_load_more_enabled = 6;
        public static final int NestedScrollRefreshLoadMoreLayout_load_more_final_drag_offset = 7;
        public static final int NestedScrollRefreshLoadMoreLayout_load_more_trigger_offset = 8;
        public static final int NestedScrollRefreshLoadMoreLayout_refresh_complete_delay_duration = 9;
        public static final int NestedScrollRefreshLoadMoreLayout_refresh_complete_to_default_scrolling_duration = 10;
        public static final int NestedScrollRefreshLoadMoreLayout_refresh_enabled = 11;
        public static final int NestedScrollRefreshLoadMoreLayout_refresh_final_drag_offset = 12;
        public static final int NestedScrollRefreshLoadMoreLayout_refresh_trigger_offset = 13;
        public static final int NestedScrollRefreshLoadMoreLayout_release_to_loading_more_scrolling_duration = 14;
        public static final int NestedScrollRefreshLoadMoreLayout_release_to_refreshing_scrolling_duration = 15;
        public static final int NestedScrollRefreshLoadMoreLayout_rl_disallow_intercept_enable = 16;
        public static final int NestedScrollRefreshLoadMoreLayout_rl_load_more_enabled = 17;
        public static final int NestedScrollRefreshLoadMoreLayout_rl_load_more_footer_index = 18;
        public static final int NestedScrollRefreshLoadMoreLayout_rl_load_more_footer_max_offset = 19;
        public static final int NestedScrollRefreshLoadMoreLayout_rl_nested_scrolling_enable = 20;
        public static final int NestedScrollRefreshLoadMoreLayout_rl_refresh_enabled = 21;
        public static final int NestedScrollRefreshLoadMoreLayout_rl_refresh_header_index = 22;
        public static final int NestedScrollRefreshLoadMoreLayout_rl_refresh_header_max_offset = 23;
        public static final int NestedScrollRefreshLoadMoreLayout_rl_swipe_target_index = 24;
        public static final int NestedScrollRefreshLoadMoreLayout_rl_touch_enable = 25;
        public static final int NestedScrollRefreshLoadMoreLayout_swipe_style = 26;
        public static final int NestedScrollRefreshLoadMoreLayout_swiping_to_load_more_to_default_scrolling_duration = 27;
        public static final int NestedScrollRefreshLoadMoreLayout_swiping_to_refresh_to_default_scrolling_duration = 28;

        private styleable() {
        }
    }
}
