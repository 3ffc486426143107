/*
 * Holds resource IDs of view animation files, which callers pass to calls such as
 * AnimationUtils.loadAnimation. The private constructor blocks instances.
 */
package com.vivo.libresponsive;

public final class R$anim {
   public static final int alpha_anim_touch_down_interpolator = 2130771981;
   public static final int alpha_anim_touch_up_interpolator = 2130771982;
   public static final int enter_right = 2130772005;
   public static final int exit_left = 2130772006;
   public static final int finish_enter_left = 2130772007;
   public static final int finish_exit_right = 2130772008;
   public static final int rxui_split_default_activity_open_enter = 2130772105;

   private R$anim() {}
}
