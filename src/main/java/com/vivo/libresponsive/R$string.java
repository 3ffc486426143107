/*
 * Holds string resource IDs, resolved to text for the current locale through Context.getString.
 */
package com.vivo.libresponsive;

public final class R$string {
   public static final int side_button_content_description_pack = 2131690431;
   public static final int side_button_content_description_unfold = 2131690432;
   public static final int side_control_name = 2131690433;

   private R$string() {}
}
