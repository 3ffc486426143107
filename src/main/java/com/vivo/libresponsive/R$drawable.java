/*
 * Holds drawable resource IDs, resolved through Context.getDrawable or ContextCompat.getDrawable.
 */
package com.vivo.libresponsive;

public final class R$drawable {
   public static final int banner_focus_dot = 2131231399;
   public static final int banner_normal_dot = 2131231400;
   public static final int ic_side_switch = 2131231551;
   public static final int icon_drag = 2131231570;

   private R$drawable() {}
}
