/*
 * Holds layout resource IDs that LayoutInflater.inflate turns into view trees. side_view and
 * status_side_view are separate layouts, as are split_view and status_split_view.
 */
package com.vivo.libresponsive;

public final class R$layout {
   public static final int banners_view = 2131492915;
   public static final int content_side_view = 2131492930;
   public static final int side_view = 2131493249;
   public static final int split_view = 2131493251;
   public static final int status_side_view = 2131493253;
   public static final int status_split_view = 2131493254;

   private R$layout() {}
}
