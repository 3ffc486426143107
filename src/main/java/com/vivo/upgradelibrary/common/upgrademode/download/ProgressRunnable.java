/*
 * Delivers one progress value to the task's listener on the handler thread, along with whether the
 * task is waiting to retry. It does nothing when the listener is null.
 */
package com.vivo.upgradelibrary.common.upgrademode.download;

final class ProgressRunnable implements Runnable {
    final float progress1;
    final DownloadTask task;

    ProgressRunnable(DownloadTask task, float progress1) {
        this.task = task;
        this.progress1 = progress1;
    }

    @Override
    public final void run() {
        if (this.task.listener != null) {
            this.task.listener.onProgressUpdate(this.progress1, this.task.isWaitingToRetry());
        }
    }
}
