package com.vivo.draritia.panel;

import android.animation.Animator;
import android.animation.ValueAnimator;

/**
 * Hears a panel's state changes, height animations and resizes, through the panel manager's
 * {@code panelStateListener} (states as BasePanel.setPanelState takes them: 0 closed, 1 shown,
 * 2 generating, 4 finished).
 */
public interface PanelStateListener {

    void onPanelStateWillChange(IPanel.PanelType currentPanel, int managerState, int newState);

    void onPanelStateChanged(IPanel.PanelType currentPanel, int managerState, int newState);

    void onPanelHeightChanged(int height, BasePanel panel);

    void onPanelAnimationStart(Animator animation, int startHeight, int endHeight);

    void onPanelAnimationUpdate(ValueAnimator animation);

    void onPanelAnimationEnd(Animator animation);

    /** True when the host resizes the output itself (the output's bottom y against the generating bar's top y). */
    boolean shouldInterceptResize(int outputBottom, int generatingTop);
}
