/*
 * Holds eight interpolator resource IDs, a plain and an alpha entry for each of open and close,
 * enter and exit. AnimationUtils.loadInterpolator turns an ID into an Interpolator.
 */
package com.vivo.libresponsive;

public final class R$interpolator {
   public static final int vigour_activity_close_enter_alpha_interpolator = 2131427339;
   public static final int vigour_activity_close_enter_interpolator = 2131427340;
   public static final int vigour_activity_close_exit_alpha_interpolator = 2131427341;
   public static final int vigour_activity_close_exit_interpolator = 2131427342;
   public static final int vigour_activity_open_enter_alpha_interpolator = 2131427343;
   public static final int vigour_activity_open_enter_interpolator = 2131427344;
   public static final int vigour_activity_open_exit_alpha_interpolator = 2131427345;
   public static final int vigour_activity_open_exit_interpolator = 2131427346;

   private R$interpolator() {}
}
