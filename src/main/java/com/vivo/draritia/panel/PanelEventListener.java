/*
 * Callback contract through which a panel reports opening, closing and state changes, offers the
 * back key for interception, and relays animation progress, end and cancel. Implementers must
 * supply only onPanelOpened and onPanelStateChanged. Every other method has an empty default, so
 * implementers override only what they need.
 */
package com.vivo.draritia.panel;

import android.animation.Animator;
import android.animation.ValueAnimator;

import androidx.annotation.NonNull;

public interface PanelEventListener {

    void onPanelOpened(IPanel.PanelType type, IPanel panelView, int height);

    default void onPanelClosed(IPanel.PanelType type, IPanel panelView, int height) {}

    void onPanelStateChanged(int state, IPanel panelView);

    /**
     * 用户点击返回键的拦截事件
     * @return 若返回true，则有拦截器拦截，若返回false，则没有拦截器拦截。
     */
    default boolean onPanelBackIntercept(int state, int oldState) {
        return false;
    }

    /**
     * 面板动画效果动态变化
     * @param valueAnimator 动画实例
     * 调用 valueAnimator.getAnimatedFraction() 拿到动画进度（0-1）
     */
    default void onPanelAnimationUpdate(@NonNull ValueAnimator valueAnimator) {}

    default void onPanelAnimationEnd(Animator animation, int state, int stateBeforeAnim) {}

    default void onPanelAnimationCancel(@NonNull Animator animation) {}


}
