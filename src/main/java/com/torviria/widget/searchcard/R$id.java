/*
 * Holds view identifiers for layout lookups; VSearchGuideCard finds three of them,
 * guide_text_view, operation_btn and root_view, after inflating its layout.
 */
package com.torviria.widget.searchcard;

public final class R$id { private R$id() {}

    
    /**
     * Ids from here to interrupt name views of the search card: copy icon, disclaimer, divider and
     * expand controls.
     */
    public static final int copy_icon = 2131296580;

    
    public static final int disclaimer_icon = 2131296624;
    
    public static final int disclaimer_layout = 2131296625;
    
    public static final int disclaimer_title = 2131296626;
    
    public static final int divider = 2131296636;

    
    public static final int expand_btn = 2131296688;
    
    public static final int expand_btn_arrow = 2131296689;
    
    public static final int expand_btn_layout = 2131296690;

    
    /**
     * Looked up in the VSearchGuideCard constructor and cast to TextView.
     */
    public static final int guide_text_view = 2131296760;

    
    public static final int interrupt = 2131296814;

    
    public static final int matching_view = 2131296964;

    
    /**
     * operation_btn is cast to VButton by the guide card, which sets its text, colors and click
     * listener.
     */
    public static final int operation = 2131297072;
    
    public static final int operation_btn = 2131297074;
    
    public static final int operation_layout = 2131297075;

    
    public static final int reference_info = 2131297291;
    
    public static final int reference_layout = 2131297292;
    
    public static final int reference_more = 2131297293;
    
    public static final int reference_title = 2131297294;
    
    public static final int reference_title_layout = 2131297295;
    
    /**
     * Cast to RelativeLayout; it receives the guide card's background and is what getRootView
     * returns.
     */
    public static final int root_view = 2131297329;

    
    /**
     * Ids for the search card's root, retry, error, generating, result and searching views.
     */
    public static final int search_card_root_view = 2131297373;
    
    public static final int search_completed_retry_text_view = 2131297375;
    
    public static final int search_error_layout = 2131297378;
    
    public static final int search_error_retry_view = 2131297379;
    
    public static final int search_generating_layout = 2131297381;
    
    public static final int search_result = 2131297389;
    
    public static final int searching_layout = 2131297396;
    
    public static final int searching_loading = 2131297397;
    
    public static final int searching_view = 2131297398;
  }
