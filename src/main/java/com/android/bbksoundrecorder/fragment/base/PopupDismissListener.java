/*
 * When the popup closes, re-enables the toolbar's popup view and posts a DelayedRefreshTask to the
 * fragment's uiHandler with a 300 ms delay; that task then refreshes the fragment's red-dot
 * display.
 */
package com.android.bbksoundrecorder.fragment.base;

import android.widget.PopupWindow;

/**
 * 弹窗关闭监听器类。
 * 弹窗关闭后重新启用弹出按钮，并延迟通知主Fragment
 */
class PopupDismissListener implements PopupWindow.OnDismissListener {
    final BaseHomeMainFragment fragment;  // 持有主Fragment实例

    PopupDismissListener(BaseHomeMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss() {
        fragment.toolbar.getPopupView().setEnabled(true); // 重新启用工具栏按钮
        fragment.uiHandler.postDelayed(new DelayedRefreshTask(this), 300); // 延迟300ms执行后续操作
    }
}
