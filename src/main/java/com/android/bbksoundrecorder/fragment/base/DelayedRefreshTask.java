/*
 * A Runnable that, when run, calls updateTitleMoreRedShow on the fragment held by its
 * PopupDismissListener.
 */
package com.android.bbksoundrecorder.fragment.base;

/**
 * 弹窗关闭后延迟执行的任务。
 */
class DelayedRefreshTask implements Runnable {
    final PopupDismissListener listener; // 持有弹窗关闭监听实例

    DelayedRefreshTask(PopupDismissListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.fragment.updateTitleMoreRedShow();
    }
}
