/*
 * Callback contract for animation start and end, with an optional progress hook that does nothing
 * by default.
 */
package com.vivo.rxui.view.base;

/**
 * 类描述：动画监听器
 */
public interface AnimationListener {
    void onAnimationStart();

    void onAnimationEnd();

    /**
     * 动画执行进度变化的时候调用
     * @param progress
     */
    default void onAnimationUpdate(float progress) {
    }
}
