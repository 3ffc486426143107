/*
 * Holds resource IDs of property animator files, to be loaded with AnimatorInflater.loadAnimator.
 */
package com.vivo.libresponsive;

public final class R$animator {
   public static final int activity_close_enter = 2130837527;
   public static final int activity_close_exit = 2130837528;
   public static final int activity_open_enter = 2130837529;
   public static final int activity_open_exit = 2130837530;

   private R$animator() {}
}
