/*
 * Holds dimension resource IDs. Resources.getDimensionPixelSize or getDimension turns each into
 * pixels for the current configuration, so one ID can yield different sizes on different screens.
 */
package com.vivo.libresponsive;

public final class R$dimen {
   public static final int activity_horizontal_margin = 2131165266;
   public static final int activity_horizontal_margin_2 = 2131165267;
   public static final int activity_horizontal_width = 2131165268;
   public static final int activity_vertical_margin = 2131165269;
   /**
    * The six torviria_rxui_ entries share one suffix and sit at consecutive IDs, 2131166660
    * through 2131166665.
    */
   public static final int torviria_rxui_sidecontrolbutton_collapsed_width_pad_os6_0 = 2131166660;
   public static final int torviria_rxui_sidecontrolbutton_expanded_width_pad_os6_0 = 2131166661;
   public static final int torviria_rxui_sidecontrolbutton_top_margin_pad_os6_0 = 2131166662;
   public static final int torviria_rxui_sidecontrolbutton_translationX_pad_os6_0 = 2131166663;
   public static final int torviria_rxui_toolbar_paddingStart_max_pad_os6_0 = 2131166664;
   public static final int torviria_rxui_toolbar_paddingStart_min_pad_os6_0 = 2131166665;
   public static final int side_supplyview_width = 2131167779;
   public static final int side_view_landscape_width = 2131167780;
   public static final int side_view_portrait_width = 2131167781;
   public static final int split_hot_height = 2131167786;
   public static final int split_hot_width = 2131167787;

   private R$dimen() {}
}
