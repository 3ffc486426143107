/*
 * Holds color resource IDs. Each int is a key that Context.getColor resolves to the actual color,
 * so the field values are IDs rather than colors.
 */
package com.vivo.libresponsive;

public final class R$color {
   /**
    * The name is used as it stands; like the others, its value is an ID.
    */
   public static final int D9D9D9 = 2131099648;
   public static final int colorAccent = 2131099770;
   public static final int colorPrimary = 2131099771;
   public static final int colorPrimaryDark = 2131099772;
   public static final int default_fragment_mask = 2131099782;
   public static final int default_side_mask = 2131099785;
   public static final int default_sideview_line = 2131099786;
   public static final int get_gray_code = 2131099870;
   public static final int rxui_icon_drag_fillcolor = 2131101168;
   public static final int select_color = 2131101180;
   public static final int white = 2131101546;

   private R$color() {}
}
