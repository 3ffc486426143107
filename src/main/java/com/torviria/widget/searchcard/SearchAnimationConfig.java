/*
 * Shared animation constants: base durations and cubic-Bezier PathInterpolator curves used by the
 * search card widgets. The durations are public static non-final ints, so any assignment changes
 * the value that every later reader sees. The interpolators are final instances shared by all
 * users.
 */
package com.torviria.widget.searchcard;

import android.view.animation.PathInterpolator;

/**
 * @Description : 动画配置参数
 * @PackageName : com.torviria.widget.searchcard
 */
public class SearchAnimationConfig {

    // === 时长定义 ===
    public static int longDuration = 350; // 长动画基准时长
    public static int shortDuration = 200;    // 短动画基准时长
    public static int mediumDuration = 333;  // 中动画基准时长

    // === PathInterpolator 映射 ===
    public static final PathInterpolator STANDARD_INTERPOLATOR = new PathInterpolator(0.33f, 0f, 0.67f, 1f); // standard
    public static final PathInterpolator EMPHASIZED_INTERPOLATOR = new PathInterpolator(0.3f, 0f, 0.3f, 1f); // emphasize
    public static final PathInterpolator ENTER_INTERPOLATOR = new PathInterpolator(0.3f, 0f, 0.67f, 1f);      // enter
    public static final PathInterpolator EXIT_INTERPOLATOR = new PathInterpolator(0.35f, 0f, 0.34f, 1f);      // exit
    public static final PathInterpolator MOVE_INTERPOLATOR = new PathInterpolator(0.66f, 0f, 0.65f, 1f);      // move
    /**
     * Has the same control points as EMPHASIZED_INTERPOLATOR; VSearchingLayout uses it for the
     * fade-out blur.
     */
    public static final PathInterpolator FADE_INTERPOLATOR = new PathInterpolator(0.3f, 0f, 0.3f, 1f); // fade

}
