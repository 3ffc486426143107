package com.torviria.widget.about;

public final class R$id {
    public static final int agreement_layout = 2131296354;
    public static final int icp_view = 2131296797;
    public static final int nested_scroll_layout = 2131297038;
    public static final int nested_scroll_view = 2131297039;
    public static final int open_source_statement = 2131297071;
    public static final int vigour_agreement_policy = 2131297758;
    public static final int vigour_app_icon = 2131297759;
    public static final int vigour_app_info_container = 2131297760;
    public static final int vigour_app_name = 2131297761;
    public static final int vigour_app_name_and_version = 2131297762;
    public static final int vigour_app_version = 2131297763;
    public static final int vigour_copy_right = 2131297765;
    public static final int vigour_preference_container = 2131297767;
    public static final int vigour_title_bar_group = 2131297782;

    /**
     * The private constructor keeps this class uninstantiable.
     */
    private R$id() {
    }
}
